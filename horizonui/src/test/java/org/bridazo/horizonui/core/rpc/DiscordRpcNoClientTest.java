/*
 * Binds a Unix domain socket at the path the Discord IPC client connects to; it accepts and at
 * once closes every connection, and counts them. After the game starts, the test waits for three
 * attempts and then checks that no fourth follows within about two presence updates, so the client
 * stops after three failed connections.
 */
package org.bridazo.horizonui.core.rpc;

import static org.bridazo.horizonui.TestGame.awaitTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jagrosh.discordipc.IPCClient;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.bridazo.horizonui.TestGame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscordRpcNoClientTest {

    @Test
    void threeAttemptsThenItStopsTrying(@TempDir Path dir) throws Exception {
        // No Discord answering: the socket hangs up on every connection, which it counts.
        Path socket = IPCClient.socketPath();
        Files.createDirectories(socket.getParent());
        // An old socket file would make bind fail, so it is removed first, and again in finally.
        Files.deleteIfExists(socket);
        AtomicInteger attempts = new AtomicInteger();
        try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            server.bind(UnixDomainSocketAddress.of(socket));
            // A virtual thread loops on accept; closing the server channel at the end of the try
            // makes accept throw, which ends the loop.
            Thread.ofVirtual().start(() -> {
                try {
                    while (true) {
                        server.accept().close();
                        attempts.incrementAndGet();
                    }
                } catch (IOException closed) {
                    // The test is over.
                }
            });
            TestGame.startAgreed(dir, "neoforge", "");
            // Waits up to 3000 ms for the third attempt.
            awaitTrue(() -> attempts.get() >= 3, 3000);
            // Two more presence updates (one a second) try nothing.
            Thread.sleep(2100);
            // Exactly three: the count must not have grown during the wait.
            assertEquals(3, attempts.get());
        } finally {
            Files.deleteIfExists(socket);
        }
    }
}
