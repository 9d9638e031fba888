/*
 * Static entry point that starts an asynchronous update check on a fresh UpdateService for each
 * call.
 */
package org.bridazo.horizonui.update;

import java.io.File;

public final class UpdateBootstrap {
    private UpdateBootstrap() {}

    public static void checkAsync(String currentVersion, String mcVersion, File instancePath) {
        new UpdateService().checkAsync(currentVersion, mcVersion, instancePath);
    }
}
