/*
 * Builds the path to the running JVM's java launcher from the java.home property.
 */
package org.bridazo.horizonui.utils;

import java.nio.file.Path;

public class JavaRuntime {
    /**
     * The java executable of the runtime the game runs on.
     */
    public static String binary() {
        return Path.of(System.getProperty("java.home"), "bin", "java").toString();
    }
}
