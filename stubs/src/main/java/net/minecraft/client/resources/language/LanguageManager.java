// Stand-in for Minecraft's language manager: English only.
package net.minecraft.client.resources.language;

/**
 * Empty: Minecraft's tracks the selected and available languages.
 */
public class LanguageManager {
}
