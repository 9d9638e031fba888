/*
 * Runs the update check off the game thread, with checkAsync queuing check on a single daemon
 * worker. That worker fetches metadata and compares versions. When the remote version is newer and
 * the auto-updater setting is on, it finds or downloads the updater jar and launches it. Every
 * failure is logged and ends the check, and nothing is reported back to the caller.
 */
package org.bridazo.horizonui.update;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.vdurmont.semver4j.Semver;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.config.Config;

public class UpdateService {
    /**
     * One worker serves every check queued on this instance, so they run one after another. As a
     * daemon it never keeps the JVM alive at shutdown.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "horizonui-update-checker");
        t.setDaemon(true);
        t.setUncaughtExceptionHandler((thread, ex) -> {
            Constants.UPDATE_LOG.error("Uncaught exception in update checker: " + ex.getMessage());
            ex.fillInStackTrace();
        });
        return t;
    });

    /**
     * Shared by the local file filter and the asset search, so a downloaded updater is found again
     * by name on the next check.
     */
    private static final String UPDATER_PREFIX = "HorizonUI.Updater-";

    public void checkAsync(String currentVersion, String mcVersion, File instancePath) {
        executor.submit(() -> check(currentVersion, mcVersion, instancePath));
    }

    private void check(String currentVersion, String mcVersion, File instancePath) {
        try {
            Constants.UPDATE_LOG.info("Checking for updates (MC " + mcVersion + ")...");

            UpdateMetadata meta = MetadataFetcher.fetch(mcVersion);
            if (meta.latestVersion() == null) {
                Constants.UPDATE_LOG.info("No version info found for MC " + mcVersion);
                return;
            }

            // A leading "v" is stripped before parsing, so "v1.0.1" becomes 1.0.1. A string Semver
            // cannot parse throws and is logged by the catch below.
            Semver current = new Semver(currentVersion.replaceFirst("^v", ""));
            Semver latest = new Semver(meta.latestVersion().replaceFirst("^v", ""));

            // Equal or older remote versions end the check. For example, latest 1.0.0 against
            // current 1.0.1 compares below zero and is logged as up to date.
            if (latest.compareTo(current) <= 0) {
                Constants.UPDATE_LOG.info("Already up to date: " + currentVersion);
                return;
            }

            Constants.UPDATE_LOG.warn("Update available: " + meta.latestVersion());
            if (!meta.changelog().isEmpty())
                Constants.UPDATE_LOG.info("Changelog: " + meta.changelog());

            if (!Config.getInstance().getAutoUpdater()) {
                Constants.UPDATE_LOG.info("Auto-updater disabled, skipping download.");
                return;
            }

            // ── Find or download updater jar ──────────────────────────────
            File updaterJar = findOrDownloadUpdater(instancePath);
            if (updaterJar == null) return;

            // ── Launch updater ────────────────────────────────────────────
            UpdateLauncher.launch(
                updaterJar,
                currentVersion,
                mcVersion,
                Constants.GAME_LOADER,
                "rc.2",
                instancePath.getAbsolutePath()
            );

        } catch (Exception e) {
            e.fillInStackTrace();
            Constants.UPDATE_LOG.error(e.getMessage());
        }
    }

    /**
     * Returns the horizonui folder inside the game directory, creating it and any missing parents
     * on first use.
     */
    private File getDirectory(File gameDir) {
        File dir = new File(gameDir, "horizonui");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    private File findOrDownloadUpdater(File gameDir) {
        File horizonUIDir = getDirectory(gameDir);

        // Look for existing
        File[] existing = horizonUIDir.listFiles((d, name) ->
                name.startsWith(UPDATER_PREFIX) && name.endsWith(".jar"));

        // listFiles returns null when the folder cannot be read, and its order is unspecified, so
        // with several matching jars any one may be picked.
        if (existing != null && existing.length > 0) {
            Constants.UPDATE_LOG.info("Updater found: " + existing[0].getName());
            return existing[0];
        }

        // Fetch latest updater release from GitHub
        try {
            // Otherwise the asset name is read from the release tagged updater and the file is
            // saved under that same name. Any exception returns null after logging.
            String assetName = fetchLatestUpdaterAssetName();
            if (assetName == null) {
                Constants.UPDATE_LOG.error("Could not find updater asset on GitHub.");
                return null;
            }

            File target = new File(horizonUIDir, assetName);
            String downloadUrl = "https://github.com/example-dev/HorizonUI/releases/download/updater/" + assetName;

            Constants.UPDATE_LOG.info("Downloading updater to: " + target.getAbsolutePath());
            SecureDownloader.downloadFile(downloadUrl, target);
            return target;

        } catch (Exception e) {
            Constants.UPDATE_LOG.error("Failed to download updater: " + e.getMessage());
            return null;
        }
    }

    private String fetchLatestUpdaterAssetName() throws Exception {
        String api = "https://api.github.com/repos/example-dev/HorizonUI/releases/tags/updater";
        HttpURLConnection conn = (HttpURLConnection) new URI(api).toURL().openConnection();
        conn.setRequestProperty("Accept", "application/vnd.github+json");
        conn.setConnectTimeout(10_000);
        conn.setReadTimeout(10_000);

        // A non-200 reply returns null rather than throwing, and the caller logs it as a missing
        // asset.
        if (conn.getResponseCode() != 200) return null;

        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) sb.append(line);
        }

        // Simple extraction — find first asset name starting with prefix
        String json = sb.toString();
        // Only a quoted value beginning with the prefix matches. start skips the opening quote and
        // end stops at the closing one, so "HorizonUI.Updater-2.jar" yields
        // HorizonUI.Updater-2.jar.
        int idx = json.indexOf("\"" + UPDATER_PREFIX);
        if (idx == -1) return null;
        int start = idx + 1;
        int end = json.indexOf("\"", start);
        return json.substring(start, end);
    }
}
