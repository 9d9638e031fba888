/*
 * Exercises the mod's Discord rich presence end to end against a DiscordClient that records every
 * activity it receives. The test binds Discord's own socket path, hangs up on the first two
 * connections and relays the third byte for byte to a DiscordClient on a sibling socket, so the
 * mod has to retry before it reaches Discord. It then moves the game through menus, a world,
 * dimensions, stats, screens and commands. After each change, await polls until the newest
 * recorded activity holds the expected JSON fragments. Both await and the final loop read the
 * discord field, which is swapped when Discord restarts.
 */
package org.bridazo.horizonui.core.rpc;

import static org.bridazo.horizonui.TestGame.awaitTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.google.gson.JsonElement;
import com.jagrosh.discordipc.IPCClient;

import discord.DiscordClient;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.bridazo.horizonui.TestGame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The presence as the Discord client stand-in receives it; updates come once a second. */
class DiscordRpcTest {
    /**
     * Reassigned when Discord restarts, so await always polls the client the mod is currently
     * talking to.
     */
    private DiscordClient discord;

    @Test
    void presenceFollowsTheGame(@TempDir Path dir) throws Exception {
        Path socket = IPCClient.socketPath();
        // Binding a Unix domain socket fails when its directory is missing, and the directory
        // socketPath picks may not exist yet.
        Files.createDirectories(socket.getParent());
        // Discord answers on the last of the three attempts: the socket hangs up twice, then hands
        // the third connection on to the Discord stand-in.
        Path app = socket.resolveSibling("discord-app");
        discord = DiscordClient.start(app);
        // A socket file left behind by an earlier run would make bind fail.
        Files.deleteIfExists(socket);
        ServerSocketChannel door = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        door.bind(UnixDomainSocketAddress.of(socket));
        Thread.ofVirtual().start(() -> {
            try {
                // Accepting and closing at once hangs up on the attempt: the mod's handshake reads
                // end of stream, so each of these two connects fails.
                door.accept().close();
                door.accept().close();
                SocketChannel mod = door.accept();
                // No more connections are taken here, so later connects to this path are refused
                // until Discord is restarted on it below.
                door.close();
                // The link to the recording client opens only once the mod's third connection has
                // arrived.
                SocketChannel discordApp = SocketChannel.open(UnixDomainSocketAddress.of(app));
                // One copy runs per direction. Because pipe closes its receiver when its sender
                // ends, closing the recording client also closes the mod's socket, which the mod
                // sees as a disconnect.
                Thread.ofVirtual().start(() -> pipe(mod, discordApp));
                pipe(discordApp, mod);
            } catch (IOException e) {
                // This ends only the relay thread; the test then fails through await timing out.
                throw new UncheckedIOException(e);
            }
        });
        Main game = TestGame.startAgreed(dir, "neoforge", "");
        // The first presence, in the menus, must already carry a start timestamp and the mod's
        // large image key.
        await("\"details\":\"In Menu\",\"state\":\"HorizonUI v1.0.0\"", "\"timestamps\":{\"start\":",
                "\"large_image\":\"horizonui\"");

        game.handle("tick 8");
        TestGame.click(game, TestGame.widget(game, "Singleplayer"));
        assertInstanceOf(SelectWorldScreen.class, TestGame.screen(game));
        await("\"details\":\"Selecting world\"");

        // Discord stops and comes back within the update period: a later tick connects again and resends.
        discord.close();
        // The new client listens on the socket path itself, with no relay, so the mod's reconnect
        // reaches it directly. Since await now reads this client, the fragment below proves the
        // presence was sent again.
        discord = DiscordClient.start(socket);
        await("\"details\":\"Selecting world\"");

        // The time spent in the menus does not count towards the 2 s AFK timeout (stored as 2000 ms).
        game.handle("chat /horizonui rpc privacy afktimeout 2");
        game.handle("join World");
        await("\"details\":\"Exploring Overworld\",\"state\":\"Idle", "\"large_image\":\"overworld\"");

        // In the nether with stats, idle for longer than the AFK timeout; it stays AFK while nothing happens.
        LocalPlayer player = game.minecraft.player;
        player.health = 15;
        player.armorValue = 5;
        player.experienceLevel = 7;
        // Replacing the client level is how the test changes dimension; the presence follows on a
        // later update.
        game.minecraft.level = new ClientLevel(Level.NETHER);
        // Stats join the state as health out of 20, armour and level, separated by bars: 15, 5 and
        // 7 give " | ❤ 15/20 🛡 5 | Lv.7".
        await("\"details\":\"Exploring The Nether\"", " | ❤ 15/20 🛡 5 | Lv.7\"",
                "\"large_image\":\"nether\",\"large_text\":\"HorizonUI | The Nether\"");
        // Up to 5 s for the 2 s timeout to pass and the state to switch from Idle to AFK, with the
        // stats kept.
        awaitTrue(() -> discord.activities().toString().contains("\"state\":\"AFK | ❤ 15/20 🛡 5 | Lv.7\""), 5000);
        // Two more seconds of idling, about two updates, must leave AFK in place rather than flip
        // it back.
        Thread.sleep(2000);
        assertEquals("AFK | ❤ 15/20 🛡 5 | Lv.7", discord.activities().getLast().getAsJsonObject().get("state").getAsString());

        // The held item; no armour and level 0 leave the stats out.
        player.armorValue = player.experienceLevel = 0;
        player.mainHandItem = new ItemStack(new Item("fishing_rod"));
        // A swinging fishing rod in the main hand gives the Fishing activity.
        player.swinging = true;
        game.minecraft.level = new ClientLevel(Level.END);
        await("\"state\":\"Fishing | ❤ 15/20\"", "\"large_image\":\"the-end\"");

        // A screen outranks the held item; any other dimension counts as the overworld.
        game.minecraft.setScreenAndShow(new InventoryScreen());
        // A dimension key outside the three vanilla ones, here mod:aether, falls back to the
        // overworld image and name.
        game.minecraft.level = new ClientLevel(ResourceKey.create(Identifier.fromNamespaceAndPath("mod", "aether")));
        await("\"state\":\"Managing Inventory | ❤ 15/20\"", "\"large_image\":\"overworld\",\"large_text\":\"HorizonUI | Overworld\"");

        // Sleep outranks the screen; creative shows the activity only.
        player.sleeping = true;
        game.minecraft.gameMode.setLocalMode(GameType.CREATIVE);
        await("\"state\":\"Sleeping\"");

        // Combat outranks sleep.
        player.lastHurtByMob = new LocalPlayer();
        await("\"state\":\"Fighting\"");

        // sanitize: details cut to fit 128 bytes, a one-letter state dropped, two letters kept.
        game.handle("chat /horizonui rpc privacy autodetect off");
        DiscordRpc.details = "d".repeat(200);
        DiscordRpc.currentState = "x";
        DiscordRpc.largeImageText = "ab";
        // 200 'd' characters come out as 127. Type follows details directly because toJson writes
        // state between them, so this fragment holds only when the one-letter state was dropped.
        // "ab" survives as the large text.
        await("{\"details\":\"" + "d".repeat(127) + "\",\"type\"", "\"large_text\":\"ab\"");

        // Each presence in a world named the dimension its large image showed.
        for (JsonElement sent : discord.activities()) {
            String details = sent.getAsJsonObject().get("details").getAsString();
            if (details.startsWith("Exploring")) assertEquals(details.replace("Exploring", "HorizonUI |"),
                    sent.getAsJsonObject().getAsJsonObject("assets").get("large_text").getAsString());
        }

        // Quitting clears the presence (MinecraftCloseMixin).
        game.handle("quit");
        // Quitting sends SET_ACTIVITY with no presence, which IPCClient writes as a JSON null
        // activity, so the last record must be that null.
        awaitTrue(() -> discord.activities().getLast().isJsonNull(), 3000);
        // Closed here as well, so the recording client does not outlive the test.
        discord.close();
    }

    /** Copies bytes until the sender closes, then closes the receiver. */
    private static void pipe(SocketChannel from, SocketChannel to) {
        try (to) {
            Channels.newInputStream(from).transferTo(Channels.newOutputStream(to));
        } catch (IOException closed) {
            // Either side went away; closing the other passes that on.
        }
    }

    /** Waits until the last activity received holds every JSON fragment. */
    private void await(String... fragments) throws InterruptedException {
        // Polls for up to 5 s, rereading the discord field each time. On timeout, the failure
        // lists every activity received, which shows what arrived instead.
        try {
            awaitTrue(() -> {
                List<JsonElement> received = discord.activities();
                // Only the newest activity counts: fragments matched by an older one that has
                // since been overwritten do not pass.
                return !received.isEmpty() && Arrays.stream(fragments).allMatch(received.getLast().toString()::contains);
            }, 5000);
        } catch (AssertionError e) {
            throw new AssertionError(Arrays.toString(fragments) + " not in " + discord.activities(), e);
        }
    }
}
