/*
 * Keeps one path in a static field; each setFilePath() call replaces the previous one.
 */
package org.bridazo.horizonui.utils;

/**
 * Holds the path of the loader's mapping file that the entry names.
 */
public class MappingUtils {
    private static String filePath;

    public static void setFilePath(String path) {
        filePath = path;
    }
}
