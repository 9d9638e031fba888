/*
 * Starts the updater jar in its own Java process and returns without waiting. Its five arguments
 * keep a fixed positional order, it runs from the jar's folder, and it shares the game's console
 * streams.
 */
package org.bridazo.horizonui.update;

import java.io.File;
import java.io.IOException;

import org.bridazo.horizonui.utils.JavaRuntime;

public class UpdateLauncher {
    public static void launch(File updaterJar, String currentVersion, String mcVersion, String loader, String versionState, String instancePath) throws IOException {
        new ProcessBuilder(
                JavaRuntime.binary(),
                "-jar", updaterJar.getAbsolutePath(),
                currentVersion, mcVersion, loader, versionState, instancePath
        ).directory(updaterJar.getParentFile())
                .inheritIO()
                .start();
    }
}
