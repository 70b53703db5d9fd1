// Stand-in for a private autobahn WebSocket client (not served): connection callbacks, called on the main thread.
package de.tavendo.myautobahn;

public class WebSocketHandler {
    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }
}
