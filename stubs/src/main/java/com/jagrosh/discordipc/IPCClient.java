// Stand-in for the Discord IPC library: a client for Discord's local RPC over the Unix domain
// socket discord-ipc-0. It handshakes, sets the activity and reports events to an IPCListener.
package com.jagrosh.discordipc;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.jagrosh.discordipc.entities.Packet;
import com.jagrosh.discordipc.entities.RichPresence;
import com.jagrosh.discordipc.entities.User;
import com.jagrosh.discordipc.entities.pipe.PipeStatus;
import com.jagrosh.discordipc.exceptions.NoDiscordClientException;

import java.io.IOException;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.SocketChannel;
import java.nio.file.Path;
import java.util.UUID;

public class IPCClient {
    private final long clientId;
    private final boolean debugMode;
    private final boolean verboseLogging;
    private final Object writeLock = new Object();

    private volatile IPCListener listener = new IPCListener() {};
    private volatile PipeStatus status = PipeStatus.UNINITIALIZED;
    private volatile User currentUser;
    private SocketChannel channel; // guarded by this

    // autoRegister and applicationId are accepted for the library's signature; this stand-in
    // registers no URI handler.
    public IPCClient(long clientId, boolean debugMode, boolean verboseLogging, boolean autoRegister, String applicationId) {
        this.clientId = clientId;
        this.debugMode = debugMode;
        this.verboseLogging = verboseLogging;
    }

    // The socket Discord listens on: discord-ipc-0 in the first set of XDG_RUNTIME_DIR, TMPDIR,
    // TMP, TEMP, else in /tmp.
    public static Path socketPath() {
        for (String name : new String[] {"XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP"}) {
            String dir = System.getenv(name);
            if (dir != null && !dir.isEmpty()) {
                return Path.of(dir, "discord-ipc-0");
            }
        }
        return Path.of("/tmp", "discord-ipc-0");
    }

    public void setListener(IPCListener listener) {
        this.listener = listener != null ? listener : new IPCListener() {};
    }

    public PipeStatus getStatus() {
        return status;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public synchronized void connect() throws NoDiscordClientException {
        if (status == PipeStatus.CONNECTED) {
            throw new IllegalStateException("Already connected to Discord");
        }
        status = PipeStatus.CONNECTING;
        // Only discord-ipc-0 is tried, and always as a Unix domain socket; the library tries
        // discord-ipc-0 through discord-ipc-9 and uses named pipes on Windows.
        Path path = socketPath();
        SocketChannel ch;
        try {
            ch = SocketChannel.open(UnixDomainSocketAddress.of(path));
        } catch (IOException | RuntimeException e) {
            status = PipeStatus.DISCONNECTED;
            throw new NoDiscordClientException("No Discord client at " + path, e);
        }
        try {
            JsonObject handshake = new JsonObject();
            handshake.addProperty("v", 1);
            handshake.addProperty("client_id", Long.toString(clientId));
            send(ch, new Packet(Packet.OpCode.HANDSHAKE, handshake));
            Packet reply = Packet.read(ch);
            logPacket("received", reply);
            JsonElement evt = reply.getJson().get("evt");
            if (reply.getOp() != Packet.OpCode.FRAME || evt == null || !evt.isJsonPrimitive()
                    || !"READY".equals(evt.getAsString())) {
                throw new IOException("Discord refused the handshake: " + reply);
            }
            JsonObject user = reply.getJson().getAsJsonObject("data").getAsJsonObject("user");
            currentUser = new User(user.get("username").getAsString(), user.get("id").getAsString());
        } catch (IOException | RuntimeException e) {
            closeQuietly(ch);
            status = PipeStatus.DISCONNECTED;
            throw new NoDiscordClientException("Discord handshake failed: " + e.getMessage(), e);
        }
        channel = ch;
        status = PipeStatus.CONNECTED;
        log("connected to " + path + " as " + currentUser.getName());
        try {
            listener.onReady(this);
        } finally {
            Thread reader = new Thread(() -> readLoop(ch), "Discord IPC reader");
            reader.setDaemon(true);
            reader.start();
        }
    }

    // Sets the shown activity, or clears it when presence is null. Does nothing unless connected.
    public void sendRichPresence(RichPresence presence) {
        SocketChannel ch;
        synchronized (this) {
            ch = channel;
        }
        // Returns quietly when not connected, where the library's connection check throws
        // IllegalStateException instead.
        if (ch == null) {
            return;
        }
        JsonObject args = new JsonObject();
        args.addProperty("pid", ProcessHandle.current().pid());
        args.add("activity", presence != null ? presence.toJson() : JsonNull.INSTANCE);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", "SET_ACTIVITY");
        json.add("args", args);
        json.addProperty("nonce", UUID.randomUUID().toString());
        Packet packet = new Packet(Packet.OpCode.FRAME, json);
        try {
            send(ch, packet);
        } catch (IOException e) {
            if (lost(ch)) {
                listener.onDisconnect(this, e);
            }
            return;
        }
        listener.onPacketSent(this, packet);
    }

    public void close() {
        SocketChannel ch;
        synchronized (this) {
            ch = channel;
            channel = null;
            status = PipeStatus.CLOSED;
        }
        if (ch != null) {
            try {
                send(ch, new Packet(Packet.OpCode.CLOSE, new JsonObject()));
            } catch (IOException ignored) {
                // The socket is closed below either way.
            }
            closeQuietly(ch);
            log("closed");
        }
    }

    private void readLoop(SocketChannel ch) {
        try {
            while (true) {
                Packet packet = Packet.read(ch);
                logPacket("received", packet);
                if (packet.getOp() == Packet.OpCode.CLOSE) {
                    if (lost(ch)) {
                        listener.onClose(this, packet.getJson());
                    }
                    return;
                }
                try {
                    listener.onPacketReceived(this, packet);
                } catch (RuntimeException e) {
                    log("listener failed: " + e);
                }
            }
        } catch (IOException | RuntimeException e) {
            if (lost(ch)) {
                log("disconnected: " + e);
                listener.onDisconnect(this, e);
            }
        }
    }

    // Drops ch if it is still the current connection; true when this call dropped it.
    private boolean lost(SocketChannel ch) {
        synchronized (this) {
            if (channel != ch) {
                return false;
            }
            channel = null;
            status = PipeStatus.DISCONNECTED;
        }
        closeQuietly(ch);
        return true;
    }

    private void send(SocketChannel ch, Packet packet) throws IOException {
        synchronized (writeLock) {
            packet.write(ch);
        }
        logPacket("sent", packet);
    }

    private static void closeQuietly(SocketChannel ch) {
        try {
            ch.close();
        } catch (IOException ignored) {
            // Nothing left to do with a socket that fails to close.
        }
    }

    private void logPacket(String what, Packet packet) {
        if (verboseLogging) {
            log(what + " " + packet);
        }
    }

    private void log(String message) {
        if (debugMode || verboseLogging) {
            System.err.println("[IPCClient] " + message);
        }
    }
}
