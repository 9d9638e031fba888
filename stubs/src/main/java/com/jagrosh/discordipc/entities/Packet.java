// Stand-in for the Discord IPC library: one frame of Discord's local IPC protocol, i.e. opcode
// (32-bit little-endian), payload length (32-bit little-endian), then the UTF-8 JSON payload.
package com.jagrosh.discordipc.entities;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;

public class Packet {
    private static final int MAX_PAYLOAD = 64 * 1024 * 1024;

    // The ordinal is the opcode number on the wire.
    public enum OpCode {
        /**
         * Only three opcodes exist here; the library also has PING and PONG, so read rejects a
         * frame with opcode 3 or 4 as unknown.
         */
        HANDSHAKE,
        FRAME,
        CLOSE
    }

    private final OpCode op;
    private final JsonObject json;

    public Packet(OpCode op, JsonObject json) {
        this.op = op;
        this.json = json;
    }

    public OpCode getOp() {
        return op;
    }

    public JsonObject getJson() {
        return json;
    }

    public void write(WritableByteChannel channel) throws IOException {
        byte[] payload = json.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(op.ordinal()).putInt(payload.length).put(payload).flip();
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }

    // Blocks until a whole frame has arrived; EOFException when the peer closed the socket.
    public static Packet read(ReadableByteChannel channel) throws IOException {
        ByteBuffer header = readFully(channel, 8);
        int code = header.getInt();
        int length = header.getInt();
        if (code < 0 || code >= OpCode.values().length) {
            throw new IOException("Unknown IPC opcode " + code);
        }
        if (length < 0 || length > MAX_PAYLOAD) {
            throw new IOException("Bad IPC payload length " + length);
        }
        String text = new String(readFully(channel, length).array(), StandardCharsets.UTF_8);
        JsonElement element = JsonParser.parseString(text);
        JsonObject json = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        return new Packet(OpCode.values()[code], json);
    }

    private static ByteBuffer readFully(ReadableByteChannel channel, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                throw new EOFException("Discord IPC pipe closed");
            }
        }
        return buffer.flip();
    }

    @Override
    public String toString() {
        return op + " " + json;
    }
}
