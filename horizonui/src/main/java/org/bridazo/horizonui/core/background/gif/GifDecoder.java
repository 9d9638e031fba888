/*
 * Turns a GIF stream into a sequence of full-screen images. decode drives the ImageIO reader frame
 * by frame. It reads the logical screen size from the stream metadata and each frame's position,
 * delay and disposal from the image metadata. Each frame is drawn onto one shared int canvas, a
 * copy of the canvas goes to a sink, and then the disposal is applied so the next frame starts
 * from the right state. decodeAll and decodeFirstFrame differ only in their frame limit and in
 * what their sink keeps, and every NativeImage handed out is new and belongs to the caller.
 */
package org.bridazo.horizonui.core.background.gif;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.w3c.dom.Node;

import org.bridazo.horizonui.core.background.BackgroundRenderer;
import org.bridazo.horizonui.utils.McCompat;

/**
 * Decodes GIFs through the JDK's ImageIO reader. Every frame is composited onto the full logical
 * screen, honouring each frame's offset, transparency and disposal method, so each result is a
 * complete picture.
 */
public final class GifDecoder {

    /**
     * The names of the JDK GIF reader's native metadata formats. The node and attribute names read
     * below come from these trees.
     */
    private static final String IMAGE_FORMAT = "javax_imageio_gif_image_1.0";
    private static final String STREAM_FORMAT = "javax_imageio_gif_stream_1.0";

    private GifDecoder() {}

    /**
     * Every frame with its delay in milliseconds. A delay of 0 stays 0, so playback uses the
     * configured fps for that frame. The stream is read but not closed.
     */
    public static List<BackgroundRenderer.FrameSlot> decodeAll(InputStream in) throws IOException {
        List<BackgroundRenderer.FrameSlot> frames = new ArrayList<>();
        // Integer.MAX_VALUE means no limit, so the loop ends only when the reader runs out of
        // frames.
        decode(in, Integer.MAX_VALUE, (img, delayMs) -> frames.add(new BackgroundRenderer.FrameSlot(img, delayMs)));
        return frames;
    }

    /**
     * The first frame composited onto the logical screen, or null if the GIF has no frames.
     */
    public static NativeImage decodeFirstFrame(InputStream in) throws IOException {
        NativeImage[] first = new NativeImage[1];
        // With a limit of 1, at most one frame is read, so first[0] is set at most once. The array
        // lets the lambda write the result.
        decode(in, 1, (img, delayMs) -> first[0] = img);
        return first[0];
    }

    @FunctionalInterface
    private interface FrameSink {
        void accept(NativeImage image, int delayMs);
    }

