/*
 * Decodes image bytes into NativeImage objects and shrinks large ones. A path ending in .png goes
 * through NativeImage.read; any other path, including null, is decoded by STB into native memory
 * and copied pixel by pixel. downscale and its wrapper limitBackgroundSize cap the longer side,
 * and the extension checks decide which paths count as supported or as GIF.
 */
package org.bridazo.horizonui.utils;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryUtil;

public class ImageUtils {

    public static final int MAX_BACKGROUND_PX = 1920;

    public static NativeImage loadNativeImage(byte[] bytes, String path) throws Exception {
        if (path != null && path.toLowerCase().endsWith(".png")) {
            try (InputStream s = new ByteArrayInputStream(bytes)) {
                return NativeImage.read(s);
            } catch (IOException e) {
                throw new IOException("Failed to load PNG: " + path, e);
            }
        }

        // buf, decoded and the three size buffers live in native memory outside the garbage
        // collector, so the finally blocks free each of them even when decoding throws.
        ByteBuffer buf = MemoryUtil.memAlloc(bytes.length);
        ByteBuffer decoded = null;
        try {
            buf.put(bytes).flip();
            IntBuffer w = MemoryUtil.memAllocInt(1);
            IntBuffer h = MemoryUtil.memAllocInt(1);
            IntBuffer c = MemoryUtil.memAllocInt(1);
            try {
                // Requesting 4 channels makes STB return four bytes per pixel whatever the source
                // holds, so each pixel can be read as one int.
                decoded = STBImage.stbi_load_from_memory(buf, w, h, c, 4);
                if (decoded == null) {
                    throw new IOException("STB decode failed: " + STBImage.stbi_failure_reason());
                }
                int iw = w.get(0);
                int ih = h.get(0);
                NativeImage img = new NativeImage(iw, ih, true);
                IntBuffer pixels = decoded.asIntBuffer();
                int[] row = new int[iw];
                for (int y = 0; y < ih; y++) {
                    pixels.position(y * iw);
                    pixels.get(row);
                    for (int x = 0; x < iw; x++) {
                        int abgr = row[x];
                        // Swaps the lowest and third bytes and keeps the other two: 0xFF112233
                        // becomes 0xFF332211.
                        int argb = (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF);
                        McCompat.setPixel(img, x, y, argb);
                    }
                }
                return img;
            } finally {
                MemoryUtil.memFree(w);
                MemoryUtil.memFree(h);
                MemoryUtil.memFree(c);
            }
        } finally {
            if (decoded != null) STBImage.stbi_image_free(decoded);
            MemoryUtil.memFree(buf);
        }
    }

    public static NativeImage loadNativeImage(InputStream stream, String path) throws Exception {
        // Reads the stream to its end but leaves closing it to the caller.
        return loadNativeImage(stream.readAllBytes(), path);
    }

    /**
     * Nearest-neighbour shrink: each target pixel copies the source pixel at its coordinates
     * divided by scale. For 3840x2160 with maxPx 1920, scale is 0.5, the result is 1920x1080 and
     * target (10,5) samples source (20,10).
     */
    public static NativeImage downscale(NativeImage src, int maxPx) {
        if (src == null || maxPx <= 0) return src;
        int w = src.getWidth();
        int h = src.getHeight();
        if (w <= maxPx && h <= maxPx) return src;

        float scale = (float) maxPx / Math.max(w, h);
        int nw = Math.max(1, Math.round(w * scale));
        int nh = Math.max(1, Math.round(h * scale));
        NativeImage dst = new NativeImage(nw, nh, false);
        for (int y = 0; y < nh; y++) {
            int sy = Math.min(h - 1, Math.round(y / scale));
            for (int x = 0; x < nw; x++) {
                int sx = Math.min(w - 1, Math.round(x / scale));
                int argb = McCompat.getPixel(src, sx, sy);
                McCompat.setPixel(dst, x, y, argb);
            }
        }
        // The source is closed once copied, so callers must use only the returned image; when no
        // scaling is needed the same open image comes back instead.
        src.close();
        return dst;
    }

    public static NativeImage limitBackgroundSize(NativeImage image) {
        return downscale(image, MAX_BACKGROUND_PX);
    }

    public static boolean isSupportedFormat(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        final String p = path.toLowerCase();
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif");
    }

    public static boolean isGif(String path) {
        return path != null && path.toLowerCase().endsWith(".gif");
    }
}
