/*
 * Keeps one 256 by 256 block area of the map as column data, filled from a gzip file and from
 * chunks, plus an ARGB image coloured from those columns and uploaded as a texture. requestLoad
 * queues load on the single tile worker, which reads the saved file once, scans every loaded chunk
 * in the area, then colours the whole image. updateChunk redoes one chunk's 16 by 16 square in
 * place. Flags read across threads are volatile, and requestLoad, updateChunk, getTextureId, save
 * and release synchronize on the tile. After release, loads and chunk updates stop, columns are
 * dropped and the texture is deleted.
 */
package com.evterex.voxelmap.b;

import com.evterex.voxelmap.interfaces.ITileColumns;
import com.evterex.voxelmap.interfaces.ITileManager;
import com.evterex.voxelmap.util.MutableBlockPos;
import com.evterex.voxelmap.util.TextureHelper;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import unnamed.aqu;
import unnamed.bfh;
import unnamed.bsu;

/**
 * A map tile of 256 x 256 blocks, keyed "x,z". It loads on the tile worker: its saved columns
 * first, then every loaded chunk of the world inside it; each column is coloured into its image.
 * Columns are saved gzipped under the game folder, by world, subworld and dimension.
 */
public class MapTile {

    // The shared placeholder for a tile with nothing mapped: its actions do nothing.
    public static final MapTile PLACEHOLDER = new MapTile(null, "", null, "", "", 0, 0);

    private final ITileManager manager;
    private final String key;
    private final aqu world;
    private final int x;
    private final int z;
    private final int dimension;
    private volatile String worldName;
    private volatile String subworldName;
    private volatile TileColumns columns;
    private final BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
    /**
     * True once load finishes; the placeholder starts true because it has no manager.
     */
    private volatile boolean loaded;
    /**
     * Set when a load is submitted and cleared as that load starts, so a full request made during
     * a scan queues one more pass.
     */
    private volatile boolean queued;
    /**
     * The columns differ from the file; save writes only then.
     */
    private volatile boolean changed;
    /**
     * The image differs from the uploaded texture.
     */
    private volatile boolean imageChanged;
    private volatile boolean released;
    /**
     * Ensures the file is read on the first load only, so later loads don't replace scanned
     * columns with saved ones.
     */
    private boolean read;
    /**
     * TileLastUseComparator orders tiles by this, newest use first.
     */
    private volatile long lastUse = System.currentTimeMillis();
    private Future<?> job;
    /**
     * 0 means no texture is uploaded.
     */
    private int textureId;
    /**
     * The repaint generation the image was last coloured for.
     */
    private int generation;

    public MapTile(ITileManager manager, String key, aqu world, String worldName, String subworldName, int x, int z) {
        this.manager = manager;
        this.key = key;
        this.world = world;
        this.worldName = worldName;
        this.subworldName = subworldName;
        this.x = x;
        this.z = z;
        // Read once, so the tile keeps the dimension folder and caves flag it was made with; 0
        // when bsu.z() or its h field is null.
        this.dimension = bsu.z() != null && bsu.z().h != null ? bsu.z().h.am : 0;
        this.loaded = manager == null;
        this.generation = manager == null ? 0 : manager.getRenderHandler().generation();
    }

    // viewed stamps the last use; a tile not loaded queues its load, and full queues the scan again.
    public synchronized void requestLoad(boolean full, boolean viewed) {
        if (this == PLACEHOLDER) {
            return;
        }

        if (viewed) {
            this.lastUse = System.currentTimeMillis();
        }

        // With full, any tile not already queued is submitted, loaded or not, so it rescans;
        // otherwise only an unloaded tile with no unfinished job is submitted.
        if (full ? !this.queued : !this.loaded && (this.job == null || this.job.isDone())) {
            this.queued = true;
            this.job = TileWorker.EXECUTOR.submit(this::load);
        }
    }

    private void load() {
        // Cleared first so a full request arriving during this scan can queue another pass.
        this.queued = false;
        if (this.released) {
            return;
        }

        // The file is read before scanning, so loaded chunks overwrite the saved columns they
        // cover.
        if (!this.read) {
            this.read = true;
            this.readColumns();
        }

        // Tile x covers chunks x*16 through x*16+15; for example, tile -1 covers chunks -16 to -1.
        for (int chunkX = this.x << 4; chunkX < (this.x + 1) << 4; ++chunkX) {
            for (int chunkZ = this.z << 4; chunkZ < (this.z + 1) << 4; ++chunkZ) {
                bfh chunk = this.world == null ? null : this.world.getChunk(chunkX, chunkZ);
                if (chunk != null && chunk.o() && !chunk.f()) {
                    this.scan(chunk);
                }
            }
        }

        // With no columns this does nothing, so a tile with no file and no loaded chunk stays
        // blank yet counts as loaded.
        this.colour(0, 0, 256);
        this.loaded = true;
    }

    private void scan(bfh chunk) {
        TileColumns data = this.columns;
        if (data == null) {
            this.columns = data = new TileColumns();
        }

        MutableBlockPos pos = new MutableBlockPos();
        // Tile-local offset of the chunk: chunk 17 in tile 1 gives 272 - 256 = 16, so columns 16
        // to 31. The chunk must lie inside this tile.
        int left = (chunk.a << 4) - (this.x << 8);
        int top = (chunk.b << 4) - (this.z << 8);
        for (int columnX = left; columnX < left + 16; ++columnX) {
            for (int columnZ = top; columnZ < top + 16; ++columnZ) {
                this.manager.computeColumn(data, this.world, chunk, pos, this.dimension == -1, this.x << 8, this.z << 8, columnX, columnZ);
            }
        }

        this.changed = true;
    }

