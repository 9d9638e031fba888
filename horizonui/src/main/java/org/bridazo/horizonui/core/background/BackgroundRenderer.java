/*
 * Loads and draws a menu backdrop chosen by name from resource-pack folders under
 * "background/<name>". "default", or a folder holding one image, is decoded lazily into a single
 * static texture. A folder with a GIF, or with several numbered PNG/JPEG frames, is decoded on a
 * daemon thread and then uploaded on the render thread as one texture per frame. Every switch
 * bumps a session counter, cancels the old loader and frees old textures, and loaders publish only
 * if their session is still current. renderBackground advances playback by wall-clock time, while
 * renderFrozenFrame repeats the last frame shown. Lookup helpers cache the name list, thumbnails,
 * GIF flags and pack creators.
 */
package org.bridazo.horizonui.core.background;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.background.gif.GifDecoder;
import org.bridazo.horizonui.core.config.Config;
import org.bridazo.horizonui.utils.GfxBlit;
import org.bridazo.horizonui.utils.ImageUtils;
import org.bridazo.horizonui.utils.McCompat;

public class BackgroundRenderer {

    /**
     * One decoded frame and its display time; PNG sequences use 0 ms, which advancePlaybackIndex
     * replaces with the configured fps.
     */
    public record FrameSlot(NativeImage image, int delayMs) {
    }

    /**
     * Work done on the loader thread for the session it was spawned under; exceptions are caught
     * and logged by spawnLoader.
     */
    @FunctionalInterface
    private interface LoaderTask {
        void run(int sessionId) throws Exception;
    }

    /**
     * One fixed key, so at most one static texture is registered at a time.
     */
    private static final Identifier STATIC_KEY =
            Identifier.fromNamespaceAndPath("horizonui", "bg_static");

    // The single static background, uploaded once into a dedicated GPU texture
    // and then covered onto the backdrop.
    private static DynamicTexture staticTexture;
    private static Identifier staticSource;      // resource it was decoded from
    /**
     * -1 means no texture is uploaded; renderStatic draws nothing while either size is 0 or less.
     */
    private static int staticTexW = -1;
    private static int staticTexH = -1;

    // Animated playback keeps GPU-uploaded frames in parallel arrays (idx -> frame).
    // Updated on the render thread.
    private static Identifier[] gpuFrameKeys;
    private static int[] gpuFrameWidths;
    private static int[] gpuFrameHeights;
    /**
     * Millisecond timestamp at which the current frame started; 0 means playback has not started
     * and the next draw seeds it.
     */
    private static long frameClock = 0L;
    private static int playbackIndex = 0;
    /**
     * Copy of the last playback index, so a frozen draw shows what was on screen last.
     */
    private static int frozenIndex = 0;
    /**
     * -1 forces a fresh read of the fps from Config; every switch resets it.
     */
    private static int cachedBackgroundFps = -1;

    private static String activeName = "default";
    /**
     * Volatile because loader threads write these flags while the render thread reads them.
     */
    private static volatile boolean isStatic = false;
    private static volatile boolean decoding = false;
    private static volatile boolean animationPaused = false;

    /**
     * Candidate images for the static path; only element 0 is ever drawn.
     */
    private static Identifier[] pngFrames;
    private static int[] frameDelays;

    // Monotonic session id. Every background switch increments it; an in-flight
    // loader compares its captured id to the live one and discards its results
    // instead of mutating whatever is currently active.
    private static final AtomicInteger sessionGen = new AtomicInteger(0);
    private static volatile Thread loaderThread;

    /**
     * These caches are keyed by the name exactly as callers pass it, so "Nebula" and "nebula" get
     * separate entries.
     */
    private static final Map<String, Identifier> THUMBNAIL_CACHE = new HashMap<>();
    private static final Map<String, String> CREATOR_CACHE = new HashMap<>();
    private static final Map<String, Boolean> GIF_TYPE_CACHE = new HashMap<>();
    private static String[] cachedBackgroundList;
    /**
     * Session id the cached list was built under; any background switch makes the list stale.
     */
    private static int cachedBackgroundListGen = -1;


