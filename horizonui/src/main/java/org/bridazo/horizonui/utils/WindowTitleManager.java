/*
 * Keeps the window title in line with what the player is doing: a per-screen label while a screen
 * is open, a singleplayer or multiplayer label with the world or server name while playing, and
 * the base title otherwise. Every entry point builds a string and hands it to setTitle, which
 * remembers the last title in currentTitle and writes to the window only when the text changes, so
 * updateInGameTitle and forceUpdate are cheap to call repeatedly.
 */
package org.bridazo.horizonui.utils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.multiplayer.ClientLevel;

public class WindowTitleManager {
        private static final String BASE_TITLE = "HorizonUI";
        /**
         * Starts equal to BASE_TITLE, so a first update or reset that resolves to the base title
         * leaves the window untouched.
         */
        private static String currentTitle = BASE_TITLE;
        /**
         * Holds the last non-empty singleplayer world name, reused when the name cannot be read.
         */
        private static String lastKnownWorld = "";
        /**
         * Changed only through setIsMultiplayer; getInGameTitle decides multiplayer itself from
         * isLocalServer.
         */
        private static boolean isMultiplayer = false;

        public static void updateTitle(Screen screen) {
            Minecraft mc = Minecraft.getInstance();

            String newTitle = BASE_TITLE;

            // With no screen and no level, for example after leaving a world, the title falls back
            // to BASE_TITLE.
            if (screen == null) {
                if (mc.level != null) {
                    newTitle = getInGameTitle(mc);
                }
            } else {
                newTitle = getScreenTitle(screen);
            }
            setTitle(newTitle);
        }

        public static void updateInGameTitle() {
            Minecraft mc = Minecraft.getInstance();
            // Does nothing while a screen is open, so it cannot overwrite that screen's label.
            if (mc.level != null && mc.gui.screen() == null) {
                setTitle(getInGameTitle(mc));
            }
        }

        public static void forceUpdate() {
            Minecraft mc = Minecraft.getInstance();
            updateTitle(mc.gui.screen());
        }

        public static void reset() {
            setTitle(BASE_TITLE);
        }

        private static String getInGameTitle(Minecraft mc) {
            ClientLevel level = mc.level;
            if (level == null) return BASE_TITLE;
            // Playing on the client's own integrated server counts as singleplayer, anything else
            // as multiplayer. Example: world "New World" gives "HorizonUI - Singleplayer (New
            // World)", and an empty name drops the parentheses.
            boolean isCurrentlyMultiplayer = !mc.isLocalServer();

            if (isCurrentlyMultiplayer) {
                String serverName = getServerName(mc);
                return BASE_TITLE + " - Multiplayer" + (serverName.isEmpty() ? "" : " (" + serverName + ")");
            } else {
                String worldName = getWorldName(mc);
                return BASE_TITLE + " - Singleplayer" + (worldName.isEmpty() ? "" : " (" + worldName + ")");
            }
        }

        private static String getScreenTitle(Screen screen) {
            if (screen instanceof TitleScreen) {
                return BASE_TITLE + " - Main Menu";
            } else if (screen instanceof SelectWorldScreen) {
                return BASE_TITLE + " - Select World";
            } else if (screen instanceof JoinMultiplayerScreen) {
                return BASE_TITLE + " - Multiplayer";
            } else if (screen instanceof OptionsScreen) {
                return BASE_TITLE + " - Options";
            } else if (screen instanceof InventoryScreen) {
                return BASE_TITLE + " - Inventory";
            } else if (screen instanceof CreativeModeInventoryScreen) {
                return BASE_TITLE + " - Creative Inventory";
            } else if (screen instanceof AbstractContainerScreen<?> container) {
                return BASE_TITLE + " - " + getContainerTitle(container);
            } else if (screen instanceof PauseScreen) {
                return BASE_TITLE + " - Paused";
            } else if (screen instanceof DeathScreen) {
                return BASE_TITLE + " - You Died!";
            } else if (screen instanceof LevelLoadingScreen) {
                return BASE_TITLE + " - Loading...";
            } else if (!screen.getTitle().getString().isEmpty()) {
                String screenTitle = screen.getTitle().getString();
                if (screenTitle.contains(BASE_TITLE)) {
                    return screenTitle;
                } else {
                    return BASE_TITLE + " - " + screenTitle;
                }
            } else {
                return BASE_TITLE;
            }
        }

        private static String getContainerTitle(AbstractContainerScreen<?> screen) {
            return screen.getTitle().getString();
        }

        private static String getWorldName(Minecraft mc) {
            // Any exception from the lookup is swallowed and the method returns lastKnownWorld,
            // which may still hold an earlier world's name or be empty.
            try {
                assert mc.getSingleplayerServer() != null;
                String levelName = mc.getSingleplayerServer().getWorldData().getLevelName();
                if (!levelName.isEmpty()) {
                    lastKnownWorld = levelName;
                    return levelName;
                }
            } catch (Exception ignored) {}
            return lastKnownWorld;
        }

        private static String getServerName(Minecraft mc) {
            try {
                // Prefers the saved server name, then its address, and yields an empty string when
                // neither is set or the lookup throws.
                if (mc.getCurrentServer() == null) return "";

                String name = mc.getCurrentServer().name;
                if (!name.isEmpty()) return name;

                String ip = mc.getCurrentServer().ip;
                return ip.isEmpty() ? "" : ip;
            } catch (Exception e) {
                return "";
            }
        }

        private static void setTitle(String title) {
            // Null titles and repeats are dropped, so the window is written only when the text
            // actually changes.
            if (title == null || title.equals(currentTitle)) return;

            currentTitle = title;
            Minecraft mc = Minecraft.getInstance();
            mc.getWindow().setTitle(title);
        }

        public static String getCurrentTitle() {
            return currentTitle;
        }

        public static String getBaseTitle() {
            return BASE_TITLE;
        }

        public static boolean isMultiplayer() {
            return isMultiplayer;
        }

        public static void setIsMultiplayer(boolean isMultiplayer) {
            WindowTitleManager.isMultiplayer = isMultiplayer;
        }
    }