    private void colour(int left, int top, int size) {
        TileColumns data = this.columns;
        if (data == null) {
            return;
        }

        MutableBlockPos pos = new MutableBlockPos();
        MutableBlockPos origin = new MutableBlockPos();
        for (int columnX = left; columnX < left + size; ++columnX) {
            for (int columnZ = top; columnZ < top + size; ++columnZ) {
                this.image.setRGB(columnX, columnZ, this.manager.getBlockColor(data, this.world, pos, origin, this.dimension == -1, 0, this.x << 8, this.z << 8, columnX, columnZ, 1));
            }
        }

        this.imageChanged = true;
    }

    // Scans and recolours the columns of one chunk.
    public synchronized void updateChunk(bfh chunk) {
        if (this != PLACEHOLDER && !this.released) {
            this.scan(chunk);
            this.colour((chunk.a << 4) - (this.x << 8), (chunk.b << 4) - (this.z << 8), 16);
        }
    }

    public String getKey() {
        return this.key;
    }

    public int getTileX() {
        return this.x;
    }

    public int getTileZ() {
        return this.z;
    }

    public int getSize() {
        return 256;
    }

    // The tile's texture, recoloured after a repaint and uploaded again when its image changed.
    public synchronized int getTextureId() {
        // Nothing to draw yet, so the current id is returned, 0 if none was uploaded.
        if (this == PLACEHOLDER || this.columns == null) {
            return this.textureId;
        }

        // A repaint request since the last colouring recolours the whole image before upload.
        if (this.generation != this.manager.getRenderHandler().generation()) {
            this.generation = this.manager.getRenderHandler().generation();
            this.colour(0, 0, 256);
        }

        if (this.imageChanged) {
            this.imageChanged = false;
            if (this.textureId != 0) {
                TextureHelper.deleteTexture(this.textureId);
            }

            this.textureId = TextureHelper.uploadTexture(this.image);
        }

        return this.textureId;
    }

    public ITileColumns getColumns() {
        return this.columns;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    // Loaded with nothing mapped.
    public boolean isEmpty() {
        return this.loaded && this.columns == null;
    }

    public long getLastUse() {
        return this.lastUse;
    }

    public synchronized void save() {
        if (this.changed && this.columns != null) {
            // Cleared before writing, so a failed write is not retried until another scan sets it
            // again; with no game folder nothing is written.
            this.changed = false;
            File file = this.file();
            if (file != null) {
                file.getParentFile().mkdirs();
                try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
                    // Writes all 13 x 65536 ints in array order, the order readColumns reads them
                    // back.
                    for (int value : this.columns.data) {
                        out.writeInt(value);
                    }
                } catch (Exception e) {
                    System.err.println("Failed saving map tile " + file + ": " + e);
                }
            }
        }
    }

    private void readColumns() {
        File file = this.file();
        if (file != null && file.isFile()) {
            TileColumns saved = new TileColumns();
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
                for (int index = 0; index < saved.data.length; ++index) {
                    saved.data[index] = in.readInt();
                }

                // Installed only after every value is read, so a short or corrupt file leaves the
                // columns as they were.
                this.columns = saved;
            } catch (Exception e) {
                System.err.println("Failed reading map tile " + file + ": " + e);
            }
        }
    }

    private File file() {
        File folder = bsu.z() == null ? null : bsu.z().gameDir;
        if (folder == null) {
            return null;
        }

        // The path is mapcache/world/subworld/DIM<dimension>/key.gz, with "_" for an empty
        // subworld name.
        String subworld = this.subworldName.equals("") ? "_" : safe(this.subworldName);
        return new File(folder, "mapcache/" + safe(this.worldName) + "/" + subworld + "/DIM" + this.dimension + "/" + this.key + ".gz");
    }

    private static String safe(String name) {
        // Replaces every character outside word characters, space, dot, comma and hyphen, so
        // "My:World/1" becomes "My_World_1" and a name can't add folders.
        return name.replaceAll("[^\\w .,-]", "_");
    }

    // Saves if changed, cancels the queued job, and frees the texture and the columns.
    public synchronized void release() {
        if (this == PLACEHOLDER) {
            return;
        }

        // Saved before released is set, while the columns still exist.
        this.save();
        this.released = true;
        if (this.job != null) {
            // A queued load will not run; a running one is not interrupted, and load checks
            // released only as it starts.
            this.job.cancel(false);
        }

        if (this.textureId != 0) {
            TextureHelper.deleteTexture(this.textureId);
            this.textureId = 0;
        }

        // From here isLit gives false and getHeightAt gives 64.
        this.columns = null;
    }

    // The names to save under from now on.
    public void setWorldNames(String worldName, String subworldName) {
        this.worldName = worldName;
        this.subworldName = subworldName;
    }

    public boolean isLit(int blockX, int blockZ) {
        TileColumns data = this.columns;
        // Block coordinates become tile-local by subtracting the tile origin; they must fall
        // inside this tile.
        return data != null && data.getLight(blockX - (this.x << 8), blockZ - (this.z << 8)) > 0;
    }

    public int getHeightAt(int blockX, int blockZ) {
        TileColumns data = this.columns;
        return data == null ? 64 : data.getHeight(blockX - (this.x << 8), blockZ - (this.z << 8));
    }
}
