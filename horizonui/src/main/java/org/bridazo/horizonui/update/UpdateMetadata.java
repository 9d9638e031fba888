/*
 * Holds a fetch result, with latestVersion null when not found and changelog empty when absent.
 */
package org.bridazo.horizonui.update;

public record UpdateMetadata(String latestVersion, String changelog) {
}
