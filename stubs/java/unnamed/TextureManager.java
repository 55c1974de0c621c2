package unnamed;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/** Stand-in for the host game's texture manager: a(location) binds a resource's texture, loading it once. */
public class TextureManager {

    private final Map<oa, Integer> textures = new HashMap<>();

    public void a(oa location) {
        Integer texture = this.textures.get(location);
        if (texture == null) {
            BufferedImage image;
            try (InputStream stream = bsu.z().O().a(location).b()) {
                image = ImageIO.read(stream);
            } catch (Exception e) {
                // A missing resource gives a blank placeholder.
                image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
                // The placeholder here is plain white, unlike the host's missing texture, which is
                // a magenta and black check.
                int[] white = new int[64 * 64];
                Arrays.fill(white, -1);
                image.setRGB(0, 0, 64, 64, white, 0, 64);
            }

            texture = GL11.glGenTextures();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            ByteBuffer buffer = BufferUtils.createByteBuffer(pixels.length * 4);
            for (int pixel : pixels) {
                buffer.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
            }

            buffer.flip();
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
            this.textures.put(location, texture);
        }

        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }
}