    /**
     * Frames are read by index until the reader throws IndexOutOfBoundsException, which is how it
     * signals the end, and maxFrames caps the count. Each image passed to the sink is a fresh copy
     * of the canvas, so later drawing does not change it.
     */
    private static void decode(InputStream in, int maxFrames, FrameSink sink) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        if (!readers.hasNext()) throw new IOException("No GIF reader available");
        ImageReader reader = readers.next();
        try (ImageInputStream stream = new MemoryCacheImageInputStream(in)) {
            // seekForwardOnly is false so that frames can be looked up by index, and
            // ignoreMetadata is false because the metadata is read below.
            reader.setInput(stream, false, false);

            Node lsd = child(reader.getStreamMetadata().getAsTree(STREAM_FORMAT), "LogicalScreenDescriptor");
            // A missing descriptor or size attribute falls back to 0.
            int sw = intAttr(lsd, "logicalScreenWidth", 0), sh = intAttr(lsd, "logicalScreenHeight", 0);
            // ARGB ints in row-major order, indexed as y * sw + x, starting fully transparent.
            int[] canvas = new int[sw * sh];

            for (int i = 0; i < maxFrames; i++) {
                IIOMetadata meta;
                BufferedImage frame;
                try {
                    meta = reader.getImageMetadata(i);
                    frame = reader.read(i);
                } catch (IndexOutOfBoundsException end) {
                    break;
                }

                Node root = meta.getAsTree(IMAGE_FORMAT);
                Node desc = child(root, "ImageDescriptor");
                Node gce = child(root, "GraphicControlExtension");
                int left = intAttr(desc, "imageLeftPosition", 0);
                int top = intAttr(desc, "imageTopPosition", 0);
                // GIF delays are in hundredths of a second, so a delayTime of 4 becomes 40 ms. A
                // frame without a graphic control extension gets 0.
                int delayMs = intAttr(gce, "delayTime", 0) * 10;
                // Without a graphic control extension the frame is left in place, the same as the
                // none and doNotDispose methods.
                String disposal = strAttr(gce, "disposalMethod", "none");

                // restoreToPrevious needs the canvas as it was before this frame, so the copy must
                // be taken before draw.
                int[] before = "restoreToPrevious".equals(disposal) ? canvas.clone() : null;
                draw(canvas, sw, sh, frame, left, top);
                // The frame is emitted before its disposal, so the disposal only changes what the
                // next frame is drawn over.
                sink.accept(toImage(canvas, sw, sh), delayMs);

                switch (disposal) {
                    // Only the frame's own rectangle is cleared to transparent, not the whole
                    // screen.
                    case "restoreToBackgroundColor" -> clearRect(canvas, sw, sh, left, top, frame.getWidth(), frame.getHeight());
                    case "restoreToPrevious" -> System.arraycopy(before, 0, canvas, 0, canvas.length);
                    default -> { }
                }
            }
        } finally {
            reader.dispose();
        }
    }

    /**
     * Transparent frame pixels leave the canvas as it was; the part of a frame outside the screen
     * is cut off.
     */
    private static void draw(int[] canvas, int sw, int sh, BufferedImage frame, int left, int top) {
        int fw = frame.getWidth();
        int fh = frame.getHeight();
        int[] px = frame.getRGB(0, 0, fw, fh, null, 0, fw);
        // The loops start at -top and -left when the frame sits partly above or to the left of the
        // screen. For example, top = -3 skips the frame's first three rows. They stop at the end
        // of the frame or at the edge of the screen, whichever comes first.
        for (int y = Math.max(0, -top); y < fh && top + y < sh; y++) {
            for (int x = Math.max(0, -left); x < fw && left + x < sw; x++) {
                int argb = px[y * fw + x];
                // Only zero alpha counts as transparent. Any other alpha replaces the canvas pixel
                // outright, with no blending.
                if ((argb >>> 24) != 0) canvas[(top + y) * sw + left + x] = argb;
            }
        }
    }

    private static void clearRect(int[] canvas, int sw, int sh, int left, int top, int w, int h) {
        // The rectangle is clamped to the screen on all four sides.
        for (int y = Math.max(0, top); y < Math.min(sh, top + h); y++) {
            for (int x = Math.max(0, left); x < Math.min(sw, left + w); x++) {
                canvas[y * sw + x] = 0;
            }
        }
    }

    private static NativeImage toImage(int[] canvas, int sw, int sh) {
        NativeImage img = new NativeImage(sw, sh, false);
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                McCompat.setPixel(img, x, y, canvas[y * sw + x]);
            }
        }
        return img;
    }

    /**
     * Returns the first direct child with that name, or null. A null parent also gives null, so
     * lookups can be chained through absent nodes.
     */
    private static Node child(Node parent, String name) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) return n;
        }
        return null;
    }

    private static String strAttr(Node node, String name, String fallback) {
        if (node == null || node.getAttributes() == null) return fallback;
        Node attr = node.getAttributes().getNamedItem(name);
        return attr != null ? attr.getNodeValue() : fallback;
    }

    private static int intAttr(Node node, String name, int fallback) {
        try {
            // A missing attribute parses the fallback's own text, and non-numeric text also gives
            // the fallback.
            return Integer.parseInt(strAttr(node, name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