    static void selectBackground(String name) {
        // Bumped before the old loader is cancelled, so a loader that outlives the join already
        // sees a mismatch and discards its frames.
        int session = sessionGen.incrementAndGet();
        cancelLoader();

        // Drop the textures of the previous background.
        releaseGpuFrames();
        releaseStaticTexture();
        cachedBackgroundFps = -1;

        // Null or empty selects "default", and other names are lowercased, e.g. "Nebula" becomes
        // "nebula".
        activeName = (name == null || name.isEmpty()) ? "default" : name.toLowerCase();
        playbackIndex = 0;
        frozenIndex = 0;
        frameClock = 0L;

        // The built-in image is drawn through the static path, and no loader thread is needed.
        if (activeName.equals("default")) {
            isStatic = true;
            decoding = false;
            pngFrames = new Identifier[]{
                    Identifier.fromNamespaceAndPath("horizonui", "background/default/default.png")};
            return;
        }

        ResourceManager rm = Minecraft.getInstance().getResourceManager();

        // A GIF anywhere in the folder takes precedence over image frames; if there are several,
        // the map's iteration order picks one.
        Optional<Identifier> gifLoc = rm.listResources(
                        "background/" + activeName,
                        loc -> loc.getPath().toLowerCase().endsWith(".gif"))
                .keySet().stream().findFirst();

        if (gifLoc.isPresent()) {
            isStatic = false;
            decoding = true;
            spawnLoader(s -> loadGif(gifLoc.get(), rm, s), session);
            return;
        }

        // Stored before the length checks, so a single image is available to renderStatic, which
        // decodes it on first draw.
        Identifier[] frames = scanFrames(activeName, rm);
        pngFrames = frames;

        if (frames.length == 0) return;

        if (frames.length == 1) {
            isStatic = true;
            decoding = false;
            return;
        }

        // Two or more frames make an animation; the loading splash shows until uploadGpuFrames
        // clears decoding.
        isStatic = false;
        decoding = true;
        spawnLoader(s -> loadPngSequence(frames, rm, s), session);
    }


    /**
     * Static takes precedence over the loading splash, and the splash over animated frames; this
     * call advances playback.
     */
    public static void renderBackground(GuiGraphicsExtractor g, int width, int height, float delta) {
        if (isStatic) {
            renderStatic(g, width, height);
            return;
        }
        if (decoding) {
            renderLoadingSplash(g, width, height);
            return;
        }
        renderAnimatedFrame(g, width, height, false);
    }

    public static void renderFrozenFrame(GuiGraphicsExtractor g, int width, int height) {
        if (isStatic) {
            renderStatic(g, width, height);
            return;
        }
        // Also covers an animation whose loader finished without any frames.
        if (decoding || gpuFrameKeys == null || gpuFrameKeys.length == 0) {
            renderLoadingSplash(g, width, height);
            return;
        }
        renderAnimatedFrame(g, width, height, true);
    }

    public static void setAnimationPaused(boolean paused) {
        animationPaused = paused;
    }

    /**
     * Clears name, thumbnail and GIF lookups but keeps creator names; releaseAll clears those too.
     */
    public static void invalidateBackgroundList() {
        cachedBackgroundList = null;
        cachedBackgroundListGen = -1;
        THUMBNAIL_CACHE.clear();
        GIF_TYPE_CACHE.clear();
    }

    public static String[] getAvailableBackgrounds() {
        int gen = sessionGen.get();
        // Reused only while no background switch has happened since it was built.
        if (cachedBackgroundList != null && cachedBackgroundListGen == gen) {
            return cachedBackgroundList;
        }
        ResourceManager rm = Minecraft.getInstance().getResourceManager();
        Set<String> found = new HashSet<>();
        rm.listResources("background", loc -> {
            String p = loc.getPath().toLowerCase();
            return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif");
        }).forEach((loc, res) -> {
            // For "background/nebula/frame1.png" the parts are "background", "nebula" and
            // "frame1.png", so "nebula" is recorded; a HashSet leaves the result unordered.
            String[] parts = loc.getPath().split("/");
            if (parts.length >= 2) found.add(parts[1].toLowerCase());
        });
        cachedBackgroundList = found.toArray(new String[0]);
        cachedBackgroundListGen = gen;
        return cachedBackgroundList;
    }

    public static boolean isGifBackground(String name) {
        if (name == null) return false;
        Boolean cached = GIF_TYPE_CACHE.get(name);
        // Both true and false results are cached until invalidateBackgroundList or releaseAll.
        if (cached != null) return cached;
        boolean result = !Minecraft.getInstance().getResourceManager()
                .listResources("background/" + name.toLowerCase(), loc -> loc.getPath().toLowerCase().endsWith(".gif"))
                .isEmpty();
        GIF_TYPE_CACHE.put(name, result);
        return result;
    }

