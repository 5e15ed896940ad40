package app.eraser.ui;

import java.net.URISyntaxException;

public final class SocketHolder {

    public static final SocketHolder instance = new SocketHolder();

    public static f4.e_2 socket;

    private SocketHolder(){}
    public final f4.e_2 getSocket() {
        f4.e_2 socketClient = socket;
        if (socket == null) {
            f5.l_2.n("mSocket");
            socketClient = null;
        }
        return socketClient;
    }
    public final synchronized f4.e_2 getSocketSafe() {
        return this.getSocket();
    }

    public final void setSocket(f4.e_2 client) {
        f5.l_2.e(client, "<set-?>");
        socket = client;
    }

    public final synchronized void connect() {
        try {
            f4.e_2 soc = f4.b_2.a("http://10.0.0.2:3002");
            f5.l_2.d(soc, "socket(...)");
            setSocket(soc);
        } catch (URISyntaxException ignored) {
            // an invalid address leaves the socket unset
        }

    }

}
