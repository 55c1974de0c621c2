/*
 * Turns GL textures and image resources into BufferedImages and reshapes them (fill, crop, scale,
 * flip, pad, outline, trim), and keeps a cache of MapTile objects for the map. onUpdate watches
 * the current world and subworld name; any change clears the cache through reset. getTiles builds
 * the row-major grid of visible tiles and registers new ones in both tileMap (keyed "tileX,tileZ")
 * and the synchronized tiles list, and onChunkLoaded does the same for fresh chunks; both then
 * call trimTiles, which evicts and saves tiles. computeColumn samples one chunk column into four
 * ITileColumns layers (surface, seafloor, transparent, foliage), each with height, packed state id
 * and packed light. getBlockColor later reads those layers back and combines block colours,
 * shading, the light colour table and blending into one ARGB pixel. Tile creation takes the
 * tileMap lock before the tiles lock, and the visible grid and its bounds change only under
 * visibleTilesLock.
 */
package com.evterex.voxelmap.b;

import com.evterex.voxelmap.MapOptions;
import com.evterex.voxelmap.c.ClassHelper;
import com.evterex.voxelmap.interfaces.ColorManager;
import com.evterex.voxelmap.interfaces.ITileColumns;
import com.evterex.voxelmap.interfaces.ITileManager;
import com.evterex.voxelmap.interfaces.IVoxelMap;
import com.evterex.voxelmap.interfaces.IWorldMap;
import com.evterex.voxelmap.interfaces.RepaintHandler;
import com.evterex.voxelmap.util.BlockHelper;
import com.evterex.voxelmap.util.GameHelper;
import com.evterex.voxelmap.util.MutableBlockPos;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;

import unnamed.aqu;
import unnamed.arf;
import unnamed.arm;
import unnamed.atr;
import unnamed.awl;
import unnamed.bar;
import unnamed.bec;
import unnamed.bfh;
import unnamed.bof;
import unnamed.bsu;
import unnamed.cjm;
import unnamed.oa;

public class MapTileManager implements ITileManager, IWorldMap {

    /**
     * Hands textureId to cjm.i and then reads through readTexture, so the result depends on the
     * texture state that call leaves behind.
     */
    public static BufferedImage captureTexture(int textureId) {
        cjm.i(textureId);
        return readTexture();
    }

    // Reads the currently bound 2D texture as RGBA bytes and converts it to an ARGB image.
    public static BufferedImage readTexture() {
        // RGBA as unsigned bytes: 4 bytes per pixel.
        int width = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
        int height = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
        // Example: a 16x16 texture needs 16 * 16 << 2 = 1024 bytes. Native order is used for the
        // direct buffer that glGetTexImage fills.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height << 2).order(ByteOrder.nativeOrder());
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        // The position is reset so remaining() spans the whole buffer and the byte array gets
        // every pixel.
        buffer.position(0);
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);

        for (int px = 0; px < width; ++px) {
            for (int py = 0; py < height; ++py) {
                // Row-major offset of pixel (px, py): for width 16, pixel (3, 2) starts at (2 * 16
                // + 3) * 4 = 140.
                int offset = py * width << 2;
                offset += px << 2;
                int argb = 0;
                // Each byte is masked with 255 to undo sign extension. Buffer order is R, G, B, A;
                // they move to bits 16-23, 8-15, 0-7 and 24-31, the ARGB layout setRGB expects.
                argb |= bytes[offset + 2] & 255;
                argb |= (bytes[offset + 1] & 255) << 8;
                argb |= (bytes[offset] & 255) << 16;
                argb |= (bytes[offset + 3] & 255) << 24;
                image.setRGB(px, py, argb);
            }
        }

