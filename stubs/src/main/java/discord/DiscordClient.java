// Stand-in for the Discord desktop client: serves Discord's local RPC on the discord-ipc-0 socket,
// answers the handshake with READY and SET_ACTIVITY with the activity, and prints when a client
// connects, every activity it receives as one line "activity: <json>", and when the pipe closes.
package discord;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.jagrosh.discordipc.IPCClient;
import com.jagrosh.discordipc.entities.Packet;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscordClient implements AutoCloseable {
    private final Path socketPath;
    private final ServerSocketChannel server;
    private final List<JsonElement> activities = new CopyOnWriteArrayList<>();
    private SocketChannel connection; // guarded by this
    private boolean closed;           // guarded by this

    private DiscordClient(Path socketPath, ServerSocketChannel server) {
        this.socketPath = socketPath;
        this.server = server;
    }

    // Runs on IPCClient.socketPath() until killed or until stdin reaches EOF.
    public static void main(String[] args) throws IOException {
        DiscordClient client = start(IPCClient.socketPath());
        Runtime.getRuntime().addShutdownHook(new Thread(client::close));
        System.err.println("Discord stand-in listening on " + client.socketPath);
        while (System.in.read() >= 0) {
            // Wait for EOF.
        }
        client.close();
    }

    // Binds socketPath (removing a stale socket file first) and serves on a daemon thread.
    public static DiscordClient start(Path socketPath) throws IOException {
        Files.deleteIfExists(socketPath);
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(socketPath));
        DiscordClient client = new DiscordClient(socketPath, server);
        Thread thread = new Thread(client::serve, "Discord stand-in");
        thread.setDaemon(true);
        thread.start();
        return client;
    }

    // Every activity received so far, in order; a cleared activity is JsonNull.
    public List<JsonElement> activities() {
        return List.copyOf(activities);
    }

    // Stops serving, drops the open connection (the client sees a disconnect) and deletes the socket file.
    @Override
    public void close() {
        SocketChannel open;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            open = connection;
        }
        try {
            server.close();
            if (open != null) {
                open.close();
            }
            Files.deleteIfExists(socketPath);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void serve() {
        while (true) {
            SocketChannel ch;
            try {
                // The next connection is accepted only after handle returns, so one client is
                // served at a time, while the Discord client serves several at once.
                ch = server.accept();
            } catch (IOException e) {
                return; // server closed
            }
            synchronized (this) {
                connection = ch;
                if (closed) {
                    closeQuietly(ch);
                    return;
                }
            }
            try {
                handle(ch);
            } catch (IOException | RuntimeException e) {
                // EOF, a broken socket or close(): wait for the next connection.
            } finally {
                System.out.println("pipe closed");
                closeQuietly(ch);
                synchronized (this) {
                    connection = null;
                }
            }
        }
    }

    private void handle(SocketChannel ch) throws IOException {
        while (true) {
            Packet packet = Packet.read(ch);
            JsonObject json = packet.getJson();
            switch (packet.getOp()) {
                case HANDSHAKE -> {
                    System.out.println("connected: client " + json.get("client_id").getAsString());
                    // Neither the client id nor the handshake version is checked, while Discord
                    // closes the pipe for an unknown application.
                    ready().write(ch);
                }
                case FRAME -> frame(json).write(ch);
                case CLOSE -> {
                    return;
                }
            }
        }
    }

    private static Packet ready() {
        JsonObject user = new JsonObject();
        user.addProperty("id", "100000000000000001");
        user.addProperty("username", "StandInUser");
        user.addProperty("discriminator", "0");
        user.add("avatar", JsonNull.INSTANCE);
        // READY data holds only v and user, while Discord's also carries a config object with the
        // CDN host, API endpoint and environment.
        JsonObject data = new JsonObject();
        data.addProperty("v", 1);
        data.add("user", user);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", "DISPATCH");
        json.add("data", data);
        json.addProperty("evt", "READY");
        json.add("nonce", JsonNull.INSTANCE);
        return new Packet(Packet.OpCode.FRAME, json);
    }

    private Packet frame(JsonObject request) {
        JsonElement cmd = request.has("cmd") ? request.get("cmd") : JsonNull.INSTANCE;
        JsonObject reply = new JsonObject();
        reply.add("cmd", cmd);
        if (!cmd.isJsonNull() && "SET_ACTIVITY".equals(cmd.getAsString())) {
            JsonObject args = request.getAsJsonObject("args");
            JsonElement activity = args != null && args.has("activity") ? args.get("activity") : JsonNull.INSTANCE;
            activities.add(activity);
            System.out.println("activity: " + activity);
            JsonElement data = activity;
            if (activity.isJsonObject()) {
                JsonObject named = activity.getAsJsonObject().deepCopy();
                // The name is fixed here, while Discord fills it in from the application
                // registered under the client id.
                named.addProperty("name", "HorizonUI");
                data = named;
            }
            reply.add("data", data);
            reply.add("evt", JsonNull.INSTANCE);
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", 4000);
            error.addProperty("message", "Unsupported command");
            reply.add("data", error);
            reply.addProperty("evt", "ERROR");
        }
        reply.add("nonce", request.has("nonce") ? request.get("nonce") : JsonNull.INSTANCE);
        return new Packet(Packet.OpCode.FRAME, reply);
    }

    private static void closeQuietly(SocketChannel ch) {
        try {
            ch.close();
        } catch (IOException ignored) {
            // Nothing left to do with a socket that fails to close.
        }
    }
}
