/*
 * JUnit tests for MapTileManager, each run against a fresh Host whose example world's chunks are
 * already reported and whose tile worker has gone idle. The private helpers turn world coordinates
 * into a tile and local offset for getBlockColor, scan one column into a fresh TileColumns, and
 * build the path of a cached tile file. Tests that load tiles call Host.idle afterwards, because
 * loading runs on the tile worker and earlier assertions would see placeholders. Options are
 * changed directly on the shared MapOptions between colour reads, so each assertion depends on the
 * settings left by the lines before it.
 */
package com.evterex.voxelmap.b;

import static org.junit.jupiter.api.Assertions.*;

import com.evterex.voxelmap.Example;
import com.evterex.voxelmap.Host;
import com.evterex.voxelmap.MapOptions;
import com.evterex.voxelmap.interfaces.ITileColumns;
import com.evterex.voxelmap.interfaces.IWaypointManager;
import com.evterex.voxelmap.interfaces.RepaintHandler;
import com.evterex.voxelmap.util.MutableBlockPos;
import com.evterex.voxelmap.util.TextureHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.aqu;
import unnamed.arm;
import unnamed.atr;
import unnamed.oa;

class MapTest {

    private Host host;
    private MapTileManager map;
    private MapOptions options;

    @BeforeEach
    void start() throws Exception {
        this.host = new Host();
        this.map = this.host.addon.getMap();
        this.options = this.host.addon.getOptions();
    }

    /**
     * Tiles span 256 blocks, and floorDiv keeps negative coordinates in the tile below: x = -22
     * gives tileX = -1, origin tileX << 8 = -256 and local offset 234. The two fresh
     * MutableBlockPos objects serve as scratch positions.
     */
    private int color(int x, int z) {
        int tileX = Math.floorDiv(x, 256);
        int tileZ = Math.floorDiv(z, 256);
        MapTile tile = this.map.getTiles(tileX, tileX, tileZ, tileZ)[0];
        return this.map.getBlockColor(tile.getColumns(), this.host.game.world, new MutableBlockPos(), new MutableBlockPos(), false, 0, tileX << 8, tileZ << 8, x - (tileX << 8), z - (tileZ << 8), 1);
    }

    private TileColumns scan(int x, int z, boolean caves) {
        TileColumns data = new TileColumns();
        aqu world = this.host.game.world;
        // x >> 4 is an arithmetic shift, so it floors like division by 16: -22 gives chunk -2. The
        // single column is read back from slot (0, 0).
        this.map.computeColumn(data, world, world.getChunk(x >> 4, z >> 4), new MutableBlockPos(), caves, x, z, 0, 0);
        return data;
    }

    private File saved(String world, String subworld, String key) {
        // Cached tiles are kept per world, subworld and DIM0 folder as <key>.gz; the single-player
        // tests pass "_" as the subworld.
        return new File(this.host.game.gameDir, "mapcache/" + world + "/" + subworld + "/DIM0/" + key + ".gz");
    }

    @Test
    void tilesForAViewAreMadeLoadedSavedCappedAndPlaceheld() throws Exception {
        // Tiles come back ordered by z and then by x within each row, as the key list shows: -1,-1
        // then 0,-1 then -1,0 then 0,0.
        MapTile[] view = this.map.getTiles(-1, 0, -1, 0);
        Host.idle();
        assertEquals(Arrays.asList("-1,-1", "0,-1", "-1,0", "0,0"), Arrays.asList(view[0].getKey(), view[1].getKey(), view[2].getKey(), view[3].getKey()));
        for (MapTile tile : view) {
            assertTrue(tile.isLoaded() && tile.getColumns() != null);
        }

        // The 5.1 s sleep lets the view's tiles age past the point at which expireOldTiles writes
        // them to the cache.
        Thread.sleep(5100L);
        this.map.expireOldTiles();
        assertTrue(this.saved("Test World", "_", "-1,-1").isFile());
        this.map.getTiles(5, 5, 5, 5);
        Host.idle();
        // After a view of only 6,6 and no wait for the worker, asking for 5,5 again yields the
        // shared PLACEHOLDER rather than a tile.
        this.map.getTiles(6, 6, 6, 6);
        assertSame(MapTile.PLACEHOLDER, this.map.getTiles(5, 5, 5, 5)[0]);
        // With maxTiles at 2, a four-tile request leaves exactly two of those tiles loaded.
        this.host.addon.getWorldMapSettings().maxTiles = 2;
        this.map.getTiles(-1, 0, -1, 0);
        int loaded = 0;
        for (int[] block : new int[][] {{-1, -1}, {0, -1}, {-1, 0}, {0, 0}}) {
            loaded += this.map.isTileLoaded(block[0], block[1]) ? 1 : 0;
        }

        assertEquals(2, loaded);
    }