        return image;
    }

    /**
     * Delegates with scale 64 and all colour components 0, which yields a fully transparent image.
     */
    private static BufferedImage loadMobImage(String path, int width, int height) {
        return loadMobImage(path, width, height, 64, 0, 0, 0, 0);
    }

    /**
     * Delegates with scale 64 and all colour components 0, exactly as the three-argument private
     * overload does.
     */
    public static BufferedImage createMobImage(String path, int width, int height, int left, int top) {
        return loadMobImage(path, width, height, 64, 0, 0, 0, 0);
    }

    /**
     * Same as the full overload with the scale fixed at 64.
     */
    private static BufferedImage loadMobImage(String path, int width, int height, int red, int green, int blue, int alpha) {
        return loadMobImage(path, width, height, 64, red, green, blue, alpha);
    }

    /**
     * Reads the resource at path through bsu.z().O().a(new oa(path)).b(), but uses only the width
     * of the decoded image. The result is a new image of width * srcWidth / scale by height *
     * srcWidth / scale, flooded with the given RGBA colour. Both sizes come from the source width.
     * Example: a 64-wide source with width 8, height 8 and scale 64 gives 8x8. Any exception is
     * logged to stderr with its stack trace and null is returned.
     */
    public static BufferedImage loadMobImage(String path, int width, int height, int scale, int red, int green, int blue, int alpha) {
        try {
            InputStream stream = bsu.z().O().a(new oa(path)).b();
            BufferedImage source = ImageIO.read(stream);
            stream.close();
            BufferedImage image = new BufferedImage(width * source.getWidth() / scale, height * source.getWidth() / scale, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(red, green, blue, alpha));
            // fillRect replaces every pixel with the colour, so alpha 0 leaves the whole image
            // transparent.
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            return image;
        } catch (Exception e) {
            System.err.println(new StringBuilder().append("Failed getting mob: ").append(path).append(" - ").append(e.getLocalizedMessage()).toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Delegates with scale 64, which produces a fully transparent image.
     */
    public static BufferedImage createBlankImage(BufferedImage image, int width, int height) {
        return createBlankImage(image, width, height, 64, 32);
    }

    /**
     * Passes all colour components as 0, so the result is fully transparent.
     */
    public static BufferedImage createBlankImage(BufferedImage image, int width, int height, int scale, int unusedHeightScale) {
        return createFilledImage(image, width, height, scale, 0, 0, 0, 0);
    }

    /**
     * Scale is fixed at 64 here.
     */
    public static BufferedImage createBlankImage(BufferedImage image, int width, int height, int red, int green, int blue, int alpha) {
        return createFilledImage(image, width, height, 64, red, green, blue, alpha);
    }

    /**
     * Uses the same size rule as loadMobImage, with the width taken from image; none of image's
     * pixels are copied. Example: a 32-wide image with width 16, height 8 and scale 64 gives 8x4.
     * If a product is smaller than scale, integer division gives 0 and the BufferedImage
     * constructor throws IllegalArgumentException.
     */
    public static BufferedImage createFilledImage(BufferedImage image, int width, int height, int scale, int red, int green, int blue, int alpha) {
        BufferedImage result = new BufferedImage(width * image.getWidth() / scale, height * image.getWidth() / scale, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D graphics = result.createGraphics();
        graphics.setColor(new Color(red, green, blue, alpha));
        graphics.fillRect(0, 0, result.getWidth(), result.getHeight());
        graphics.dispose();
        return result;
    }

    /**
     * Draws into the given image and returns that same object. The font size equals the image
     * height; the glyph is centred horizontally by its measured width and vertically by its ascent
     * plus descent.
     */
    public static BufferedImage drawQuestionMark(BufferedImage image) {
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0, 0, 0, 255));
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setFont(new Font("Arial", Font.PLAIN, image.getHeight()));
        FontMetrics metrics = graphics.getFontMetrics();
        // Vertical example: on a 16-pixel image with ascent 12 and descent 3, the baseline is at
        // 12 + (16 - 15) / 2 = 12 by integer division.
        graphics.drawString("?", (image.getWidth() - metrics.stringWidth("?")) / 2, metrics.getAscent() + (image.getHeight() - (metrics.getAscent() + metrics.getDescent())) / 2);
        graphics.dispose();
        return image;
    }

    /**
     * Uses scale 64 for the crop.
     */
    public static BufferedImage loadCroppedImage(oa location, int left, int top, int width, int height) {
        return loadCroppedImage(location, left, top, width, height, 64, 32);
    }

    /**
     * Same resource lookup as loadMobImage, then the crop. A failure is logged to stderr without a
     * stack trace and null is returned.
     */
    public static BufferedImage loadCroppedImage(oa location, int left, int top, int width, int height, int scale, int unusedHeightScale) {
        try {
            InputStream stream = bsu.z().O().a(location).b();
            BufferedImage image = ImageIO.read(stream);
            stream.close();
            return cropImage(image, left, top, width, height, scale);
        } catch (Exception e) {
            System.err.println(new StringBuilder().append("Failed getting mob: ").append(location.toString()).append(" - ").append(e.getLocalizedMessage()).toString());
            return null;
        }
    }

    public static BufferedImage cropImage(BufferedImage image, int left, int top, int width, int height) {
        return cropImage(image, left, top, width, height, 64);
    }

    public static BufferedImage cropImage(BufferedImage image, int left, int top, int width, int height, int scale) {
        // Images of any other type are redrawn first so the crop always has this one.
        if (image.getType() != BufferedImage.TYPE_4BYTE_ABGR) {
            BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D graphics = converted.createGraphics();
            graphics.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
            graphics.dispose();
            image = converted;
        }

        // The division runs in int arithmetic and is then widened to float. Example: a 128-wide
        // image with scale 64 gives 2.0, so left 8 and width 8 become 16 and 16.
        float scaleFactor = image.getWidth(null) / scale;
        int scaledLeft = (int)(left * scaleFactor);
        int scaledTop = (int)(top * scaleFactor);
        int scaledWidth = (int)(width * scaleFactor);
        int scaledHeight = (int)(height * scaleFactor);
        // At least one pixel each way, so getSubimage never gets a zero-sized region.
        scaledWidth = Math.max(1, scaledWidth);
        scaledHeight = Math.max(1, scaledHeight);
        // The origin is pulled back so the region ends inside the image: width 32, scaledWidth 8,
        // scaledLeft 30 gives x = min(24, 30) = 24. getSubimage returns a view that shares pixel
        // data with the (possibly converted) source.
        image = image.getSubimage(Math.min(image.getWidth(null) - scaledWidth, scaledLeft), Math.min(image.getHeight(null) - scaledHeight, scaledTop), scaledWidth, scaledHeight);
        return image;
    }

    /**
     * Draws into base in place and returns it. Offsets are measured in units of base.getWidth() /
     * scale (int division): base 128 and scale 64 give unit 2, so x = 4.5 lands at pixel 9.
     */
    public static BufferedImage drawOverlay(BufferedImage base, BufferedImage overlay, float x, float y, int scale) {
        int unit = base.getWidth() / scale;
        Graphics graphics = base.getGraphics();
        graphics.drawImage(overlay, (int)(x * unit), (int)(y * unit), null);
        graphics.dispose();
        return base;
    }

    /**
     * Factor 1 returns the very same instance; any other factor returns a new image. Sizes are
     * truncated with a minimum of 1: a 16x16 image with factor 0.3 becomes 4x4, since (int) 4.8 =
     * 4.
     */
    public static BufferedImage scaleImage(BufferedImage image, float factor) {
        if (factor == 1.0F) {
            return image;
        } else {
            int type = image.getType();
            // An indexed image would be created with a default palette, so it is swapped for
            // TYPE_4BYTE_ABGR to keep the colours intact.
            if (type == BufferedImage.TYPE_BYTE_INDEXED) {
                type = BufferedImage.TYPE_4BYTE_ABGR;
            }

            int newWidth = Math.max(1, (int)(image.getWidth() * factor));
            int newHeight = Math.max(1, (int)(image.getHeight() * factor));
            BufferedImage result = new BufferedImage(newWidth, newHeight, type);
            Graphics2D graphics = result.createGraphics();
            graphics.drawImage(image, 0, 0, newWidth, newHeight, null);
            graphics.dispose();
            return result;
        }
    }

    public static BufferedImage flipHorizontal(BufferedImage image) {
        // Scaling by -1 and then shifting by the width maps x to width - x, which keeps pixels in
        // range.
        AffineTransform transform = AffineTransform.getScaleInstance(-1.0D, 1.0D);
        transform.translate(-image.getWidth(null), 0.0D);
        // Nearest-neighbour sampling copies pixel values exactly. filter with a null destination
        // builds a new compatible image and leaves the input unchanged.
        AffineTransformOp op = new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        return op.filter(image, null);
    }

    /**
     * Places the image centred on a 128x128 canvas of the same type; larger images are clipped.
     * Example: a 32x16 image is drawn at (48, 56).
     */
    private static BufferedImage centerImage(BufferedImage image) {
        BufferedImage result = new BufferedImage(128, 128, image.getType());
        Graphics graphics = result.getGraphics();
        graphics.drawImage(image, 64 - image.getWidth() / 2, 64 - image.getHeight() / 2, image.getWidth(), image.getHeight(), null);
        graphics.dispose();
        return result;
    }

    /**
     * The loop stops at the first exponent with 2^(exponent - 1) >= largest, and the side is
     * 2^exponent, twice that power. Example: largest 16 stops at exponent 5, giving 32; largest 20
     * stops at 6, giving 64. The image is centred on the new square.
     */
    private static BufferedImage padToPowerOfTwo(BufferedImage image) {
        int largest = Math.max(image.getWidth(), image.getHeight());

        int exponent;
        for (exponent = 1; Math.pow(2.0D, exponent - 1) < largest; ++exponent) {
        }

        int size = (int)Math.pow(2.0D, exponent);
        BufferedImage result = new BufferedImage(size, size, image.getType());
        Graphics graphics = result.getGraphics();
        graphics.drawImage(image, (size - image.getWidth()) / 2, (size - image.getHeight()) / 2, image.getWidth(), image.getHeight(), null);
        graphics.dispose();
        return result;
    }

    /**
     * Adds a 4-pixel margin to the longer side and centres the image. Example: 10x6 becomes 14x14
     * with the image drawn at (2, 4).
     */
    public static BufferedImage padSquare(BufferedImage image) {
        int largest = Math.max(image.getWidth(), image.getHeight());
        int size = largest + 4;
        BufferedImage result = new BufferedImage(size, size, image.getType());
        Graphics graphics = result.getGraphics();
        graphics.drawImage(image, (size - image.getWidth()) / 2, (size - image.getHeight()) / 2, image.getWidth(), image.getHeight(), null);
        graphics.dispose();
        return result;
    }

    /**
     * No centre clearing, mode 0.
     */
    public static BufferedImage outline(BufferedImage image, boolean black) {
        return outline(image, black, false, 0, 0);
    }

    /**
     * With black set and mode not 2 or 3, a black ring is drawn first. A second pass with black
     * false always follows, on that result, so a further ring of zero-alpha pixels carrying
     * neighbour RGB surrounds it.
     */
    public static BufferedImage outline(BufferedImage image, boolean black, boolean keepCenterClear, int centerSize, int mode) {
        if (black && mode != 2 && mode != 3) {
            image = drawOutline(image, true, keepCenterClear, centerSize);
        }

        return drawOutline(image, false, keepCenterClear, centerSize);
    }

    // Fills each transparent pixel next to an opaque one, either in black or in the neighbour's colour with zero alpha.
    public static BufferedImage drawOutline(BufferedImage image, boolean black, boolean keepCenterClear, int centerSize) {
        // Half the side of the centre square tested when keepCenterClear is set.
        float halfSize = centerSize / 2.0F;
        // The copy keeps the input untouched. Neighbours are always read from the original image,
        // so pixels written in this pass never feed into one another.
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
        Graphics graphics = result.getGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        int width = image.getWidth();
        int height = image.getHeight();

        for (int row = 0; row < image.getHeight(); ++row) {
            for (int column = 0; column < image.getWidth(); ++column) {
                int pixel = image.getRGB(column, row);
                // Only fully transparent pixels are filled; getNeighbourColor then needs a
                // neighbour with alpha above 50.
                if (pixel >>> 24 == 0) {
                    int neighbour = getNeighbourColor(column, row, image);
                    if (neighbour != -420) {
                        int outlineColor;
                        if (black) {
                            // With keepCenterClear, pixels strictly inside the centre square get 0
                            // instead of opaque black. Example: height 16 and centerSize 4 keep
                            // rows 7 and 8 clear.
                            if (keepCenterClear && !(row <= height / 2 - halfSize) && !(row >= height / 2 + halfSize - 1.0F) && !(column <= width / 2 - halfSize) && !(column >= width / 2 + halfSize - 1.0F)) {
                                outlineColor = 0;
                            } else {
                                outlineColor = -16777216;
                            }
                        } else {
                            int red = neighbour >> 16 & 255;
                            int green = neighbour >> 8 & 255;
                            int blue = neighbour & 255;
                            outlineColor = 0;
                            outlineColor |= red << 16;
                            outlineColor |= green << 8;
                            outlineColor |= blue;
                        }

                        result.setRGB(column, row, outlineColor);
                    }
                }
            }
        }

        return result;
    }

    // Returns the first sufficiently opaque neighbouring pixel, or -420 if there is none.
    public static int getNeighbourColor(int x, int y, BufferedImage image) {
        int color;
        if (x > 0) {
            color = image.getRGB(x - 1, y);
            if (color >>> 24 > 50) {
                return color;
            }
        }

        if (x < image.getWidth() - 1) {
            color = image.getRGB(x + 1, y);
            if (color >>> 24 > 50) {
                return color;
            }
        }

        if (y > 0) {
            color = image.getRGB(x, y - 1);
            if (color >>> 24 > 50) {
                return color;
            }
        }

        if (y < image.getHeight() - 1) {
            color = image.getRGB(x, y + 1);
            if (color >>> 24 > 50) {
                return color;
            }
        }

        if (x > 0 && y > 0) {
            color = image.getRGB(x - 1, y - 1);
            if (color >>> 24 > 50) {
                return color;
            }
        }

        if (x > 0 && y < image.getHeight() - 1) {
            color = image.getRGB(x - 1, y + 1);
            if (color >>> 24 > 50) {
                return color;
            }
        }

        if (x < image.getWidth() - 1 && y > 0) {
            color = image.getRGB(x + 1, y - 1);
            if (color >>> 24 > 50) {
                return color;
            }
        }

        if (x < image.getWidth() - 1 && y < image.getHeight() - 1) {
            color = image.getRGB(x + 1, y + 1);
            if (color >>> 24 > 50) {
                return color;
            }
        }

        return -420;
    }

    /**
     * Moves each edge inward until its column or row holds a pixel with nonzero alpha, then
     * returns that bounding box as a subimage sharing the source data. Example: opaque pixels only
     * in columns 3-10 and rows 5-12 of a 16x16 image give the region (3, 5, 8, 8). The image needs
     * at least one such pixel, because the scans have no other stop.
     */
    public static BufferedImage trimTransparent(BufferedImage image) {
        int left = -1;
        int right = image.getWidth();
        int top = -1;
        int bottom = image.getHeight();
        boolean found = false;

        while (!found) {
            ++left;

            for (int row = 0; row < image.getHeight(); ++row) {
                // Signed shift is fine here: any nonzero alpha byte gives a nonzero result.
                if (image.getRGB(left, row) >> 24 != 0) {
                    found = true;
                }
            }
        }

        found = false;

        while (!found) {
            --right;

            for (int row = 0; row < image.getHeight(); ++row) {
                if (image.getRGB(right, row) >> 24 != 0) {
                    found = true;
                }
            }
        }

        found = false;

        while (!found) {
            ++top;

            for (int column = 0; column < image.getWidth(); ++column) {
                if (image.getRGB(column, top) >> 24 != 0) {
                    found = true;
                }
            }
        }

        found = false;

        while (!found) {
            --bottom;

            for (int column = 0; column < image.getWidth(); ++column) {
                if (image.getRGB(column, bottom) >> 24 != 0) {
                    found = true;
                }
            }
        }

        return image.getSubimage(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Moves all four edges inward together, one step per pass, and stops on the first pass where
     * any edge line holds a non-transparent pixel, so the margin removed is equal on every side.
     * Example: 16x16 with one opaque pixel at (5, 8) stops at pass 5 (left 5, right 10, top 5,
     * bottom 10) and returns (5, 5, 6, 6).
     */
    public static BufferedImage trimTransparentBorders(BufferedImage image) {
        int left = -1;
        int right = image.getWidth();
        int top = -1;
        int bottom = image.getHeight();
        boolean found = false;

        while (!found) {
            ++left;
            --right;
            ++top;
            --bottom;

            for (int row = 0; row < image.getHeight(); ++row) {
                if (image.getRGB(left, row) >> 24 != 0) {
                    found = true;
                }
            }

            for (int row = 0; row < image.getHeight(); ++row) {
                if (image.getRGB(right, row) >> 24 != 0) {
                    found = true;
                }
            }

            for (int column = 0; column < image.getWidth(); ++column) {
                if (image.getRGB(column, top) >> 24 != 0) {
                    found = true;
                }
            }

            for (int column = 0; column < image.getWidth(); ++column) {
                if (image.getRGB(column, bottom) >> 24 != 0) {
                    found = true;
                }
            }
        }

        return image.getSubimage(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Gives the share of border pixels with nonzero alpha. The perimeter 2w + 2h - 4 counts each
     * corner once, matching the loops: the first covers the full left and right columns, the
     * second the top and bottom rows without their corners. Example: a fully opaque 4x4 image
     * gives 12 / 12 = 1.0.
     */
    public static float getEdgeCoverage(BufferedImage image) {
        int perimeter = image.getWidth() + image.getWidth() + image.getHeight() + image.getHeight() - 4;
        int opaque = 0;

        for (int row = 0; row < image.getHeight(); ++row) {
            if (image.getRGB(0, row) >> 24 != 0) {
                ++opaque;
            }

            if (image.getRGB(image.getWidth() - 1, row) >> 24 != 0) {
                ++opaque;
            }
        }

        for (int column = 1; column < image.getWidth() - 1; ++column) {
            if (image.getRGB(column, 0) >> 24 != 0) {
                ++opaque;
            }

            if (image.getRGB(column, image.getHeight() - 1) >> 24 != 0) {
                ++opaque;
            }
        }

        return (float)opaque / (float)perimeter;
    }

    IVoxelMap voxelMap;
    private ColorManager colorManager;
    private MapOptions mapOptions;
    WorldMapSettings mapData;
    /**
     * Started by onUpdate for multiworld games and stopped when the world or subworld name
     * changes.
     */
    SubworldWatcher subworldThread;
    /**
     * Light colour table read by lookupColor: 256 entries indexed blockLight + skyLight * 16, or
     * 65536 entries when largeColorTable is set. setColorTable replaces the array itself.
     */
    private int[] colorTable;
    /**
     * World seen on the last onUpdate. onChunkLoaded ignores chunks whose chunk.p() is not this
     * exact object.
     */
    aqu currentWorld;
    /**
     * Compared with the waypoint manager's subworld name on every onUpdate; a difference resets
     * the cache.
     */
    private String currentSubworldName;
    /**
     * Chooses the table size and the index formula in lookupColor and the sampling stride in
     * setColorTable.
     */
    private boolean largeColorTable;
    private int pendingCount;
    private int spareA;
    private int spareB;
    private int spareC;
    private int spareD;
    /**
     * Every live tile. Collections.synchronizedList needs explicit synchronization while
     * iterating, so each iteration here holds synchronized (tiles).
     */
    private List<MapTile> tiles;
    /**
     * Maps "tileX,tileZ" to its tile, or to MapTile.PLACEHOLDER after trimTiles dropped an empty
     * loaded tile.
     */
    private ConcurrentHashMap<String, MapTile> tileMap;
    /**
     * Inclusive tile bounds of visibleTiles. getTiles compares against them to reuse the cached
     * grid.
     */
    private int tileMinX;
    private int tileMaxX;
    private int tileMinZ;
    private int tileMaxZ;
    /**
     * Row-major grid of the tiles in view: slot = (tileMaxX - tileMinX + 1) * (z - tileMinZ) + (x
     * - tileMinX).
     */
    private MapTile[] visibleTiles;
    /**
     * Guards the bounds and visibleTiles together, so a reader never pairs new bounds with an old
     * array.
     */
    private Object visibleTilesLock;
    /**
     * Sort order for trimTiles when the tile count exceeds mapData.maxTiles; the first maxTiles
     * entries are kept.
     */
    private Comparator<MapTile> tilePriority;
    /**
     * Order in which getTiles visits positions, and so the order of requestLoad calls and tile
     * creation.
     */
    private Comparator<TilePosition> positionComparator;

    public MapTileManager(IVoxelMap voxelMap) {
        this.currentSubworldName = "";
        this.largeColorTable = false;
        this.tiles = Collections.synchronizedList(new ArrayList<>());
        // Initial capacity 150, load factor 0.9, concurrency level 2.
        this.tileMap = new ConcurrentHashMap<>(150, 0.9F, 2);
        this.tileMinX = 0;
        this.tileMaxX = 0;
        this.tileMinZ = 0;
        this.tileMaxZ = 0;
        this.visibleTiles = new MapTile[0];
        this.visibleTilesLock = new Object();
        this.tilePriority = new TileLastUseComparator(this);
        this.positionComparator = new TileDistanceComparator(this);
        this.voxelMap = voxelMap;
        this.colorManager = voxelMap.getColorManager();
        this.mapOptions = voxelMap.getOptions();
        this.mapData = voxelMap.getWorldMapSettings();
        // A larger light color table is used when the colored lights helper class is present.
        this.largeColorTable = ClassHelper.classExists("coloredlightscore.src.helper.CLEntityRendererHelper");
        // 65536 entries with the large table, otherwise 256.
        this.colorTable = new int[this.largeColorTable ? 65536 : 256];
        // Every slot starts at -16777216, so lookups return a defined value before setColorTable
        // supplies a table.
        Arrays.fill(this.colorTable, -16777216);
    }

    @Override
    public final void onUpdate(bsu minecraft) {
        // While minecraft.m is null, the map centre follows the player's block position.
        if (minecraft.m == null) {
            this.mapData.centerX = GameHelper.getPlayerBlockX();
            this.mapData.centerZ = GameHelper.getPlayerBlockZ();
        }

        // Detects a world change in either direction, null included; when both are null nothing
        // happens. The reset runs before the new world is recorded, and any old watcher is
        // stopped.
        if (GameHelper.getWorld() != null && !GameHelper.getWorld().equals(this.currentWorld) || this.currentWorld != null && !this.currentWorld.equals(GameHelper.getWorld())) {
            this.reset();
            this.currentWorld = GameHelper.getWorld();
            if (this.subworldThread != null) {
                this.subworldThread.stop();
            }

            // A watcher starts only for a non-null world when the waypoint manager reports
            // multiworld, bsu.z().D() is false and the game is not LAN. With no world, a
            // SubworldResetThread is started instead.
            if (this.currentWorld != null && this.voxelMap.getWaypointManager().isMultiworld() && !bsu.z().D() && !this.voxelMap.getWaypointManager().isLanGame()) {
                this.subworldThread = new SubworldWatcher(this.voxelMap, this, this.currentWorld);
                this.subworldThread.start();
            } else if (this.currentWorld == null) {
                new SubworldResetThread(this, null, null, "VoxelMap Pause for Subworld Name Thread").start();
            }
        }

        // A change of subworld name also resets the cache, even when the new name is empty. The
        // watcher is stopped only once a non-empty name has arrived.
        if (!this.voxelMap.getWaypointManager().getSubworldName().equals(this.currentSubworldName)) {
            this.currentSubworldName = this.voxelMap.getWaypointManager().getSubworldName();
            if (this.subworldThread != null && !this.currentSubworldName.equals("")) {
                this.subworldThread.stop();
            }

            this.reset();
        }

    }

    @Override
    public final WorldMapSettings getMapData() {
        return this.mapData;
    }

    @Override
    public final void reset() {
        // Held for the whole clear, so getTiles and onChunkLoaded cannot add a tile to tiles
        // mid-reset.
        synchronized (this.tiles) {
            Iterator<MapTile> iterator = this.tiles.iterator();

            while (iterator.hasNext()) {
                // Each tile gets release() before the collections are cleared. Afterwards no list or
                // map still refers to it.
                iterator.next().release();
            }

            this.tileMap.clear();
            this.tiles.clear();
            // Bounds (0, -1, 0, -1) give a 0 * 0 grid and empty loops, so this only runs trimTiles
            // and stores an empty visibleTiles. Any later request for a real range misses the
            // cache and rebuilds.
            this.getTiles(0, -1, 0, -1);
        }
    }

    @Override
    public final void setWorldNames(String worldName, String subworldName) {
        // Pushes the names into every existing tile; tiles created later receive them from the
        // getTiles or onChunkLoaded arguments.
        synchronized (this.tiles) {
            Iterator<MapTile> iterator = this.tiles.iterator();

            while (iterator.hasNext()) {
                iterator.next().setWorldNames(worldName, subworldName);
            }
        }

    }

    @Override
    public final RepaintHandler getRenderHandler() {
        return this.voxelMap.getRepaintHandler();
    }

    @Override
    public final void setColorTable(int[] colorTable) {
        boolean changed = false;
        // Samples 16 entries, one every stride: indices 0, 16, ..., 240 for the small table, or 0,
        // 256, ..., 3840 for the large one.
        int stride = this.largeColorTable ? 256 : 16;

        for (int index = 0; index < 16; ++index) {
            int offset = index * stride;
            if (colorTable[offset] != this.colorTable[offset]) {
                changed = true;
            }
        }

        // The new array is adopted as is, whether or not a repaint follows. A difference only
        // outside the sampled indices (for example entry 5 alone) triggers no repaint.
        this.colorTable = colorTable;
        if (changed) {
            this.getRenderHandler().requestRepaint();
        }

    }

    @Override
    public final void computeColumn(ITileColumns mapChunk, aqu world, bfh chunk, MutableBlockPos pos, boolean caves, int startX, int startZ, int x, int z) {
        MutableBlockPos blockPos = pos.set(startX + x, 0, startZ + z);
        int biomeId = chunk.f() ? -1 : chunk.a(blockPos, world.t.m()).az;
        mapChunk.setBiome(x, z, biomeId);
        if (biomeId != -1) {
            boolean noSurface = false;
            int surfaceY = findSurfaceY(caves, chunk, blockPos, startX + x, startZ + z);
            bec blockState = chunk.g(blockPos.set(startX + x, surfaceY, startZ + z));
            // When the block at surfaceY has material other than bof.y, the state is taken from
            // surfaceY - 1 instead.
            if (blockState.c().r() != bof.y) {
                blockState = chunk.g(blockPos.set(startX + x, surfaceY - 1, startZ + z));
            }

            int surfaceId = atr.f(blockState);
            // Written before the -1 check below, so -1 stays the stored height when no surface was
            // found; getBlockColor treats -1 as no surface.
            mapChunk.setHeight(x, z, surfaceY);
            mapChunk.setStateId(x, z, surfaceId);
            // The substitute height 80 is used only for the lookups that follow in this method.
            if (surfaceY == -1) {
                noSurface = true;
                surfaceY = 80;
            }

            if (blockState.c().r() == bof.i) {
                noSurface = false;
            }

            int light;
            // Surface light is written only when there is a surface.
            if (!noSurface) {
                light = computeLight(blockState, chunk, blockPos, startX + x, startZ + z, surfaceY, noSurface);
                mapChunk.setLight(x, z, light);
            }

            int seafloorId = 0;
            int seafloorY = -1;
            bof material = blockState.c().r();
            // For materials bof.h and bof.w, the column is followed down with findGroundY and the
            // state just below that height is stored as the seafloor layer.
            if (material == bof.h || material == bof.w) {
                seafloorY = findGroundY(chunk, blockPos, startX + x, startZ + z, surfaceY);
                blockPos.setPos(startX + x, seafloorY - 1, startZ + z);
                blockState = chunk.g(blockPos);
                // A block of material bof.h at the seafloor is replaced with the state from
                // BlockHelper.AIR.P().
                if (blockState.c().r() == bof.h) {
                    blockState = BlockHelper.AIR.P();
                }

                seafloorId = atr.f(blockState);
                mapChunk.setSeafloorHeight(x, z, seafloorY);
                mapChunk.setSeafloorStateId(x, z, seafloorId);
            }

            // blockState and blockPos still hold the seafloor lookup here; computeLight
            // repositions blockPos itself.
            if (seafloorId != 0) {
                light = computeLight(blockState, chunk, blockPos, startX + x, startZ + z, seafloorY, noSurface);
                mapChunk.setSeafloorLight(x, z, light);
            }

            int transparentY = findBlockingY(caves, chunk, blockPos, startX + x, startZ + z, surfaceY);
            int transparentId = 0;
            // A transparent state is read only when findBlockingY found a height above the
            // surface. The height is stored either way, as 0 or that value.
            if (transparentY != 0 && transparentY > surfaceY) {
                blockPos.setPos(startX + x, transparentY - 1, startZ + z);
                blockState = chunk.g(blockPos);
                transparentId = atr.f(blockState);
            }

            mapChunk.setTransparentHeight(x, z, transparentY);
            mapChunk.setTransparentStateId(x, z, transparentId);
            if (transparentId != 0) {
                light = computeLight(blockState, chunk, blockPos, startX + x, startZ + z, transparentY, noSurface);
                mapChunk.setTransparentLight(x, z, light);
            }

            int foliageY;
            // The foliage candidate sits one above the surface (its block is read at surfaceY).
            // None is taken when the transparent layer already occupies that height or the column
            // has no surface. Example: surfaceY 64 and transparentY 70 give foliageY 65, with the
            // block read at y 64.
            if (transparentY != surfaceY + 1 && !noSurface) {
                foliageY = surfaceY + 1;
            } else {
                foliageY = 0;
            }

            int foliageId = 0;
            if (foliageY != 0) {
                blockPos.setPos(startX + x, foliageY - 1, startZ + z);
                blockState = chunk.g(blockPos);
                bof foliageMaterial = blockState.c().r();
                foliageId = atr.f(blockState);
                // Rejected for materials bof.y, bof.a and bof.i, or when the state id equals the
                // transparent one; a rejected candidate stores height 0 and id 0.
                if (foliageMaterial == bof.y || foliageMaterial == bof.a || foliageMaterial == bof.i) {
                    foliageY = 0;
                }

                if (foliageId == transparentId) {
                    foliageY = 0;
                }

                if (foliageY == 0) {
                    foliageId = 0;
                }
            }

            mapChunk.setFoliageHeight(x, z, foliageY);
            mapChunk.setFoliageStateId(x, z, foliageId);
            if (foliageId != 0) {
                light = computeLight(blockState, chunk, blockPos, startX + x, startZ + z, foliageY, noSurface);
                mapChunk.setFoliageLight(x, z, light);
            }

        }
    }

    /**
     * Non-cave mode starts from chunk.f(pos) at y 80. It takes chunk.h(pos).o() instead when that
     * differs and the block just below it has material bof.i. Cave mode scans from y 80: if that
     * block has n() == 0 and is not bof.i, it walks down and returns one above the first block
     * with n() > 0 or material bof.i, or 0 when none is met. Otherwise it walks up through y 81-91
     * and returns the first block with n() == 0 that is not bof.i, or -1.
     */
    private static int findSurfaceY(boolean caves, bfh chunk, MutableBlockPos pos, int x, int z) {
        pos.setPos(x, 80, z);
        int surfaceY = chunk.f(pos);
        if (!caves) {
            int precipitationY = chunk.h(pos).o();
            if (precipitationY != surfaceY) {
                atr block = chunk.g(pos.set(x, precipitationY - 1, z)).c();
                if (block.r() == bof.i) {
                    surfaceY = precipitationY;
                }
            }

            return surfaceY;
        } else {
            int currentY = 80;
            pos.setPos(x, 80, z);
            atr start = chunk.g(pos).c();
            // Example of the downward scan: blocks 79 to 60 pass and block 59 has n() > 0, so 60
            // is returned.
            if (start.n() == 0 && start.r() != bof.i) {
                while (currentY > 0) {
                    --currentY;
                    pos.setPos(x, currentY, z);
                    atr block = chunk.g(pos).c();
                    if (block.n() > 0 || block.r() == bof.i) {
                        return currentY + 1;
                    }
                }

                return currentY;
            } else {
                while (currentY <= 90) {
                    ++currentY;
                    pos.setPos(x, currentY, z);
                    atr block = chunk.g(pos).c();
                    if (block.n() == 0 && block.r() != bof.i) {
                        return currentY;
                    }
                }

                return -1;
            }
        }
    }

    /**
     * Walks down while the block below has n() < 5, is not bof.j and groundY stays above 1. It
     * returns the height just above the first stopping block, never below 1. Example: startY 63,
     * blocks 62-55 pass and block 54 stops, giving 55.
     */
    private static int findGroundY(bfh chunk, MutableBlockPos pos, int x, int z, int startY) {
        int groundY = startY;
        atr block = chunk.g(pos.set(x, startY - 1, z)).c();

        for (; block.n() < 5 && block.r() != bof.j && groundY > 1; block = chunk.g(pos.set(x, groundY - 1, z)).c()) {
            --groundY;
        }

        return groundY;
    }

    /**
     * Cave mode always gives 0. Otherwise chunk.h(...).o() at the surface is used, and values at
     * or below surfaceY become 0. A height exactly one above the surface is also dropped when the
     * block at the surface has material bof.y.
     */
    private static int findBlockingY(boolean caves, bfh chunk, MutableBlockPos pos, int x, int z, int surfaceY) {
        int blockingY;
        if (caves) {
            blockingY = 0;
        } else {
            blockingY = chunk.h(pos.set(x, surfaceY, z)).o();
            if (blockingY <= surfaceY) {
                blockingY = 0;
            }
        }

        if (blockingY == surfaceY + 1) {
            atr block = chunk.g(pos.set(x, blockingY - 1, z)).c();
            if (block.r() == bof.y) {
                blockingY = 0;
            }
        }

        return blockingY;
    }

    // Packs block light into the low nibble and sky light into the high nibble.
    private static int computeLight(bec blockState, bfh chunk, MutableBlockPos pos, int x, int z, int height, boolean noSurface) {
        // A block equal to BlockHelper.AIR keeps 255, which is both nibbles at 15. noSurface yields 0.
        int light = 255;
        if (noSurface) {
            light = 0;
        } else if (blockState.c() != BlockHelper.AIR) {
            // Y is clamped to 0..255 before the light reads.
            pos.setPos(x, Math.max(Math.min(height, 255), 0), z);
            int blockLight = chunk.a(arf.b, pos) & 15;
            int skyLight = chunk.a(arf.a, pos);
            // Material bof.i raises block light to at least 14. Example: blockLight 3 and skyLight
            // 15 pack to 3 + (15 << 4) = 243 otherwise.
            if (blockState.c().r() == bof.i && blockLight < 14) {
                blockLight = 14;
            }

            light = blockLight + (skyLight << 4);
        }

        return light;
    }

    @Override
    public final int getBlockColor(ITileColumns mapChunk, aqu world, MutableBlockPos pos, MutableBlockPos origin, boolean caves, int index, int startX, int startZ, int x, int z, int scale) {
        int blockX = startX + x * scale;
        int blockZ = startZ + z * scale;
        MutableBlockPos blockPos = pos.set(blockX, 0, blockZ);
        int biomeId = mapChunk.getBiome(x, z);
        if (mapChunk.getStateId(x, z) == 0 && mapChunk.getLight(x, z) == 0 && mapChunk.getHeight(x, z) == 0 || biomeId == -1 || biomeId == 255) {
            return 0;
        } else if (this.mapOptions.biomeMode == 1) {
            int color = 0;
            if (biomeId >= 0) {
                color = arm.n()[biomeId].ai | -16777216;
            }

            if (this.mapOptions.chunkGrid) {
                // Grid lines fall where either coordinate is a multiple of 256 or, failing that,
                // of 16, each with its own fixed blend colour. The == 0 test also holds for
                // negative multiples, whose Java remainder is 0.
                if (blockX % 256 == 0 || blockZ % 256 == 0) {
                    color = this.colorManager.blendColors(2113863680, color);
                } else if (blockX % 16 == 0 || blockZ % 16 == 0) {
                    color = this.colorManager.blendColors(2097152000, color);
                }
            }

            return color;
        } else {
            boolean noSurface = false;
            int height = mapChunk.getHeight(x, z);
            int surfaceId = mapChunk.getStateId(x, z);
            bec blockState = stateFromId(surfaceId);
            int stateId = BlockHelper.getStateId(blockState);
            // Height -1 (nothing found) or 255 counts as no surface, and 80 substitutes for the
            // lookups below.
            if (height == -1 || height == 255) {
                noSurface = true;
                height = 80;
            }

            blockPos.setPos(blockX, height - 1, blockZ);
            if (blockState.c().r() == bof.i) {
                noSurface = false;
            }

            // With biome tint on, the untinted colour is multiplied by getBiomeTint's result
            // unless that result is -1.
            int baseColor = this.mapOptions.biomeTint ? this.colorManager.getUntintedStateColor(blockPos, stateId, biomeId) : this.colorManager.getStateColor(blockPos, stateId);
            if (this.mapOptions.biomeTint && stateId != 0) {
                int tint = this.colorManager.getBiomeTint(mapChunk, world, blockState, stateId, blockPos, origin, startX, startZ, scale);
                if (tint != -1) {
                    baseColor = this.colorManager.multiplyColors(baseColor, tint);
                }
            }

            // Layer 1 selects surface slope neighbours in applyLighting. The colour is then zeroed
            // when there is no surface, otherwise multiplied by the light table colour.
            int color = this.applyLighting(mapChunk, baseColor, 8, x, z, height, noSurface, 1);
            int surfaceLight = mapChunk.getLight(x, z);
            if (noSurface) {
                color = 0;
            } else if (this.mapOptions.lighting) {
                // Splits the packed light into its nibbles: packed 243 gives blockLight 3 and
                // skyLight 15.
                int lightColor = this.lookupColor(surfaceLight & 15, surfaceLight >> 4 & 15);
                color = this.colorManager.multiplyColors(color, lightColor);
            }

            if (this.mapOptions.seeThroughWater && !noSurface) {
                bof material = blockState.c().r();
                // Only water-like surfaces (materials bof.h and bof.w) get the seafloor colour,
                // computed the same way with layer 0 and blended with the surface colour as the
                // first argument.
                if (material == bof.h || material == bof.w) {
                    int seafloorY = mapChunk.getSeafloorHeight(x, z);
                    blockPos.setPos(blockX, seafloorY - 1, blockZ);
                    int seafloorId = mapChunk.getSeafloorStateId(x, z);
                    blockState = stateFromId(seafloorId);
                    int seafloorStateId = BlockHelper.getStateId(blockState);
                    int seafloorColor = this.mapOptions.biomeTint ? this.colorManager.getUntintedStateColor(blockPos, seafloorStateId, biomeId) : this.colorManager.getStateColor(blockPos, seafloorStateId);
                    if (this.mapOptions.biomeTint && seafloorStateId != -1) {
                        int tint = this.colorManager.getBiomeTint(mapChunk, world, blockState, seafloorStateId, blockPos, origin, startX, startZ, scale);
                        if (tint != -1) {
                            seafloorColor = this.colorManager.multiplyColors(seafloorColor, tint);
                        }
                    }

                    int seafloorLit = this.applyLighting(mapChunk, seafloorColor, 8, x, z, seafloorY, noSurface, 0);
                    int seafloorLight = mapChunk.getSeafloorLight(x, z);
                    if (this.mapOptions.lighting) {
                        // Division and subtraction give the same nibble split as the masks above
                        // for 0..255: 243 / 16 = 15 and 243 - 240 = 3.
                        int skyLight = seafloorLight / 16;
                        int lightColor = this.lookupColor(seafloorLight - (skyLight << 4), skyLight);
                        seafloorLit = this.colorManager.multiplyColors(seafloorLit, lightColor);
                    }

                    color = this.colorManager.blendColors(color, seafloorLit);
                }
            }

            // Foliage and transparent colours stay 0 when their id is 0 and are then skipped.
            // Foliage is blended into the running colour first; the transparent colour is blended
            // last, into a colour that already includes foliage.
            if (this.mapOptions.transparentLayers && !noSurface) {
                int transparentY = mapChunk.getTransparentHeight(x, z);
                blockPos.setPos(blockX, transparentY - 1, blockZ);
                int transparentId = mapChunk.getTransparentStateId(x, z);
                if (transparentId != 0) {
                    blockState = stateFromId(transparentId);
                    transparentId = BlockHelper.getStateId(blockState);
                }

                int transparentColor = 0;
                if (transparentId != 0) {
                    int rawColor = this.mapOptions.biomeTint ? this.colorManager.getUntintedStateColor(blockPos, transparentId, biomeId) : this.colorManager.getStateColor(blockPos, transparentId);
                    if (this.mapOptions.biomeTint) {
                        int tint = this.colorManager.getBiomeTint(mapChunk, world, blockState, transparentId, blockPos, origin, startX, startZ, scale);
                        if (tint != -1) {
                            rawColor = this.colorManager.multiplyColors(rawColor, tint);
                        }
                    }

                    // Layer 3 lets applyLighting fall back to surface heights for awl and bar
                    // blocks.
                    transparentColor = this.applyLighting(mapChunk, rawColor, 8, x, z, transparentY, noSurface, 3);
                    int transparentLight = mapChunk.getTransparentLight(x, z);
                    if (this.mapOptions.lighting) {
                        int skyLight = transparentLight / 16;
                        int lightColor = this.lookupColor(transparentLight - (skyLight << 4), skyLight);
                        transparentColor = this.colorManager.multiplyColors(transparentColor, lightColor);
                    }
                }

                int foliageY = mapChunk.getFoliageHeight(x, z);
                blockPos.setPos(blockX, foliageY - 1, blockZ);
                int foliageId = mapChunk.getFoliageStateId(x, z);
                if (foliageId != 0) {
                    blockState = stateFromId(foliageId);
                    foliageId = BlockHelper.getStateId(blockState);
                }

                int foliageColor = 0;
                if (foliageId != 0) {
                    int rawColor = this.mapOptions.biomeTint ? this.colorManager.getUntintedStateColor(blockPos, foliageId, biomeId) : this.colorManager.getStateColor(blockPos, foliageId);
                    if (this.mapOptions.biomeTint) {
                        int tint = this.colorManager.getBiomeTint(mapChunk, world, blockState, foliageId, blockPos, origin, startX, startZ, scale);
                        if (tint != -1) {
                            rawColor = this.colorManager.multiplyColors(rawColor, tint);
                        }
                    }

                    // Layer 2 makes applyLighting use the column's own height, so foliage gets no
                    // slope term.
                    foliageColor = this.applyLighting(mapChunk, rawColor, 8, x, z, foliageY, noSurface, 2);
                    int foliageLight = mapChunk.getFoliageLight(x, z);
                    if (this.mapOptions.lighting) {
                        int skyLight = foliageLight / 16;
                        int lightColor = this.lookupColor(foliageLight - (skyLight << 4), skyLight);
                        foliageColor = this.colorManager.multiplyColors(foliageColor, lightColor);
                    }
                }

                if (foliageColor != 0) {
                    color = this.colorManager.blendColors(foliageColor, color);
                }

                if (transparentColor != 0) {
                    color = this.colorManager.blendColors(transparentColor, color);
                }
            }

            // Biome mode 2 ORs 2130706432 into the biome colour, which sets only bits in the alpha
            // byte, and blends that over the finished colour before the grid.
            if (this.mapOptions.biomeMode == 2) {
                int biomeColor = 0;
                if (biomeId >= 0) {
                    biomeColor = arm.n()[biomeId].ai;
                }

                color = this.colorManager.blendColors(2130706432 | biomeColor, color);
            }

            if (this.mapOptions.chunkGrid) {
                if (blockX % 256 == 0 || blockZ % 256 == 0) {
                    color = this.colorManager.blendColors(2113863680, color);
                } else if (blockX % 16 == 0 || blockZ % 16 == 0) {
                    color = this.colorManager.blendColors(2097152000, color);
                }
            }

            return color;
        }
    }

    // The low 12 bits hold the block id and the next 4 bits its metadata; invalid metadata falls back to lower values.
    private static bec stateFromId(int packedId) {
        // Example: packed 8193 is block id 1 with metadata 2. If metadata 2 throws
        // IllegalArgumentException, 1 and then 0 are tried before atr.d(0) is returned.
        int blockId = packedId & 4095;
        int metadata = packedId >> 12 & 15;

        do {
            try {
                atr block = atr.c(blockId);
                return block.a(metadata);
            } catch (IllegalArgumentException e) {
                --metadata;
            }
        } while (metadata >= 0);

        return atr.d(0);
    }

    // Layer: 0 seafloor, 1 surface, 2 foliage, 3 transparent blocks.
    private int applyLighting(ITileColumns mapChunk, int color, int chunks, int x, int z, int height, boolean noSurface, int layer) {
        // Colours equal to colorManager.getEmptyColor() or to 0 are never shaded.
        if (color != this.colorManager.getEmptyColor() && color != 0) {
            // With neither shading option, or no surface, the colour comes back unchanged.
            if (!this.mapOptions.heightShading && !this.mapOptions.slopeShading || noSurface) {
                return color;
            } else {
                int neighbourHeight = -1;
                double shade = 0.0D;
                boolean flipped = false;
                if (this.mapOptions.slopeShading) {
                    // The slope is taken against the column at (x-1, z+1). At the tile edge the
                    // opposite neighbour (x+1, z-1) is used and the difference is negated, so the
                    // slope direction stays the same. With chunks 8 the last index is 255. When
                    // neither neighbour exists, the column's own height is used and there is no
                    // slope.
                    if (x > 0 && z < chunks * 32 - 1) {
                        if (layer == 0) {
                            neighbourHeight = mapChunk.getSeafloorHeight(x - 1, z + 1);
                        }

                        if (layer == 1) {
                            neighbourHeight = mapChunk.getHeight(x - 1, z + 1);
                        }

                        if (layer == 2) {
                            neighbourHeight = height;
                        }

                        if (layer == 3) {
                            neighbourHeight = mapChunk.getTransparentHeight(x - 1, z + 1);
                            // A missing transparent neighbour (-1) falls back to the neighbour's
                            // surface height, but only when this column's transparent block is an
                            // awl or bar instance.
                            if (neighbourHeight == -1) {
                                atr block = stateFromId(mapChunk.getTransparentStateId(x, z)).c();
                                if (block instanceof awl || block instanceof bar) {
                                    neighbourHeight = mapChunk.getHeight(x - 1, z + 1);
                                }
                            }
                        }
                    } else if (x < chunks * 32 - 1 && z > 0) {
                        if (layer == 0) {
                            neighbourHeight = mapChunk.getSeafloorHeight(x + 1, z - 1);
                        }

                        if (layer == 1) {
                            neighbourHeight = mapChunk.getHeight(x + 1, z - 1);
                        }

                        if (layer == 2) {
                            neighbourHeight = height;
                        }

                        if (layer == 3) {
                            neighbourHeight = mapChunk.getTransparentHeight(x + 1, z - 1);
                            if (neighbourHeight == -1) {
                                atr block = stateFromId(mapChunk.getTransparentStateId(x, z)).c();
                                if (block instanceof awl || block instanceof bar) {
                                    neighbourHeight = mapChunk.getHeight(x + 1, z - 1);
                                }
                            }
                        }

                        flipped = true;
                    } else {
                        neighbourHeight = height;
                    }

                    // A neighbour still at -1 is treated as level, giving no slope.
                    if (neighbourHeight == -1) {
                        neighbourHeight = height;
                    }

                    int difference = flipped ? height - neighbourHeight : neighbourHeight - height;

                    // The slope adds only the sign, ±1/8. Example: neighbour 70 against height 64
                    // gives +0.125 whatever the size of the step.
                    if (difference != 0) {
                        double sign = difference > 0 ? 1.0D : (difference < 0 ? -1.0D : 0.0D);
                        shade = sign / 8.0D;
                    }

                    if (this.mapOptions.heightShading) {
                        // With slope shading on, height adds log10(|h - 80| / 8 + 1) / 3, signed
                        // by the side of 80. Height 160 gives log10(11) / 3 ≈ 0.347; height 80
                        // adds nothing.
                        int relativeHeight = height - 80;
                        double heightShade = Math.log10(Math.abs(relativeHeight) / 8.0D + 1.0D) / 3.0D;
                        if (relativeHeight > 0) {
                            shade += heightShade;
                        } else {
                            shade -= heightShade;
                        }
                    }
                } else if (this.mapOptions.heightShading) {
                    int relativeHeight = height - 80;
                    // Height-only shading uses the same curve divided by 1.8: height 160 gives ≈
                    // 0.579 and height 0 gives ≈ -0.579.
                    shade = Math.log10(Math.abs(relativeHeight) / 8.0D + 1.0D) / 1.8D;
                    if (relativeHeight < 0) {
                        shade = 0.0D - shade;
                    }
                }

                int alpha = color >>> 24;
                int red = color >> 16 & 255;
                int green = color >> 8 & 255;
                int blue = color & 255;
                // A positive shade moves each channel toward 255 by that fraction: red 100 with
                // 0.125 becomes 100 + (int)(0.125 * 155) = 119. A negative shade scales toward 0:
                // red 100 with -0.25 becomes 75.
                if (shade > 0.0D) {
                    red = (int)(shade * (255 - red)) + red;
                    green = (int)(shade * (255 - green)) + green;
                    blue = (int)(shade * (255 - blue)) + blue;
                } else if (shade < 0.0D) {
                    double darken = Math.abs(shade);
                    red -= (int)(darken * red);
                    green -= (int)(darken * green);
                    blue -= (int)(darken * blue);
                }

                // Alpha is kept from the input. For heights 0..255 the shade stays below 1 (at
                // most about 0.125 + log10(22.875) / 3 ≈ 0.58, or log10(22.875) / 1.8 ≈ 0.76
                // alone), so every channel stays within 0..255 and the additions cannot carry into
                // a neighbouring byte.
                color = (alpha << 24) + (red << 16) + (green << 8) + blue;
                return color;
            }
        } else {
            return color;
        }
    }

    private int colorFromPacked(int packedLight) {
        // Example: packed 243 looks up lookupColor(3, 15).
        return this.lookupColor(packedLight & 15, packedLight >> 4 & 15);
    }

    private int lookupColor(int blockLight, int skyLight) {
        int color;
        if (!this.largeColorTable) {
            // Small table index: blockLight + skyLight * 16, so (3, 15) reads entry 243.
            color = this.colorTable[blockLight + (skyLight << 4)];
        } else {
            // With the large table, blockLight carries 4-bit red, green and blue fields at bits 5,
            // 10 and 15. Values below 16 are grey instead, with all three set to blockLight.
            int red = blockLight >> 5 & 15;
            int green = blockLight >> 10 & 15;
            int blue = blockLight >> 15 & 15;
            if (blockLight < 16) {
                red = green = blue = blockLight;
            }

            // 16-bit index. Example: blockLight 7 and skyLight 15 give 7 << 12 | 15 << 8 | 7 << 4
            // | 7 = 32631.
            color = this.colorTable[green << 12 | skyLight << 8 | red << 4 | blue];
        }

        return color;
    }

    @Override
    public final MapTile[] getTiles(int minX, int maxX, int minZ, int maxZ) {
        // Identical bounds return the cached array object itself, with no load requests or
        // trimming.
        if (minX == this.tileMinX && maxX == this.tileMaxX && minZ == this.tileMinZ && maxZ == this.tileMaxZ) {
            return this.visibleTiles;
        } else {
            TileWorker.purgeCancelled();
            // One slot per tile in the inclusive range: x -1..1 and z 0..1 give 3 * 2 = 6.
            MapTile[] tilesInView = new MapTile[(maxX - minX + 1) * (maxZ - minZ + 1)];
            aqu world = GameHelper.getWorld();
            String worldName = this.voxelMap.getWorldState().getWorldName();
            String subworldName = this.voxelMap.getWaypointManager().getSubworldName();
            ArrayList<TilePosition> positions = new ArrayList<>();

            for (int tileX = minX; tileX <= maxX; ++tileX) {
                for (int tileZ = minZ; tileZ <= maxZ; ++tileZ) {
                    positions.add(new TilePosition(this, tileX, tileZ));
                }
            }

            Collections.sort(positions, this.positionComparator);
            Iterator<TilePosition> iterator = positions.iterator();

            while (iterator.hasNext()) {
                TilePosition position = iterator.next();
                int tileX = position.x;
                int tileZ = position.z;
                String key = "" + tileX + "," + tileZ;
                MapTile tile;
                synchronized (this.tileMap) {
                    // The tileMap lock is taken before the tiles lock, the same order
                    // onChunkLoaded uses. A PLACEHOLDER entry is non-null, so it is placed in the
                    // grid as is.
                    if ((tile = this.tileMap.get(key)) == null) {
                        tile = new MapTile(this, key, world, worldName, subworldName, tileX, tileZ);
                        this.tileMap.put(key, tile);
                        synchronized (this.tiles) {
                            this.tiles.add(tile);
                        }
                    }
                }

                // Every tile in view gets requestLoad(false, true), in positionComparator order,
                // on each rebuild.
                tile.requestLoad(false, true);
                int column = tileX - minX;
                int row = tileZ - minZ;
                // Example: x -1..1, z 0..1 and tile (1, 1) give column 2, row 1 and slot 3 * 1 + 2
                // = 5.
                int slot = (maxX - minX + 1) * row + column;
                tilesInView[slot] = tile;
            }

            // Trimming runs before the new grid is published; the bounds and the array are then
            // swapped together under visibleTilesLock.
            this.trimTiles();
            synchronized (this.visibleTilesLock) {
                this.tileMinX = minX;
                this.tileMaxX = maxX;
                this.tileMinZ = minZ;
                this.tileMaxZ = maxZ;
                this.visibleTiles = tilesInView;
            }

            return tilesInView;
        }
    }

    private void trimTiles() {
        synchronized (this.tiles) {
            Iterator<MapTile> iterator = this.tiles.iterator();

            while (iterator.hasNext()) {
                MapTile tile = iterator.next();
                // Only tiles that are both loaded and empty are dropped here.
                if (tile.isLoaded() && tile.isEmpty()) {
                    // Leave the placeholder so a later chunk load recreates the tile.
                    this.tileMap.put(tile.getKey(), MapTile.PLACEHOLDER);
                    tile.release();
                    iterator.remove();
                }
            }

            // The tile count is capped at mapData.maxTiles. The list is sorted by tilePriority, and
            // everything past the cap is dropped. These tiles are removed from the map outright
            // rather than given a placeholder. Clearing the subList also removes them from tiles.
            if (this.tiles.size() > this.mapData.maxTiles) {
                // Example: maxTiles 100 with 130 tiles keeps the first 100 in tilePriority order
                // and releases the other 30.
                Collections.sort(this.tiles, this.tilePriority);
                List<MapTile> excess = this.tiles.subList(this.mapData.maxTiles, this.tiles.size());
                Iterator<MapTile> excessIterator = excess.iterator();

                while (excessIterator.hasNext()) {
                    MapTile tile = excessIterator.next();
                    this.tileMap.remove(tile.getKey());
                    tile.release();
                }

                excess.clear();
            }

            // Runs while the tiles lock is still held from above.
            this.expireOldTiles();
        }
    }

    @Override
    public final void expireOldTiles() {
        // Each call saves every tile idle for more than 5000 ms again; nothing here records that a
        // tile was already saved.
        synchronized (this.tiles) {
            Iterator<MapTile> iterator = this.tiles.iterator();

            while (iterator.hasNext()) {
                MapTile tile = iterator.next();
                // Tiles whose getLastUse() timestamp is more than 5000 ms old get save(). They stay in the
                // list.
                if (System.currentTimeMillis() - tile.getLastUse() > 5000L) {
                    tile.save();
                }
            }

        }
    }

    @Override
    public final void onChunkLoaded(bfh chunk) {
        // Only non-null chunks with chunk.o() true and chunk.f() false are handled, and only those
        // from the current world object.
        if (chunk != null && chunk.o() && !chunk.f()) {
            if (chunk.p() != this.currentWorld) {
                return;
            }

            String worldName = this.voxelMap.getWorldState().getWorldName();
            String subworldName = this.voxelMap.getWaypointManager().getSubworldName();
            // chunk.a and chunk.b are divided by 16 and floored: 0..15 map to tile 0, 17 to tile 1
            // and -1 to tile -1.
            int tileX = (int)Math.floor(chunk.a / 16.0F);
            int tileZ = (int)Math.floor(chunk.b / 16.0F);
            String key = "" + tileX + "," + tileZ;
            MapTile tile;
            synchronized (this.tileMap) {
                // A MapTile.PLACEHOLDER left by trimTiles counts as absent here, so a loaded chunk
                // replaces it with a real tile. Creating under the tileMap lock keeps two threads
                // from making two tiles for one key.
                if ((tile = this.tileMap.get(key)) == null || tile == MapTile.PLACEHOLDER) {
                    tile = new MapTile(this, key, this.currentWorld, worldName, subworldName, tileX, tileZ);
                    this.tileMap.put(key, tile);
                    synchronized (this.tiles) {
                        this.tiles.add(tile);
                    }
                }
            }

            synchronized (this.visibleTilesLock) {
                // A tile inside the published bounds replaces its grid slot, so a placeholder in
                // view gives way to the new tile at once.
                if (tileX >= this.tileMinX && tileX <= this.tileMaxX && tileZ >= this.tileMinZ && tileZ <= this.tileMaxZ) {
                    int column = tileX - this.tileMinX;
                    int row = tileZ - this.tileMinZ;
                    int slot = (this.tileMaxX - this.tileMinX + 1) * row + column;
                    this.visibleTiles[slot] = tile;
                }

            }

            // A tile with no data yet, or any tile while the world map is open, gets
            // requestLoad(true, false); only the remaining case passes the chunk itself to updateChunk.
            if (!tile.isLoaded()) {
                tile.requestLoad(true, false);
            } else if (bsu.z().m != null && bsu.z().m instanceof WorldMapScreen) {
                tile.requestLoad(true, false);
            } else {
                tile.updateChunk(chunk);
            }

            // Each handled chunk ends with a trim pass.
            this.trimTiles();
        }
    }

    @Override
    public final boolean isTileLoaded(int x, int z) {
        // Block coordinates are divided by 256 and floored: -1 gives tile -1, 255 gives 0, 256
        // gives 1. A missing entry reports false.
        int tileX = (int)Math.floor((float)x / 256.0F);
        int tileZ = (int)Math.floor((float)z / 256.0F);
        MapTile tile = this.tileMap.get("" + tileX + "," + tileZ);
        if (tile == null) {
            return false;
        } else {
            return tile.isLoaded();
        }
    }

    @Override
    public final boolean isLit(int x, int z) {
        // Same tile lookup as isTileLoaded; with no entry the answer is false.
        int tileX = (int)Math.floor((float)x / 256.0F);
        int tileZ = (int)Math.floor((float)z / 256.0F);
        MapTile tile = this.tileMap.get("" + tileX + "," + tileZ);
        if (tile == null) {
            return false;
        } else {
            return tile.isLit(x, z);
        }
    }

    @Override
    public final int getHeightAt(int x, int z) {
        // Same tile lookup as isTileLoaded; with no entry the height is 64.
        int tileX = (int)Math.floor((float)x / 256.0F);
        int tileZ = (int)Math.floor((float)z / 256.0F);
        MapTile tile = this.tileMap.get("" + tileX + "," + tileZ);
        if (tile == null) {
            return 64;
        } else {
            return tile.getHeightAt(x, z);
        }
    }

    /**
     * Leaves every field at its Java default (null, false, 0); all initialisation happens in the
     * other constructor.
     */
    public MapTileManager() {
    }
}
