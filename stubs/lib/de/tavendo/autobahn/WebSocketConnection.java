// Stand-in for the Autobahn|Android WebSocket client (not served): hands the connection on to Java-WebSocket's
// WebSocketClient and calls the WebSocketHandler on the main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile WebSocketClient client;

    public void connect(String url, final WebSocketHandler handler) throws WebSocketException {
        WebSocketClient current = client;
        if (current != null && !current.isClosed()) throw new WebSocketException("already connected");
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid url: " + url);
        }
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mainHandler.post(handler::onOpen);
            }

            @Override
            public void onMessage(String message) {
                mainHandler.post(() -> handler.onTextMessage(message));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                mainHandler.post(() -> handler.onClose(code, reason));
            }

            @Override
            public void onError(Exception ex) {
                // a failed connection or read is followed by onClose
            }
        };
        client.setDaemon(true);
        client.connect();
    }

    public boolean isConnected() {
        WebSocketClient current = client;
        return current != null && current.isOpen();
    }

    public void sendTextMessage(String payload) {
        try {
            if (isConnected()) client.send(payload);
        } catch (WebsocketNotConnectedException e) {
            // closed meanwhile: the message is dropped and onClose follows
        }
    }

    public void disconnect() {
        WebSocketClient current = client;
        if (current != null) current.close();
    }
}
