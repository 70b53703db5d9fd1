// Stand-in for a private autobahn WebSocket client (not served): thrown when a connection cannot be started.
package de.tavendo.myautobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