    @Test
    void aChunkLoadUpdatesItsTileAndTheVisibleSlot() throws Exception {
        // Moving the view to -3 and back without waiting leaves PLACEHOLDER in slot 0 of the
        // returned array.
        this.map.getTiles(-2, -2, 0, 0);
        Host.idle();
        this.map.getTiles(-3, -3, 0, 0);
        MapTile[] view = this.map.getTiles(-2, -2, 0, 0);
        assertSame(MapTile.PLACEHOLDER, view[0]);
        // Block x = -300 is in tile -2 (floorDiv by 256) and chunk -19 (-300 >> 4); reporting that
        // chunk fills the tile and replaces slot 0 of the array already handed out.
        this.host.game.world.setBlock(-300, 60, 10, atr.STONE.P());
        this.host.addon.onChunkLoaded(this.host.game.world.getChunk(-19, 0));
        Host.idle();
        assertNotSame(MapTile.PLACEHOLDER, view[0]);
        // Height reads one above the topmost block: stone at y 60 gives 61.
        assertEquals(61, this.map.getHeightAt(-300, 10));
        this.host.game.world.setBlock(-300, 70, 10, atr.STONE.P());
        // No idle follows this report; the test expects the raised height at once.
        this.host.addon.onChunkLoaded(this.host.game.world.getChunk(-19, 0));
        assertEquals(71, this.map.getHeightAt(-300, 10));
        // A chunk from a separate aqu, not the game's world, is expected to leave the map
        // unchanged.
        aqu other = new aqu(arm.PLAINS, true);
        other.setBlock(1000, 60, 1000, atr.STONE.P());
        this.host.addon.onChunkLoaded(other.getChunk(62, 62));
        Host.idle();
        assertFalse(this.map.isTileLoaded(1000, 1000));
    }

    @Test
    void columnScanRecordsEveryLayerWithLightAndBiome() {
        TileColumns lake = this.scan(-22, 18, false);
        // Light packs two four-bit fields, as in the 7 + (15 << 4) used in a later test, so 240 is
        // 15 << 4 with the low field zero. The lake column also records a seafloor layer, 55 under
        // the surface at 63.
        assertArrayEquals(new int[] {0, 63, 9, 240, 55, 12}, new int[] {lake.getBiome(0, 0), lake.getHeight(0, 0), lake.getStateId(0, 0), lake.getLight(0, 0), lake.getSeafloorHeight(0, 0), lake.getSeafloorStateId(0, 0)});
        TileColumns glass = this.scan(8, 8, false);
        // A glass column keeps three layers: the solid block at 68, the transparent one at 70 and
        // the foliage one at 69. State ids can carry bits from 12 up, here 1 << 12.
        assertArrayEquals(new int[] {68, 2, 70, 20, 69, 31 + (1 << 12)}, new int[] {glass.getHeight(0, 0), glass.getStateId(0, 0), glass.getTransparentHeight(0, 0), glass.getTransparentStateId(0, 0), glass.getFoliageHeight(0, 0), glass.getFoliageStateId(0, 0)});
        assertEquals(240, glass.getTransparentLight(0, 0));
        TileColumns lava = this.scan(20, 22, false);
        assertEquals(11, lava.getStateId(0, 0));
        // Only the low four bits of the lava column's light are checked.
        assertTrue((lava.getLight(0, 0) & 15) >= 14);
        TileColumns peak = this.scan(28, -26, false);
        assertEquals(78, peak.getStateId(0, 0));
        assertEquals(12, peak.getBiome(0, 0));
        this.host.game.world.setBlock(0, 100, 0, atr.STONE.P());
        // Stone placed at y 100 over 0,0 raises the plain scan to 101, while the cave scan ignores
        // it and still reports 67.
        assertEquals(101, this.scan(0, 0, false).getHeight(0, 0));
        assertEquals(67, this.scan(0, 0, true).getHeight(0, 0));
    }

