// Stand-in for the Work screen's socket server (http://10.0.0.2:3002), which can't be had here: the
// served socket.io-server library (Socket.IO over Engine.IO polling) in Jetty, on loopback.
package stubs;

import io.socket.engineio.server.EngineIoServer;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Event "1" is the work channel: a client that connects is asked for its session with a "1" that
 * carries data, and every "1" a client sends is kept in [received].
 */
public final class SocketServer implements AutoCloseable {
    private final Server server = new Server();
    private final SocketIoNamespace namespace;
    /** The payload of each "1" event clients sent, in order. */
    public final List<Object> received = new CopyOnWriteArrayList<>();
    /** The clients connected now. */
    public final List<SocketIoSocket> clients = new CopyOnWriteArrayList<>();

    public SocketServer() throws Exception {
        EngineIoServer engineIo = new EngineIoServer();
        namespace = new SocketIoServer(engineIo).namespace("/");
        namespace.on("connection", args -> {
            SocketIoSocket socket = (SocketIoSocket) args[0];
            clients.add(socket);
            socket.on("disconnect", reason -> clients.remove(socket));
            socket.on("1", data -> received.add(data[0]));
            socket.send("1", new JSONObject(Collections.singletonMap("session", socket.getId())));
        });
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        ServletContextHandler handler = new ServletContextHandler();
        ServletHolder polling = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                engineIo.handleRequest(request, response);
            }
        });
        polling.setAsyncSupported(true);
        handler.addServlet(polling, "/socket.io/*");
        server.setHandler(handler);
        server.start();
    }

    /** The address to give the app, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @Override
    public void close() throws Exception {
        server.stop();
    }
}
