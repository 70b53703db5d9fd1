// Stand-in for the Autobahn|Android WebSocket client (not served): thrown when a connection cannot be started.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
