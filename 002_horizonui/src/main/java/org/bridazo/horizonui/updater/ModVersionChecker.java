/*
 * Fetches a promotions JSON for a mod, classifies the running version against the recommended and
 * latest builds for the current game version, and launches a notifier jar when outdated.
 * checkForUpdates does the work on a worker thread; the outcome lands in the static currentState
 * and targetVersion, shared by every instance, and the callback runs on that thread afterwards.
 */
package org.bridazo.horizonui.updater;

import java.util.Map;

import net.minecraft.client.Minecraft;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.updater.downloader.MavenJarDownloader;
import org.bridazo.horizonui.utils.FileUtils;
import org.bridazo.horizonui.utils.StringUtils;
import org.bridazo.horizonui.utils.UrlUtils;

public class ModVersionChecker
{
    private final String modID, updateURL, currentGameVersion;
    private String targetLatestVersion, targetRecommendedVersion;
    private final String normalizedCurrentVersion;

    /**
     * Stays PENDING while a check runs and also after one that had no update URL.
     */
    public static ModVersionChecker.UpdateState currentState = UpdateState.PENDING;
    public static String targetVersion;
    public String downloadUrl;

    public ModVersionChecker(final String modID, final String updateURL, final String currentVersion, final String versionTag, final String currentGameVersion) {
        this.modID = modID;
        this.updateURL = updateURL;
        this.currentGameVersion = currentGameVersion;

        // Example: currentVersion 1.0.0, versionTag beta.3 and game version 1.21 give
        // 1.0.0-beta.3+mc1.21, which normalizes to 1.0.0.
        final String currentVersionRaw = ((currentVersion + "-") + versionTag) + "+mc" + currentGameVersion;
        this.normalizedCurrentVersion = normalizeVersion(currentVersionRaw);
    }

    /**
     * Cuts everything from the first '+' and then from the first '-'; a string with neither passes
     * unchanged, and one starting with either becomes empty.
     */
    private String normalizeVersion(final String version) {

        String normalized = version;

        // drop build metadata after "+"
        final int plusIndex = normalized.indexOf('+');
        if (plusIndex != -1) {
            normalized = normalized.substring(0, plusIndex);
        }

        // drop pre-release label after "-"
        final int dashIndex = normalized.indexOf('-');
        if (dashIndex != -1) {
            normalized = normalized.substring(0, dashIndex);
        }

        return normalized;
    }

    public void flushData() {
        currentState = UpdateState.PENDING;
        targetRecommendedVersion = "";
        targetLatestVersion = "";
        targetVersion = "";
        downloadUrl = "";
    }

    public void checkForUpdates(final Runnable callback) {
        Constants.getThreadFactory().newThread(() -> process(callback)).start();
    }

