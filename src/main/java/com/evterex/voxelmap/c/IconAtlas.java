/*
 * Packs icon images read from resources into one 256 by 256 image, left to right in rows, and
 * uploads it again as a texture whenever an icon was added. Each name is looked up once: the
 * result, placed icon or blank, is cached in the map.
 */
package com.evterex.voxelmap.c;

import com.evterex.voxelmap.util.TextureHelper;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import unnamed.bsu;
import unnamed.oa;

/** The icon atlas: icons are loaded from their resources into one texture on first use. */
public class IconAtlas {

    private static final int SIZE = 256;
    private final BufferedImage atlas = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
    private final Map<String, Icon> icons = new HashMap<>();
    /**
     * The blank icon is the 16 by 16 square filled at 0,0 in the constructor, so packing starts at
     * x 16 in a row 16 high.
     */
    private final Icon blank = new Icon(0, 0, 16, 16, SIZE);
    private int nextX = 16;
    private int rowY = 0;
    private int rowHeight = 16;
    private int textureId;
    private boolean changed = true;

    public IconAtlas() {
        Graphics graphics = this.atlas.getGraphics();
        graphics.fillRect(0, 0, 16, 16);
        graphics.dispose();
    }

    // The atlas texture, uploaded again after an icon was added.
    public int getTextureId() {
        // changed starts true, so the first call uploads.
        if (this.changed) {
            if (this.textureId != 0) {
                TextureHelper.deleteTexture(this.textureId);
            }

            this.textureId = TextureHelper.uploadTexture(this.atlas);
            this.changed = false;
        }

        return this.textureId;
    }

    public Icon getIcon(String name) {
        Icon icon = this.icons.get(name);
        if (icon == null) {
            icon = this.blank;
            // A failed read, including ImageIO.read returning null for an unknown format, ends in
            // the catch and leaves the blank icon.
            try (InputStream stream = bsu.z().O().a(new oa(name)).b()) {
                BufferedImage image = ImageIO.read(stream);
                // An icon too wide for the rest of the row starts a new one: at nextX 240 a
                // 32-wide icon moves to x 0 below the tallest icon of the row.
                if (this.nextX + image.getWidth() > SIZE) {
                    this.nextX = 0;
                    this.rowY += this.rowHeight;
                    this.rowHeight = 0;
                }

                // An icon that still doesn't fit gets the blank, and since it is cached, it is not
                // tried again.
                if (image.getWidth() <= SIZE && this.rowY + image.getHeight() <= SIZE) {
                    Graphics graphics = this.atlas.getGraphics();
                    graphics.drawImage(image, this.nextX, this.rowY, null);
                    graphics.dispose();
                    icon = new Icon(this.nextX, this.rowY, image.getWidth(), image.getHeight(), SIZE);
                    this.nextX += image.getWidth();
                    this.rowHeight = Math.max(this.rowHeight, image.getHeight());
                    this.changed = true;
                }
            } catch (Exception e) {
                // A missing resource gives the blank icon.
            }

            this.icons.put(name, icon);
        }

        return icon;
    }

    public Icon getBlankIcon() {
        return this.blank;
    }
}