    @Test
    void eachOptionChangesTheBlockColour() {
        // Colours depend on the light table, so it is installed before the baseline colour is
        // read.
        this.map.setColorTable(this.host.addon.getWorldState().getLightColorTable());
        int plain = this.color(-22, 18);
        this.options.biomeMode = 1;
        // OR with -16777216, which is 0xFF000000, gives the biome colour full alpha.
        assertEquals(arm.OCEAN.ai | -16777216, this.color(-22, 18));
        this.options.biomeMode = 2;
        // 2130706432 is 0x7F000000, so mode 2 blends the biome colour at alpha 0x7F over the plain
        // colour.
        assertEquals(this.host.addon.getColorManager().blendColors(2130706432 | arm.OCEAN.ai, plain), this.color(-22, 18));
        this.options.biomeMode = 0;
        this.options.seeThroughWater = false;
        assertNotEquals(plain, this.color(-22, 18));
        int layered = this.color(8, 8);
        ITileColumns glass = this.map.getTiles(0, 0, 0, 0)[0].getColumns();
        // Zeroing the transparent layer's light and then the foliage layer's light each change the
        // colour, so both lights take part in the layered colour.
        glass.setTransparentLight(8, 8, 0);
        int darkGlass = this.color(8, 8);
        assertNotEquals(layered, darkGlass);
        glass.setFoliageLight(8, 8, 0);
        assertNotEquals(darkGlass, this.color(8, 8));
        this.options.transparentLayers = false;
        assertNotEquals(layered, this.color(8, 8));
        // Height shading and then slope shading are turned off in turn, and each change must alter
        // the colour at 28,-20.
        int shaded = this.color(28, -20);
        this.options.heightShading = false;
        int sloped = this.color(28, -20);
        assertNotEquals(shaded, sloped);
        this.options.slopeShading = false;
        assertNotEquals(sloped, this.color(28, -20));
        int tinted = this.color(3, 3);
        this.options.biomeTint = false;
        assertNotEquals(tinted, this.color(3, 3));
        int lineless = this.color(16, 3);
        // The grid changes the colour at x = 16, the first block of a chunk.
        this.options.chunkGrid = true;
        assertNotEquals(lineless, this.color(16, 3));
        assertEquals(this.color(17, 3), this.color(17, 3));
        int[] dark = new int[256];
        Arrays.fill(dark, -16777216);
        this.options.chunkGrid = false;
        // With every table entry opaque black the result is 0xFF000000, so the table decides the
        // final colour here.
        this.map.setColorTable(dark);
        assertEquals(-16777216, this.color(3, 3));
    }

    @Test
    void colourRulesStateFallbackLargeTableAndTileEdgeSlope() throws Exception {
        // Height shading, biome tint and lighting are off, so at first only slope shading can vary
        // the colour.
        this.options.heightShading = false;
        this.options.biomeTint = false;
        this.options.lighting = false;
        TileColumns data = new TileColumns();
        // A 6×6 patch of equal columns: biome 1, height 64 and the same packed state and light.
        // With slope shading off, a centre column gives 0xFF707070.
        for (int x = 0; x < 6; ++x) {
            for (int z = 0; z < 6; ++z) {
                data.setBiome(x, z, 1);
                data.setHeight(x, z, 64);
                data.setStateId(x, z, 1 + (5 << 12));
                data.setLight(x, z, 7 + (15 << 4));
            }
        }

        MutableBlockPos pos = new MutableBlockPos();
        this.options.slopeShading = false;
        assertEquals(0xFF707070, this.map.getBlockColor(data, null, pos, pos, false, 0, 0, 0, 2, 2, 1));
        this.options.slopeShading = true;
        // Lowering only (1, 4) to 60 leaves (0, 0) at 0xFF707070 but makes (0, 5), on the tile's x
        // = 0 edge, brighter than 0x70 in the low byte.
        data.setHeight(1, 4, 60);
        assertEquals(0xFF707070, this.map.getBlockColor(data, null, pos, pos, false, 0, 0, 0, 0, 0, 1));
        assertTrue((this.map.getBlockColor(data, null, pos, pos, false, 0, 0, 0, 0, 5, 1) & 255) > 0x70);
        this.options.slopeShading = false;
        this.options.lighting = true;
        // The test sets largeColorTable to true and expects the lookup to hit the one black entry
        // at 7 << 12 | 15 << 8 | 7 << 4 | 7 = 28672 + 3840 + 112 + 7 = 32631; every other entry is
        // -1.
        int[] table = new int[65536];
        Arrays.fill(table, -1);
        table[7 << 12 | 15 << 8 | 7 << 4 | 7] = -16777216;
        // The names must match MapTileManager's private fields, or getDeclaredField throws
        // NoSuchFieldException.
        for (String name : new String[] {"largeColorTable", "colorTable"}) {
            Field field = MapTileManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this.map, name.equals("colorTable") ? table : (Object) true);
        }

