/*
 * Checks the config's lifecycle as one sequence on a single game: defaults written on first start,
 * validation during an import run from chat, reloading a hand-edited file, template naming, what
 * happens with an unparsable file, and coordinate rounding. The Config singleton is reused
 * throughout. Its private static instance field is cleared by reflection so that getInstance()
 * reads the file again, as on a fresh start. Each step depends on the files left by the step
 * before, so the steps cannot be reordered.
 */
package org.bridazo.horizonui.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @Test
    void configFile(@TempDir Path dir) throws Exception {
        // A first start writes the defaults.
        Main game = Main.start(dir.toFile(), "neoforge");
        Path file = dir.resolve("config/horizonui.json");
        Path stats = dir.resolve("config/discord_rpc_stats.json");
        // The written file must equal a Gson serialization of a default ConfigData, compared as
        // JSON trees so formatting does not matter.
        assertEquals(new Gson().toJsonTree(new ConfigData()), JsonParser.parseString(Files.readString(file)));

        // Import validates: missing sections filled, interval and precision clamped. Statistics are
        // written only when the imported settings keep tracking on.
        Path off = dir.resolve("off.json"), on = dir.resolve("on.json");
        // trackStatistics is false here, so the imported totalPlayTime of 5 is dropped and no
        // statistics file is created.
        Files.writeString(off, "{\"config\": {\"discordRpc\": {\"trackStatistics\": false}}, \"statistics\": {\"totalPlayTime\": 5}}");
        // An interval of 5 is raised to 1000 and precision 9 lowered to 3; the null sections come
        // back filled (activeTemplate "detailed", an empty menu message), and templates ends up
        // empty.
        Files.writeString(on, "{\"config\": {\"discordRpc\": {\"updateInterval\": 5, \"display\": null, \"advanced\": null,"
                + " \"templates\": null, \"customMessages\": null, \"privacy\": {\"coordinatePrecision\": 9}}},"
                + " \"statistics\": {\"totalPlayTime\": 1234}}");
        Config config = Config.getInstance();
        // The import command takes the path without .json, so the suffix is stripped here.
        game.handle("chat /horizonui rpc import " + off.toString().replace(".json", ""));
        assertEquals(0, config.getStatistics().totalPlayTime);
        assertFalse(Files.exists(stats));
        game.handle("chat /horizonui rpc import " + on.toString().replace(".json", ""));
        assertEquals(1000, config.getDiscordUpdateInterval());
        assertEquals(3, config.getDiscordPrivacySettings().coordinatePrecision);
        assertEquals("detailed", config.getDiscordDisplayOptions().activeTemplate);
        assertNotNull(config.getDiscordAdvancedOptions());
        assertEquals("", config.getCustomMessage("menu"));
        assertTrue(config.getDiscordRpcConfig().templates.isEmpty());
        assertEquals(1234, new Gson().fromJson(Files.readString(stats), ConfigData.Statistics.class).totalPlayTime);

        // A changed file is read back on the next start as written (loading does not clamp), with its
        // statistics.
        Files.writeString(file, "{\"agreedToTerms\": true, \"backgroundFrame\": 7, \"discordRpc\": {\"updateInterval\": 90000}}");
        // With the singleton cleared, the next getInstance() loads the file as written: 90000 is
        // above the 60000 the interval command allows, yet it is kept.
        Field instance = Config.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        config = Config.getInstance();
        assertTrue(config.hasAgreed());
        assertEquals(7, config.getBackgroundFrame());
        assertEquals(90000, config.getDiscordUpdateInterval());
        // The statistics come from the discord_rpc_stats.json that the second import wrote.
        assertEquals(1234, config.getStatistics().totalPlayTime);

        // A template is applied by the name it was created with.
        config.createTemplate("Night", "d", "s");
        config.applyTemplate("Night");
        assertEquals("night", config.getDiscordDisplayOptions().activeTemplate);

        // A file with a syntax error is left as it is on the next start.
        Files.writeString(file, "{\"agreedToTerms\": true,");
        // A failed parse makes the new instance fall back to defaults, so hasAgreed is false, and
        // the broken file is not overwritten.
        instance.set(null, null);
        assertFalse(Config.getInstance().hasAgreed());
        assertEquals("{\"agreedToTerms\": true,", Files.readString(file));

        // Coordinates lose their low digits, toward zero; precision 0 keeps them exact.
        assertEquals("~1200 ~-1200", config.obfuscateCoordinate(1234) + " " + config.obfuscateCoordinate(-1234));
        config.getDiscordPrivacySettings().coordinatePrecision = 3;
        // Precision 3 cuts to thousands, so 999 becomes ~0.
        assertEquals("~0", config.obfuscateCoordinate(999));
        config.getDiscordPrivacySettings().coordinatePrecision = 0;
        // At precision 0 the number is printed plainly, with no ~ mark.
        assertEquals("1234", config.obfuscateCoordinate(1234));
    }
}
