/*
 * Static OpenGL texture helpers: uploadTexture copies a BufferedImage into a new 2D texture,
 * binding it through bindTexture before setting filters and data. mipmapsEnabled is computed once,
 * when the class loads, and decides whether mipmap generation is requested.
 */
package com.evterex.voxelmap.util;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GLContext;

import unnamed.bsu;
import unnamed.oa;

/** Texture helpers. */
public class TextureHelper {

    // Mipmaps are on where the GL can make them.
    public static boolean mipmapsEnabled = canMakeMipmaps();

    /**
     * If the capabilities cannot be read, as when no GL context is current, the exception is
     * caught and mipmaps stay off for the life of the class.
     */
    private static boolean canMakeMipmaps() {
        try {
            return GLContext.getCapabilities().OpenGL14;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // Uploads an image to a new texture and gives its id.
    public static int uploadTexture(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        // Four bytes per pixel: a 128×64 image gives 8192 pixels and a 32768-byte buffer.
        ByteBuffer buffer = BufferUtils.createByteBuffer(pixels.length << 2);
        for (int pixel : pixels) {
            // getRGB packs pixels as ARGB, so each pixel's bytes are reordered to red, green,
            // blue, alpha to fit the GL_RGBA upload.
            buffer.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
        }

        // Flip sets the limit to the bytes written and the position back to zero, so the upload
        // reads from the first pixel.
        buffer.flip();
        int id = GL11.glGenTextures();
        bindTexture(id);
        // This has to be set before glTexImage2D, because generation happens when the base level
        // is loaded.
        if (mipmapsEnabled) {
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_GENERATE_MIPMAP, GL11.GL_TRUE);
        }

        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
        return id;
    }

    public static void bindTexture(int id) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
    }

    public static void bindResourceTexture(oa location) {
        bsu.z().N().a(location);
    }

    public static void deleteTexture(int id) {
        GL11.glDeleteTextures(id);
    }
}
