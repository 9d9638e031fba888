/*
 * Compile-time constants that keep the updater switched off and fix the distribution channel name.
 */
package org.bridazo.horizonui.core;

public final class DistributionFlags {
    public static final boolean UPDATER_ENABLED = false;
    public static final String CHANNEL = "curseforge";

    private DistributionFlags() {
    }
}