        // The columns' packed state and light select the black entry, so the colour comes out
        // black.
        assertEquals(-16777216, this.map.getBlockColor(data, null, pos, pos, false, 0, 0, 0, 2, 2, 1));
    }

    @Test
    void aChangedLightTableRepaintsEveryTile() {
        int[] table = this.host.addon.getWorldState().getLightColorTable();
        RepaintHandler handler = this.host.addon.getRepaintHandler();
        MapTile tile = this.map.getTiles(0, 0, 0, 0)[0];
        // captureTexture reads the tile's GL texture back, so these pixels show what was actually
        // repainted.
        int before = MapTileManager.captureTexture(tile.getTextureId()).getRGB(3, 3);
        // Each effective table change is expected to bump the generation by exactly one.
        int generation = handler.generation();
        this.map.setColorTable(table.clone());
        assertEquals(generation + 1, handler.generation());
        int lit = MapTileManager.captureTexture(tile.getTextureId()).getRGB(3, 3);
        assertNotEquals(before, lit);
        // Setting an equal copy, and then one differing only at index 17, are both expected to
        // leave the generation unchanged.
        this.map.setColorTable(table.clone());
        table[17] = 0;
        this.map.setColorTable(table.clone());
        assertEquals(generation + 1, handler.generation());
        // An all-black table starts a second generation, and the captured pixel turns 0xFF000000.
        Arrays.fill(table, -16777216);
        this.map.setColorTable(table);
        assertEquals(generation + 2, handler.generation());
        assertEquals(0xFF000000, MapTileManager.captureTexture(tile.getTextureId()).getRGB(3, 3));
    }

    @Test
    void queriesAnswerFromTheTiles() {
        assertTrue(this.map.isTileLoaded(0, 0) && this.map.isTileLoaded(-1, -1));
        assertFalse(this.map.isTileLoaded(5000, 5000));
        assertTrue(this.map.isLit(0, 0));
        assertFalse(this.map.isLit(-5000, 0));
        // Heights come from the loaded tiles: 67 at 0,0 and 63 at the lake at -22,18, while the
        // unloaded 5000,5000 reads 64.
        assertEquals(67, this.map.getHeightAt(0, 0));
        assertEquals(63, this.map.getHeightAt(-22, 18));
        assertEquals(64, this.map.getHeightAt(5000, 5000));
    }

    @Test
    void worldAndSubworldChangesResetWatchPauseAndSaveUnderTheirNames() throws Exception {
        // A tick floors the position into the centre settings: 40.5 gives 40 and -12.2 gives -13.
        this.host.game.h.posX = 40.5D;
        this.host.game.h.posZ = -12.2D;
        this.host.addon.tick();
        assertEquals(40, this.host.addon.getWorldMapSettings().centerX);
        assertEquals(-13, this.host.addon.getWorldMapSettings().centerZ);
        IWaypointManager waypoints = this.host.addon.getWaypointManager();
        // Switching to a multiplayer server and a fresh world unloads the old tiles until chunks
        // are reported again.
        this.host.multiplayer("play.example.net");
        waypoints.setMultiworld(true);
        this.host.game.world = Example.buildWorld();
        this.host.addon.tick();
        assertFalse(this.map.isTileLoaded(0, 0));
        this.host.addon.onChunkLoaded(this.host.game.world.getChunk(0, 0));
        Host.idle();
        // Naming the subworld and ticking saves the tile under the server address and that name.
        waypoints.setSubworldName("north");
        this.host.addon.tick();
        assertTrue(this.saved("play.example.net", "north", "0,0").isFile());
        // Swapping in a new aqu and asking for tile 0,0 reloads it; the test expects height 67
        // there.
        this.host.game.world = new aqu(arm.PLAINS, true);
        this.host.addon.tick();
        this.map.getTiles(0, 0, 0, 0);
        Host.idle();
        assertEquals(67, this.map.getHeightAt(0, 0));
        // With the world cleared, the test waits 3.5 s and expects the subworld name to have been
        // reset to empty.
        this.host.game.world = null;
        this.host.addon.tick();
        Thread.sleep(3500L);
        assertEquals("", waypoints.getSubworldName());
    }

    @Test
    void imageHelpers() throws Exception {
        BufferedImage image = new BufferedImage(128, 64, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(17, 18, 0xFF00FF00);
        // Pixel (17, 18) lands at (1, 2) and the crop is 16 wide, so for this 128×64 image the
        // arguments 8, 8, 8, 8 give a crop 16 wide starting at (16, 16).
        BufferedImage crop = MapTileManager.cropImage(image, 8, 8, 8, 8);
        assertEquals(16, crop.getWidth());
        assertEquals(0xFF00FF00, crop.getRGB(1, 2));
        // Scale 1 returns the same image; scale 2 doubles 16 to 32.
        assertSame(crop, MapTileManager.scaleImage(crop, 1.0F));
        assertEquals(32, MapTileManager.scaleImage(crop, 2.0F).getHeight());
        // Mirroring maps x to width - 1 - x: 1 becomes 14.
        assertEquals(0xFF00FF00, MapTileManager.flipHorizontal(crop).getRGB(14, 2));
        BufferedImage padded = MapTileManager.padSquare(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB));
        // Padding squares 8×4 up to 12×12.
        assertEquals(12, padded.getWidth());
        assertEquals(12, padded.getHeight());
        BufferedImage dot = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        dot.setRGB(4, 4, 0xFFFF0000);
        // Outlining with true paints opaque black one pixel from the red dot, at (3, 4) but not
        // (2, 4); with false, the diagonal (5, 5) gets red at zero alpha.
        BufferedImage ringed = MapTileManager.outline(dot, true);
        assertEquals(0xFF000000, ringed.getRGB(3, 4));
        assertEquals(0x00000000, ringed.getRGB(2, 4));
        assertEquals(0x00FF0000, MapTileManager.outline(dot, false).getRGB(5, 5));
        BufferedImage wide = new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB);
        wide.setRGB(6, 1, 0xFFFF0000);
        // The outline also reaches the last column, x = 7, of an 8×4 image.
        assertEquals(0xFF000000, MapTileManager.outline(wide, true).getRGB(7, 1));
        BufferedImage trimmed = MapTileManager.trimTransparent(crop);
        // The crop's only opaque pixel is the green one, so trimming leaves 1×1.
        assertEquals(1, trimmed.getWidth());
        assertEquals(1, trimmed.getHeight());
        BufferedImage framed = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        framed.setRGB(5, 9, -1);
        // The expected width 10 equals 20 - 2 × 5, the left margin of the lone pixel removed
        // twice.
        assertEquals(10, MapTileManager.trimTransparentBorders(framed).getWidth());
        // The dot touches no border, so its edge coverage is 0.
        assertEquals(0.0F, MapTileManager.getEdgeCoverage(dot));
        // The fill colour comes from 16, 32, 48 and alpha 255, giving 0xFF102030.
        assertEquals(0xFF102030, MapTileManager.createFilledImage(image, 8, 8, 64, 16, 32, 48, 255).getRGB(15, 7));
        assertEquals(16, MapTileManager.createBlankImage(image, 8, 8).getWidth());
        boolean marked = false;
        // Row 16 of the drawn question mark must hold at least one opaque black pixel.
        BufferedImage question = MapTileManager.drawQuestionMark(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB));
        for (int x = 0; x < 32; ++x) {
            marked |= question.getRGB(x, 16) == 0xFF000000;
        }

        assertTrue(marked);
        // A missing resource gives null rather than an exception.
        assertEquals(2, MapTileManager.loadMobImage("voxelmap:images/waypoints/waypoint.png", 8, 8, 64, 0, 0, 0, 255).getWidth());
        assertNull(MapTileManager.loadMobImage("voxelmap:missing.png", 8, 8, 64, 0, 0, 0, 255));
        assertEquals(-1, MapTileManager.loadCroppedImage(new oa("voxelmap:images/waypoints/waypoint.png"), 0, 0, 64, 64).getRGB(0, 0));
        // Uploading and capturing round-trips the green pixel, so the RGBA byte order written by
        // uploadTexture reads back as the same ARGB value.
        assertEquals(0xFF00FF00, MapTileManager.captureTexture(TextureHelper.uploadTexture(crop)).getRGB(1, 2));
    }
}
