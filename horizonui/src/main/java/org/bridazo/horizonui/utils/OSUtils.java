/*
 * Parses the specification version once, when the class loads, so it can be compared as a number.
 */
package org.bridazo.horizonui.utils;

public class OSUtils {
    /**
     * The Java specification version as a number: 1.8 for Java 8, 21 for Java 21.
     */
    public static final float JAVA_SPEC = Float.parseFloat(System.getProperty("java.specification.version"));
}
