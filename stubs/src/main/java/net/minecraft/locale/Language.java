// Stand-in for Minecraft's language table: every assets/<namespace>/lang/en_us.json on the
// classpath, merged.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.PathPackResources;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            // Filled once, on first call, from every en_us.json, with a repeated key keeping the
            // last value read; Minecraft's follows the chosen language and reloads.
            PathPackResources.classpath().listResources("lang", (id, stream) -> {
                if (!id.getPath().equals("lang/en_us.json")) return;
                try (Reader reader = new InputStreamReader(stream.get(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    json.entrySet().forEach(e -> instance.table.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    throw new IllegalStateException("Bad language file " + id, e);
                }
            });
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