    public static Identifier getThumbnailLoc(String name) {
        if (name == null || name.isEmpty()) return null;
        if (name.equals("default")) {
            return Identifier.fromNamespaceAndPath("horizonui", "background/default/default.png");
        }
        // containsKey is used rather than a null check, so a folder with no usable image is
        // remembered as null instead of being rescanned.
        if (THUMBNAIL_CACHE.containsKey(name)) return THUMBNAIL_CACHE.get(name);
        ResourceManager rm = Minecraft.getInstance().getResourceManager();
        String folder = "background/" + name.toLowerCase();
        Optional<Identifier> gifLoc = rm.listResources(folder, loc -> loc.getPath().toLowerCase().endsWith(".gif"))
                .keySet().stream().findFirst();
        Identifier result;
        if (gifLoc.isPresent()) {
            // The GIF file itself is the thumbnail; otherwise the first frame in scanFrames'
            // numeric order is used.
            result = gifLoc.get();
        } else {
            Identifier[] frames = scanFrames(name, rm);
            result = frames.length > 0 ? frames[0] : null;
        }
        THUMBNAIL_CACHE.put(name, result);
        return result;
    }

    public static String getExtensionCreator(String bgName) {
        // null and "default", in any case, return a fixed built-in creator name without reading
        // any pack.
        if (bgName == null || bgName.equalsIgnoreCase("default")) return "Aster Vale";
        if (CREATOR_CACHE.containsKey(bgName)) return CREATOR_CACHE.get(bgName);
        Identifier thumbLoc = getThumbnailLoc(bgName);
        if (thumbLoc == null) return "Unknown";
        try {
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(thumbLoc);
            if (res.isPresent()) {
                // The creator comes from the "pack.creator" field of the pack.mcmeta in whichever
                // pack supplied the thumbnail.
                String packId = res.get().sourcePackId();
                Pack pack = Minecraft.getInstance().getResourcePackRepository().getPack(packId);
                if (pack != null) {
                    try (PackResources resources = pack.open()) {
                        IoSupplier<InputStream> supplier = resources.getRootResource("pack.mcmeta");
                        if (supplier != null) {
                            try (InputStream is = supplier.get()) {
                                JsonObject json =
                                        JsonParser.parseReader(
                                                new InputStreamReader(is, StandardCharsets.UTF_8)
                                        ).getAsJsonObject();
                                if (json.has("pack")) {
                                    JsonObject packObj = json.getAsJsonObject("pack");
                                    if (packObj.has("creator")) {
                                        String creator = packObj.get("creator").getAsString();
                                        CREATOR_CACHE.put(bgName, creator);
                                        return creator;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Constants.LOG.error("Failed to read creator from pack.mcmeta for background: " + bgName);
        }
        // A missing pack, file or field, or a read error, is cached as "Unknown", so the pack is
        // not reopened on later calls.
        CREATOR_CACHE.put(bgName, "Unknown");
        return "Unknown";
    }

    public static String getActiveName() {
        return activeName;
    }

    public static boolean isUsingExtension() {
        return !activeName.equals("default");
    }

    public static void releaseAll() {
        // Reruns itself on the render thread, because texture release has to happen there.
        if (!RenderSystem.isOnRenderThread()) {
            McCompat.runOnRenderThread(BackgroundRenderer::releaseAll);
            return;
        }
        // A new session id, so a loader that outlives cancelLoader discards its results.
        sessionGen.incrementAndGet();
        cancelLoader();
        releaseGpuFrames();
        releaseStaticTexture();
        pngFrames = null;
        isStatic = false;
        decoding = false;
        animationPaused = false;
        frameClock = 0L;
        playbackIndex = 0;
        frozenIndex = 0;
        cachedBackgroundFps = -1;
        cachedBackgroundList = null;
        cachedBackgroundListGen = -1;

        THUMBNAIL_CACHE.clear();
        CREATOR_CACHE.clear();
        GIF_TYPE_CACHE.clear();
    }


    // Spawns the active loader on a fresh daemon thread bound to `session`.
    private static void spawnLoader(LoaderTask task, int session) {
        Thread t = new Thread(() -> {
            try {
                task.run(session);
            } catch (InterruptedException e) {
                // Interruption comes from cancelLoader when a newer session has taken over, so it
                // ends quietly and leaves decoding to that newer session.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                Constants.LOG.error("Background loader failed for: " + activeName);
                Constants.LOG.printStackTrace(e, "BackgroundRenderer: ", "loader");
                // Cleared only for the current session, so a stale failure cannot hide a newer
                // load's splash.
                if (sessionGen.get() == session) decoding = false;
            }
        }, "HorizonUI-BgLoader");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        // Published before start, so cancelLoader can reach a thread that has not begun running
        // yet.
        loaderThread = t;
        t.start();
    }

    private static void loadGif(Identifier loc, ResourceManager rm, int session) throws Exception {
        List<FrameSlot> frames;
        try (InputStream s = rm.getResource(loc).get().open()) {
            // The whole GIF is decoded before the session check, so a cancelled GIF load still
            // finishes decoding and then frees its frames.
            frames = GifDecoder.decodeAll(s);
        }
        if (sessionGen.get() != session) {
            closeFrames(frames);
            return;
        }
        if (frames.isEmpty()) {
            // With no frames, decoding ends and renderBackground then draws nothing, because
            // renderAnimatedFrame finds no keys.
            decoding = false;
            return;
        }
        applyLoadedFrames(frames, session);
    }

    private static void loadPngSequence(Identifier[] frames, ResourceManager rm, int session) throws Exception {
        List<FrameSlot> loaded = new ArrayList<>();
        for (Identifier loc : frames) {
            // Checked before every frame, so a switch or interrupt stops the sequence between
            // files and frees what was already decoded.
            if (Thread.currentThread().isInterrupted() || sessionGen.get() != session) {
                closeFrames(loaded);
                return;
            }
            Optional<Resource> res = rm.getResource(loc);
            // Missing resources and frames that fail to decode are skipped, so the animation may
            // have fewer frames than files.
            if (res.isEmpty()) continue;
            try (InputStream s = res.get().open()) {
                NativeImage img = ImageUtils.loadNativeImage(s, loc.getPath());
                if (img != null) {
                    img = ImageUtils.limitBackgroundSize(img);
                    loaded.add(new FrameSlot(img, 0));
                }
            } catch (Exception e) {
                Constants.LOG.error("Failed to decode frame: " + loc);
            }
        }
        if (sessionGen.get() != session) {
            closeFrames(loaded);
            return;
        }
        if (loaded.isEmpty()) {
            decoding = false;
            return;
        }
        applyLoadedFrames(loaded, session);
    }

    private static void applyLoadedFrames(List<FrameSlot> frames, int session) {
        if (sessionGen.get() != session) {
            closeFrames(frames);
            return;
        }

        int[] delays = new int[frames.size()];
        NativeImage[] images = new NativeImage[frames.size()];
        for (int i = 0; i < frames.size(); i++) {
            FrameSlot slot = frames.get(i);
            // Every frame, GIF or PNG, goes through the size limit here before upload.
            images[i] = ImageUtils.limitBackgroundSize(slot.image());
            delays[i] = slot.delayMs();
        }

        // Uploads run directly on the render thread or are queued to it; from the loader thread
        // they are always queued.
        if (RenderSystem.isOnRenderThread()) {
            uploadGpuFrames(session, images, delays);
        } else {
            McCompat.runOnRenderThread(() -> uploadGpuFrames(session, images, delays));
        }
    }

    // Uploads the decoded frames to GPU textures and records their keys and sizes in parallel arrays.
    private static void uploadGpuFrames(int session, NativeImage[] images, int[] delays) {
        // Checked again because a queued upload can run after another switch; stale images are
        // closed instead of uploaded.
        if (sessionGen.get() != session) {
            for (NativeImage img : images) {
                if (img != null) img.close();
            }
            return;
        }

        releaseGpuFrames();
        int count = images.length;
        // Index i of keys, widths, heights and delays always describes the same frame; key
        // "bg_frame/i" reuses names across sessions, which is why the old frames are released
        // first.
        gpuFrameKeys = new Identifier[count];
        gpuFrameWidths = new int[count];
        gpuFrameHeights = new int[count];
        frameDelays = delays;

        for (int i = 0; i < count; i++) {
            NativeImage img = images[i];
            // A null image leaves a null key at that index, and renderAnimatedFrame skips drawing
            // it.
            if (img == null) continue;
            Identifier key = Identifier.fromNamespaceAndPath(
                    "horizonui", "bg_frame/" + i);
            DynamicTexture tex = McCompat.createDynamicTexture(img);
            tex.upload();
            Minecraft.getInstance().getTextureManager().register(key, tex);
            gpuFrameKeys[i] = key;
            gpuFrameWidths[i] = img.getWidth();
            gpuFrameHeights[i] = img.getHeight();
        }

        playbackIndex = 0;
        frozenIndex = 0;
        frameClock = 0L;
        // Cleared only after every array is filled, so animated drawing never starts on a
        // half-built frame set.
        decoding = false;
    }

    private static void closeFrames(List<FrameSlot> frames) {
        for (FrameSlot slot : frames) {
            if (slot.image() != null) slot.image().close();
        }
    }


    private static void renderAnimatedFrame(GuiGraphicsExtractor g, int width, int height, boolean frozen) {
        if (gpuFrameKeys == null || gpuFrameKeys.length == 0) return;

        // The clamp keeps a stale frozen index in range, e.g. 5 with 3 frames gives index 2.
        int index = frozen ? Math.min(frozenIndex, gpuFrameKeys.length - 1) : advancePlaybackIndex();
        Identifier key = gpuFrameKeys[index];
        if (key == null) return;
        int fw = gpuFrameWidths[index];
        int fh = gpuFrameHeights[index];
        if (fw <= 0 || fh <= 0) return;

        GfxBlit.cover(g, key, 0, 0, width, height, fw, fh);
    }

    // Advances playback using wall-clock time and per-frame delays; frames without a delay use the configured fps.
    private static int advancePlaybackIndex() {
        if (gpuFrameKeys == null || gpuFrameKeys.length == 0) return 0;

        long now = System.currentTimeMillis();
        // Seeding on first use means the first frame gets its full delay instead of switching at
        // once.
        if (frameClock == 0L) {
            frameClock = now;
        }

        if (!animationPaused && gpuFrameKeys.length > 1) {
            // A frame delay of 0 falls back to the configured fps, e.g. 20 fps gives 1000 / 20 =
            // 50 ms.
            long delay = frameDelays[playbackIndex] > 0
                    ? frameDelays[playbackIndex]
                    : 1000L / Math.max(1, backgroundFps());

            // At most one frame advances per call, so slow rendering slows playback rather than
            // skipping frames; while paused the clock is not reset, so the frame can change as
            // soon as playback resumes.
            if (now - frameClock >= delay) {
                playbackIndex = (playbackIndex + 1) % gpuFrameKeys.length;
                frameClock = now;
            }
        }

        frozenIndex = playbackIndex;
        return playbackIndex;
    }

    private static int backgroundFps() {
        if (cachedBackgroundFps <= 0) {
            // Config values below 1 are raised to 1, which also keeps the 1000 / fps division in
            // advancePlaybackIndex away from zero.
            cachedBackgroundFps = Math.max(1, Config.getInstance().getBackgroundFrame());
        }
        return cachedBackgroundFps;
    }

    private static void renderStatic(GuiGraphicsExtractor g, int width, int height) {
        if (pngFrames == null || pngFrames.length == 0) return;
        // The first draw after a switch triggers the decode and upload; later draws take the fast
        // path.
        ensureStaticTexture(pngFrames[0]);
        if (staticTexture == null || staticTexW <= 0 || staticTexH <= 0) return;

        GfxBlit.cover(g, STATIC_KEY, 0, 0, width, height, staticTexW, staticTexH);
    }

    private static void renderLoadingSplash(GuiGraphicsExtractor g, int width, int height) {
        // Opaque dark fill with grey text centred horizontally, with its top edge at mid-height.
        g.fill(0, 0, width, height, 0xFF141416);
        String text = "Loading Background...";
        int tw = Minecraft.getInstance().font.width(text);
        g.text(Minecraft.getInstance().font, text, (width - tw) / 2, height / 2, 0xFFAAAAAA);
    }

    // Decodes the static background and uploads it to the GPU once.
    private static void ensureStaticTexture(Identifier source) {
        if (source == null) return;
        // The existing texture is reused only if it came from the same resource.
        if (staticTexture != null && source.equals(staticSource)) return;
        releaseStaticTexture();
        // The old texture is released before the thread check, so off the render thread both the
        // release and the reload are queued.
        if (!RenderSystem.isOnRenderThread()) {
            McCompat.runOnRenderThread(() -> ensureStaticTexture(source));
            return;
        }
        try {
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(source);
            if (res.isEmpty()) return;
            NativeImage img;
            try (InputStream s = res.get().open()) {
                if (ImageUtils.isGif(source.getPath())) {
                    // A GIF source is reduced to its first frame.
                    img = GifDecoder.decodeFirstFrame(s);
                } else {
                    img = ImageUtils.loadNativeImage(s, source.getPath());
                }
            }
            if (img == null) return;

            // Limit oversize images, then upload to the GPU.
            img = ImageUtils.limitBackgroundSize(img);
            staticTexW = img.getWidth();
            staticTexH = img.getHeight();
            staticTexture = McCompat.createDynamicTexture(img);
            staticTexture.upload();
            Minecraft.getInstance().getTextureManager().register(STATIC_KEY, staticTexture);
            // Set last, so a failed decode leaves no source recorded and the next draw tries
            // again.
            staticSource = source;
        } catch (Exception e) {
            Constants.LOG.error("Failed to load static background: " + e.getMessage());
        }
    }

    private static void releaseStaticTexture() {
        if (staticTexture == null) return;
        if (RenderSystem.isOnRenderThread()) {
            // Unregistered from the texture manager before closing, so the key no longer maps to a
            // closed texture.
            Minecraft.getInstance().getTextureManager().release(STATIC_KEY);
            staticTexture.close();
            staticTexture = null;
            staticSource = null;
            staticTexW = -1;
            staticTexH = -1;
        } else {
            // Off the render thread the release is queued and nothing changes yet, so the fields
            // stay set until the queued call runs.
            McCompat.runOnRenderThread(BackgroundRenderer::releaseStaticTexture);
        }
    }

    private static void releaseGpuFrames() {
        if (gpuFrameKeys == null) return;
        if (!RenderSystem.isOnRenderThread()) {
            McCompat.runOnRenderThread(BackgroundRenderer::releaseGpuFrames);
            return;
        }
        for (Identifier key : gpuFrameKeys) {
            if (key != null) {
                // Fetched before release, because release drops the manager's entry and the
                // texture would otherwise become unreachable for close.
                DynamicTexture tex = (DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(key);
                Minecraft.getInstance().getTextureManager().release(key);
                if (tex != null) {
                    tex.close();
                }
            }
        }
        gpuFrameKeys = null;
        gpuFrameWidths = null;
        gpuFrameHeights = null;
        // Clearing the keys marks the animation as empty for renderFrozenFrame and
        // renderAnimatedFrame.
        frameDelays = null;
    }

    private static void cancelLoader() {
        Thread t = loaderThread;
        // Cleared first, so a later call never tries to cancel the same thread twice.
        loaderThread = null;
        if (t != null && t.isAlive()) {
            t.interrupt();
            try {
                // Waits at most 500 ms; a loader still running after that is stopped by the
                // session check, not by this join.
                t.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static Identifier[] scanFrames(String bgName, ResourceManager rm) {
        List<Identifier> list = new ArrayList<>();
        String folder = "background/" + bgName.toLowerCase();

        rm.listResources(folder, loc -> {
                    String p = loc.getPath().toLowerCase();
                    return (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg"))
                            && loc.getPath().startsWith(folder);
                })
                .forEach((loc, res) -> list.add(loc));

        // Sorts by the digits in each file name, e.g. "frame2.png" (2), "frame10.png" (10),
        // "cover.png" (no digits, last).
        list.sort(Comparator.comparingInt(loc -> extractDigits(loc.getPath())));

        // A lone image is kept even without digits, such as "cover.png".
        if (list.size() == 1) {
            return new Identifier[]{list.getFirst()};
        }

        // With two or more images, only names containing a digit are kept, so "cover.png" is
        // dropped from that example.
        return list.stream()
                .filter(loc -> {
                    String fn = loc.getPath().substring(loc.getPath().lastIndexOf('/') + 1);
                    return fn.matches(".*\\d+.*");
                })
                .toArray(Identifier[]::new);
    }

    /**
     * Joins all digits after the last slash into one number, e.g. "f1_v2.png" gives 12; a name
     * without digits gives Integer.MAX_VALUE so it sorts last.
     */
    private static int extractDigits(String path) {
        int lastSlash = path.lastIndexOf('/');
        int num = 0;
        boolean hasDigit = false;
        for (int i = lastSlash + 1; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c >= '0' && c <= '9') {
                num = num * 10 + (c - '0');
                hasDigit = true;
            }
        }
        return hasDigit ? num : Integer.MAX_VALUE;
    }
}
