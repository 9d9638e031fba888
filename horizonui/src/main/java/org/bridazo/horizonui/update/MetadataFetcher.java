/*
 * Downloads the update descriptor over HTTP and pulls the newest version for a Minecraft version
 * out of the raw text by string searching. It also extracts that version's changelog. fetch reads
 * the whole body, then parse looks up the promos entry and searches for a changelog only when a
 * version was found.
 */
package org.bridazo.horizonui.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;

public class MetadataFetcher {
    private static final String UPDATE_JSON = "https://raw.githubusercontent.com/example-dev/horizonui/main/update/update.json";

    public static UpdateMetadata fetch(String mcVersion) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URI(UPDATE_JSON).toURL().openConnection();
        // Both timeouts are ten seconds, and any status other than 200 throws, so callers see a
        // failed fetch as an exception rather than as empty metadata.
        conn.setConnectTimeout(10_000);
        conn.setReadTimeout(10_000);

        if (conn.getResponseCode() != 200)
            throw new IOException("Failed to fetch update.json: " + conn.getResponseCode());

        String json;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(conn.getInputStream()))) {
            // Lines are joined without separators, which leaves the JSON text searchable the same
            // way.
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) sb.append(line);
            json = sb.toString();
        }

        return parse(json, mcVersion);
    }

    // Simple manual parsing, no JSON library
    private static UpdateMetadata parse(String json, String mcVersion) {
        // The promos key is the Minecraft version plus "-latest", so "1.21" searches for
        // "1.21-latest". A null result leaves the changelog empty.
        String latestVersion = extractFromPromos(json, mcVersion + "-latest");
        String changelog = "";
        if (latestVersion != null)
            changelog = extractChangelog(json, mcVersion, latestVersion);
        return new UpdateMetadata(latestVersion, changelog);
    }

    private static String extractFromPromos(String json, String key) {
        // Find promos block
        int promosIdx = json.indexOf("\"promos\"");
        if (promosIdx == -1) return null;

        String pattern = "\"" + key + "\"";
        // The key is searched anywhere after the "promos" marker. The value is the text between
        // the first two quotes after the following colon, so "1.21-latest": "1.0.1" yields 1.0.1.
        int keyIdx = json.indexOf(pattern, promosIdx);
        if (keyIdx == -1) return null;

        // Extract value after colon
        int colonIdx = json.indexOf(":", keyIdx);
        int valueStart = json.indexOf("\"", colonIdx) + 1;
        int valueEnd = json.indexOf("\"", valueStart);
        return json.substring(valueStart, valueEnd);
    }

    private static String extractChangelog(String json, String mcVersion, String version) {
        // Find section for this MC version
        String sectionKey = "\"" + mcVersion + "\"";
        // The version section is looked for after the first closing brace that follows "promos".
        // Its body runs from the next "{" to the next "}", so it is read as one flat object whose
        // entries hold quoted strings.
        int promosEnd = json.indexOf("}", json.indexOf("\"promos\""));
        int sectionIdx = json.indexOf(sectionKey, promosEnd);
        if (sectionIdx == -1) return "";

        int sectionStart = json.indexOf("{", sectionIdx);
        int sectionEnd = json.indexOf("}", sectionStart);
        if (sectionStart == -1 || sectionEnd == -1) return "";

        String section = json.substring(sectionStart, sectionEnd + 1);

        // Find version key inside section
        String pattern = "\"" + version + "\"";
        int keyIdx = section.indexOf(pattern);
        if (keyIdx == -1) return "";

        int colonIdx = section.indexOf(":", keyIdx);
        int valueStart = section.indexOf("\"", colonIdx) + 1;
        int valueEnd = section.indexOf("\"", valueStart);
        return section.substring(valueStart, valueEnd);
    }
}