    @SuppressWarnings("unchecked")
    private void process(final Runnable callback) {

        try {
            flushData();

            // With no URL the check ends here: the state stays PENDING and the finally block still
            // runs the callback.
            if (StringUtils.isNullOrEmpty(updateURL)) {
                return;
            }

            Constants.UPDATE_LOG.info("Starting version check for \"%s\" (MC %s) at \"%s\"", this.modID, this.currentGameVersion, this.updateURL);

            final String data = UrlUtils.getURLText(this.updateURL, "UTF-8");
            Constants.UPDATE_LOG.debugInfo("Received update data:\n%s", data);

            final Map<String, Object> json = FileUtils.getJsonData(data, Map.class);
            // A missing promos object makes the lookups below throw, which the catch turns into
            // FAILED.
            final Map<String, String> promos = (Map<String, String>)json.get("promos");

            this.downloadUrl = (String)json.get("homepage");
            // Keys are the game version plus a suffix, e.g. 1.21-recommended and 1.21-latest;
            // absent keys give null, treated as missing below.
            this.targetRecommendedVersion = promos.get(this.currentGameVersion + "-recommended");
            this.targetLatestVersion = promos.get(this.currentGameVersion + "-latest");

            final VersionComparator comparator = new VersionComparator();
            final boolean hasRecommended = !StringUtils.isNullOrEmpty(this.targetRecommendedVersion);
            final boolean hasLatest = !StringUtils.isNullOrEmpty(this.targetLatestVersion);

            // Recommended wins when present; with only a latest build the mod is treated as beta;
            // with neither the state is plain BETA and targetVersion stays empty.
            if (hasRecommended) {
                handleUpdateState(comparator, this.targetRecommendedVersion, this.targetLatestVersion, hasLatest);
            } else if (hasLatest) {
                handleBetaState(comparator, this.targetLatestVersion);
            } else {
                currentState = UpdateState.BETA;
            }

            logUpdateStatus();

            // Only these two states start the download, which is handed targetVersion, loader,
            // game version and the mods folder path.
            if (currentState == UpdateState.OUTDATED || currentState == UpdateState.BETA_OUTDATED) {
                MavenJarDownloader.downloadAndLaunch("https://downloads.example/update-notifier/releases/download/v1.1/update-notifier.jar",
                        "update-notifier-1.1.jar",
                        targetVersion,
                        Constants.GAME_LOADER,
                        Constants.MCVersion,
                        Minecraft.getInstance().gameDirectory.getAbsolutePath() + "/mods");
            }

        } catch (final Throwable t) {
            Constants.UPDATE_LOG.error("Failed to check for updates", t);
            currentState = UpdateState.FAILED;

        } finally {
            // The callback runs after success, early return or failure alike.
            if (callback != null) {
                callback.run();
            }
        }
    }

    private void handleUpdateState(final VersionComparator comparator,
                                   final String targetRecommendedVersion,
                                   final String targetLatestVersion,
                                   final boolean hasLatest) {
        // Example: recommended 1.0.0 with current 1.0.0 gives UP_TO_DATE; current 1.1.0 gives
        // AHEAD, or OUTDATED targeting latest 1.2.0 when that is higher; current 0.9.0 gives
        // OUTDATED targeting 1.0.0. UP_TO_DATE and AHEAD leave targetVersion empty.
        final int diff = comparator.compare(targetRecommendedVersion, this.normalizedCurrentVersion);

        if (diff == 0) {
            currentState = UpdateState.UP_TO_DATE;
        }
        else if (diff < 0) {
            currentState = UpdateState.AHEAD;

            if (hasLatest && comparator.compare(this.normalizedCurrentVersion, targetLatestVersion) < 0) {
                currentState = UpdateState.OUTDATED;
                targetVersion = targetLatestVersion;
            }
        }
        else {
            currentState = UpdateState.OUTDATED;
            targetVersion = targetRecommendedVersion;
        }
    }

    private void handleBetaState(final VersionComparator comparator, final String targetLatestVersion) {
        if (comparator.compare(this.normalizedCurrentVersion, targetLatestVersion) < 0) {
            currentState = UpdateState.BETA_OUTDATED;
        }
        else {
            currentState = UpdateState.BETA;
        }

        // targetVersion is set to the latest build whether or not the running version is behind
        // it.
        targetVersion = targetLatestVersion;
    }

    private void logUpdateStatus() {
        // Only OUTDATED logs a warning; BETA_OUTDATED is reported at info level like the rest.
        if (currentState == UpdateState.OUTDATED) {
            Constants.UPDATE_LOG.warn("Current version: \"%s\" is \"%s\" | Latest version: \"%s\"",
                    this.normalizedCurrentVersion, currentState.getDisplayName(), targetVersion);
        }
        else {
            Constants.UPDATE_LOG.info("Current version: \"%s\" is \"%s\"", this.normalizedCurrentVersion, currentState.getDisplayName());
        }
    }

    public enum UpdateState
    {
        FAILED,
        UP_TO_DATE("Latest"),
        AHEAD,
        OUTDATED,
        BETA_OUTDATED("Beta (Outdated)"),
        BETA,
        PENDING;

        private final String displayName;

        /**
         * Used by constants with no explicit label: the display name comes from the lowercased
         * constant name passed through StringUtils.formatWord.
         */
        UpdateState() {
            this.displayName = StringUtils.formatWord(this.name().toLowerCase());
        }

        UpdateState(final String name) {
            this.displayName = name;
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }
}
