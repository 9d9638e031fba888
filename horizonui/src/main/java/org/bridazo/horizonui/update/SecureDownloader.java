/*
 * Fetches one URL to a file: it checks the scheme, makes the request, streams the body into a
 * sibling .part file and then moves that file onto the target.
 */
package org.bridazo.horizonui.update;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SecureDownloader {
    /**
     * Downloads over HTTPS only; the file appears at the target once it is complete.
     */
    public static void downloadFile(String url, File target) throws IOException {
        URI uri = URI.create(url);
        if (!"https".equalsIgnoreCase(uri.getScheme())) throw new IOException("Refusing a download that is not HTTPS: " + url);

        HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
        conn.setConnectTimeout(10_000);
        conn.setReadTimeout(30_000);
        // getResponseCode() sends the request; any final status but 200 fails before a file is
        // touched.
        if (conn.getResponseCode() != 200) throw new IOException("Download failed: " + conn.getResponseCode());

        File part = new File(target.getPath() + ".part");
        try (InputStream in = conn.getInputStream()) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // If the copy fails, only the .part file is left behind and an existing target stays as it
        // was.
        Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
