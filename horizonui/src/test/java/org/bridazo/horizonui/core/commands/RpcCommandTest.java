/*
 * Drives the mod's "/horizonui rpc" chat command in a started test game with a joined world, and
 * checks each command through two channels: what the game printed while it ran, and the discordRpc
 * section of the config file on disk. start() tees System.out into a shared buffer before the game
 * starts. chat() clears that buffer, sends one command and returns only that command's output.
 * rpc() rereads the saved file, so every check sees the file as the last command left it. The
 * game, its directory and the buffer are shared by all tests in the class, so settings left by one
 * test are visible to the next.
 */
package org.bridazo.horizonui.core.commands;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;

import org.bridazo.horizonui.TestGame;
import org.bridazo.horizonui.core.config.ConfigData;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** "/horizonui rpc …" typed in chat in a joined world; each test sets the values it checks. */
class RpcCommandTest {
    @TempDir
    static Path dir;
    static Main game;
    /**
     * Static and final because the stream installed in start() writes into this same instance for
     * the life of the class.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeAll
    static void start() throws Exception {
        PrintStream console = System.out;
        // Every byte goes both to the real console and to the buffer, so output stays in the test
        // log while it is captured; UTF-8 keeps the multi-byte § colour codes intact for the
        // contains checks.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                out.write(b);
            }
        }, true, UTF_8));
        game = TestGame.startAgreed(dir, "neoforge", "");
        // Commands are run in a world and through chat, the way a player types them.
        game.handle("join World");
    }

    @Test
    void runsFromChatWithCompletions() throws Exception {
        // Subcommand names match regardless of case ("STATUS"); an unknown one prints its error
        // followed directly by the help header.
        assertTrue(chat("rpc").contains("[overlay] §6=== HorizonUI RPC Commands ==="));
        assertTrue(chat("rpc STATUS").contains("[overlay] §6Enabled: §aYes"));
        assertTrue(chat("rpc nope").contains("[overlay] §cUnknown subcommand: nope\n[overlay] §6=== HorizonUI RPC Commands"));
        chat("rpc enable off");
        chat("rpc display timeformat remaining");
        chat("rpc display level no");
        chat("rpc privacy afktimeout 90");
        // The three spaces between the words are saved as one, as the joinButtonText check below
        // shows.
        chat("rpc advanced jointext Join   us");
        assertTrue(chat("rpc message set greet Hello there").contains("[overlay] §6Set custom message for §bgreet"));
        JsonObject rpc = rpc();
        assertFalse(rpc.get("enabled").getAsBoolean());
        assertEquals("REMAINING", rpc.getAsJsonObject("display").get("timeFormat").getAsString());
        assertFalse(rpc.getAsJsonObject("display").get("showLevel").getAsBoolean());
        // afkTimeout is typed in seconds and saved in milliseconds: 90 becomes 90000.
        assertEquals(90000, rpc.getAsJsonObject("privacy").get("afkTimeout").getAsInt());
        assertEquals("Join us", rpc.getAsJsonObject("advanced").get("joinButtonText").getAsString());
        assertTrue(chat("rpc message get greet").contains("[overlay] §6Message for §bgreet§6: §fHello there"));

        // The expected lists are in alphabetical order, and the suggestions are compared in that
        // order.
        assertEquals(List.of("advanced", "display", "enable", "export", "import", "interval", "message",
                "privacy", "reload", "reset", "status", "template"), suggestions("horizonui rpc "));
        assertEquals(List.of("armor", "biome", "dimension", "dynamic", "head", "health", "level", "party",
                "templates", "time", "timeformat"), suggestions("horizonui rpc display "));
        assertEquals(List.of("casual", "detailed", "streaming"), suggestions("horizonui rpc template apply "));
        // A partial word narrows the completions to the subcommands it starts.
        assertEquals(List.of("privacy"), suggestions("horizonui rpc pri"));
    }

    @Test
    void intervalAndPrecisionBounds() throws Exception {
        // A bound is taken; a value out of range or no number is refused and leaves the bound saved.
        assertFalse(chat("rpc interval 60000").contains("[overlay] §c"));
        // 999 is one below the lower bound of 1000; 60000, the upper bound itself, was accepted
        // just above.
        assertTrue(chat("rpc interval 999").contains("[overlay] §cInterval must be between 1000ms and 60000ms"));
        assertTrue(chat("rpc interval 5s").contains("[overlay] §cInvalid number: 5s"));
        // Both refusals left the accepted 60000 in place.
        assertEquals(60000, rpc().get("updateInterval").getAsInt());
        assertFalse(chat("rpc privacy precision 3").contains("[overlay] §c"));
        assertTrue(chat("rpc privacy precision -1").contains("[overlay] §cPrecision must be between 0 and 3"));
        assertTrue(chat("rpc privacy precision x").contains("[overlay] §cInvalid number: x"));
        assertEquals(3, rpc().getAsJsonObject("privacy").get("coordinatePrecision").getAsInt());
    }

    @Test
    void templateNamesKeepTheirCaseUnderALowercaseKey() throws Exception {
        // The name is MyRun, the last word Busy is the state, and the doubled space in the details
        // is saved as one.
        chat("rpc template create MyRun Digging for  gold Busy");
        // The template is stored under the lowercased key myrun, while its name field keeps the
        // typed case.
        JsonObject template = rpc().getAsJsonObject("templates").getAsJsonObject("myrun");
        assertEquals("MyRun", template.get("name").getAsString());
        assertEquals("Digging for gold", template.get("details").getAsString());
        assertEquals("Busy", template.get("state").getAsString());
        assertTrue(suggestions("horizonui rpc template remove ").contains("myrun"));
        // Apply and remove both accept the name in any case.
        chat("rpc template apply MYRUN");
        assertEquals("myrun", rpc().getAsJsonObject("display").get("activeTemplate").getAsString());
        chat("rpc template remove MyRun");
        assertFalse(rpc().getAsJsonObject("templates").has("myrun"));
    }

    @Test
    void resetRestoresEachSection() throws Exception {
        // The defaults are a freshly built DiscordRpcConfig serialized with a plain Gson, so
        // sections are compared as JSON trees.
        JsonObject defaults = new Gson().toJsonTree(new ConfigData.DiscordRpcConfig()).getAsJsonObject();
        // changes[i] alters sections[i]; the two arrays must stay index-aligned.
        String[] changes = {"display health off", "privacy coordinates on", "advanced debug on",
            "template remove casual", "message set menu Mine"};
        String[] sections = {"display", "privacy", "advanced", "templates", "customMessages"};
        assertTrue(chat("rpc reset bogus").contains("[overlay] §cUnknown section: bogus"));
        for (int i = 0; i < changes.length; i++) {
            chat("rpc " + changes[i]);
            // The section must first differ from its default, otherwise the reset that follows
            // would prove nothing.
            assertNotEquals(defaults.get(sections[i]), rpc().get(sections[i]), sections[i]);
            // Index 4 covers two differences: customMessages is reset with the word "messages",
            // and it is expected to become an empty object.
            chat("rpc reset " + (i == 4 ? "messages" : sections[i]));
            assertEquals(i == 4 ? new JsonObject() : defaults.get(sections[i]), rpc().get(sections[i]));
        }
        // All five changes are made again so that a single "reset all" has to restore every
        // section at once.
        for (String change : changes) chat("rpc " + change);
        chat("rpc reset all");
        for (String section : sections) assertEquals(defaults.get(section), rpc().get(section));
    }

    @Test
    void resetTemplatesLeavesCustomMessages() throws Exception {
        chat("rpc message set menu In the lobby");
        // Sections reset on their own: clearing templates keeps the menu message set just before.
        chat("rpc reset templates");
        assertTrue(chat("rpc message get menu").contains("[overlay] §6Message for §bmenu§6: §fIn the lobby"));
    }

    @Test
    void exportThenImport() throws Exception {
        // The path is given without an extension; export appends .json, as the printed path shows.
        String backup = dir.resolve("backup").toString();
        chat("rpc interval 4000");
        assertTrue(chat("rpc export " + backup).contains("[overlay] §6Configuration exported to: §b" + backup + ".json"));
        chat("rpc interval 9000");
        chat("rpc message set extra one");
        // Import replaces the saved values with the backup: the interval goes back to 4000, and
        // the message added after the export is gone.
        chat("rpc import " + backup);
        assertEquals(4000, rpc().get("updateInterval").getAsInt());
        assertFalse(rpc().getAsJsonObject("customMessages").has("extra"));
        String missing = dir.resolve("missing").toString();
        // A missing file is reported under its .json name and changes nothing.
        assertTrue(chat("rpc import " + missing).contains("[overlay] §cFile not found: " + missing + ".json"));
        assertEquals(4000, rpc().get("updateInterval").getAsInt());
    }

    /** Types "/horizonui WORDS" in chat; gives what the game printed meanwhile. */
    private static String chat(String words) throws Exception {
        // Clearing first means the returned text holds only what was printed during this one
        // handle call.
        out.reset();
        game.handle("chat /horizonui " + words);
        return out.toString(UTF_8);
    }

    private static List<String> suggestions(String typed) {
        // Parses the text with a fresh CommandSourceStack against the game's dispatcher and waits
        // on Brigadier's future; unlike chat(), the text has no leading slash.
        return game.dispatcher.getCompletionSuggestions(game.dispatcher.parse(typed, new CommandSourceStack()))
                .join().getList().stream().map(Suggestion::getText).toList();
    }

    private static JsonObject rpc() throws Exception {
        // Reads the file on each call, so the result is what commands wrote to disk.
        return JsonParser.parseString(Files.readString(dir.resolve("config/horizonui.json")))
                .getAsJsonObject().getAsJsonObject("discordRpc");
    }
}
