// Stand-in for Minecraft's utilities: opening an address prints it instead of starting a browser.
package net.minecraft.util;

public final class Util {
    private Util() {}

    public static OS getPlatform() {
        // Always LINUX here; Minecraft detects the host operating system.
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        public void openUri(String uri) {
            System.out.println("[open] " + uri);
        }
    }
}
