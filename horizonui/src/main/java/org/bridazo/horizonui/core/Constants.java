/*
 * Holds values shared across the whole mod: named loggers, a translator backed by the game's
 * language files, the running game version, fields the loader entry fills in, and a factory for
 * daemon worker threads. The loader-set fields are plain static fields with no default, so they
 * stay null until the entry assigns them, and code that reads them must run after that. The config
 * folder comes from GameDirectory and is only read on first access.
 */
package org.bridazo.horizonui.core;

import java.io.File;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.bridazo.horizonui.logging.ApacheLogger;
import org.bridazo.horizonui.utils.McCompat;

/**
 * Shared loggers, the translator, game facts and the values the loader entries hand in before
 * HorizonUI starts.
 */
public final class Constants implements GameDirectory {
    public static final ApacheLogger LOG = new ApacheLogger("HorizonUI");
    public static final ApacheLogger RPC_LOG = new ApacheLogger("HorizonUI-RPC");
    public static final ApacheLogger UPDATE_LOG = new ApacheLogger("HorizonUI-Updater");

    /**
     * Resolves a language key with the game's own translations, so it follows the language files.
     */
    public static final Translator TRANSLATOR = (key, args) -> Component.translatable(key, args).getString();

    /**
     * Computed once, when Constants is first initialised.
     */
    public static final String MCVersion = McCompat.mcVersionName();

    /**
     * Set by the loader entry: the number of loaded mods.
     */
    public static Supplier<Integer> MOD_COUNT_SUPPLIER;
    /**
     * Set by the loader entry and null until then, like GAME_LOADER.
     */
    public static ModScreenSupplier MOD_SCREEN_SUPPLIER;
    public static String GAME_LOADER;

    /**
     * Counts every thread ever created, so thread names run HorizonUI-1, HorizonUI-2 and so on.
     * The count only grows.
     */
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ThreadFactory THREAD_FACTORY = task -> {
        Thread thread = new Thread(task, "HorizonUI-" + THREAD_COUNT.incrementAndGet());
        // Daemon threads never keep the game from exiting.
        thread.setDaemon(true);
        return thread;
    };

    private Constants() {
    }

    public static ThreadFactory getThreadFactory() {
        return THREAD_FACTORY;
    }

    @FunctionalInterface
    public interface Translator {
        String translate(String key, Object... args);
    }

    /**
     * Gives the running loader's mod list screen.
     */
    public interface ModScreenSupplier {
        Screen getModListScreen(Screen parentScreen);
    }
}

/**
 * What is read from the client's game directory. Constants.configDir is this field, inherited; an
 * interface is not initialised with the class that implements it, so the client is read on first
 * use, not when Constants loads (a dedicated server has no client).
 */
interface GameDirectory {
    /**
     * The "config" folder in the game directory.
     */
    String configDir = new File(Minecraft.getInstance().gameDirectory, "config").getPath();
}
