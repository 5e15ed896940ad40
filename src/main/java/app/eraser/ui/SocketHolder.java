/*
 * Keeps one Socket.IO client in a static field behind a singleton instance. connect builds a new
 * client from an address read from a system property, with a built-in default. It then disconnects
 * any previous client and stores the new one. getSocket throws
 * UninitializedPropertyAccessException while nothing is stored.
 */
package app.eraser.ui;

import java.net.URISyntaxException;

public final class SocketHolder {

    public static final SocketHolder instance = new SocketHolder();

    public static io.socket.client.Socket socket;

    private SocketHolder(){}
    public final io.socket.client.Socket getSocket() {
        io.socket.client.Socket socketClient = socket;
        if (socket == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSocket");
        }
        return socketClient;
    }
    public final synchronized io.socket.client.Socket getSocketSafe() {
        return this.getSocket();
    }

    public final void setSocket(io.socket.client.Socket client) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(client, "<set-?>");
        socket = client;
    }

    public final synchronized void connect() {
        try {
            // IO.socket only builds the client from the address; no connection is opened until
            // connect is called on it.
            io.socket.client.Socket soc = io.socket.client.IO.socket(System.getProperty("scanxpro.socket.url", "http://10.0.0.2:3002"));
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(soc, "socket(...)");
            // The replaced client is disconnected before it is dropped, so repeated calls do not
            // leave it connected.
            if (socket != null) {
                socket.disconnect();
            }
            setSocket(soc);
        } catch (URISyntaxException ignored) {
            // an invalid address leaves the socket unset
        }

    }

}
