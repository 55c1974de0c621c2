package com.evterex.voxelmap.b;

import static org.junit.jupiter.api.Assertions.*;

import com.evterex.voxelmap.Example;
import com.evterex.voxelmap.Host;
import com.evterex.voxelmap.m;
import com.evterex.voxelmap.interfaces.IWaypointManager;
import com.evterex.voxelmap.util.F;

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
    private m options;

    @BeforeEach
    void start() throws Exception {
        this.host = new Host();
        this.map = this.host.addon.do__8();
        this.options = this.host.addon.do_();
    }

    private int color(int x, int z) {
        int tileX = Math.floorDiv(x, 256);
        int tileZ = Math.floorDiv(z, 256);
        b tile = this.map.getTiles(tileX, tileX, tileZ, tileZ)[0];
        return this.map.getBlockColor(tile.do__11(), this.host.game.world, new F(), new F(), false, 0, tileX << 8, tileZ << 8, x - (tileX << 8), z - (tileZ << 8), 1);
    }

    private TileColumns scan(int x, int z, boolean caves) {
        TileColumns data = new TileColumns();
        aqu world = this.host.game.world;
        this.map.computeColumn(data, world, world.getChunk(x >> 4, z >> 4), new F(), caves, x, z, 0, 0);
        return data;
    }

    private File saved(String world, String subworld, String key) {
        return new File(this.host.game.gameDir, "mapcache/" + world + "/" + subworld + "/DIM0/" + key + ".gz");
    }

    @Test
    void tilesForAViewAreMadeLoadedSavedCappedAndPlaceheld() throws Exception {
        b[] view = this.map.getTiles(-1, 0, -1, 0);
        Host.idle();
        assertEquals(Arrays.asList("-1,-1", "0,-1", "-1,0", "0,0"), Arrays.asList(view[0].do__9(), view[1].do__9(), view[2].do__9(), view[3].do__9()));
        for (b tile : view) {
            assertTrue(tile.do__12() && tile.do__11() != null);
        }

        Thread.sleep(5100L);
        this.map.expireOldTiles();
        assertTrue(this.saved("Test World", "_", "-1,-1").isFile());
        this.map.getTiles(5, 5, 5, 5);
        Host.idle();
        this.map.getTiles(6, 6, 6, 6);
        assertSame(b.do_, this.map.getTiles(5, 5, 5, 5)[0]);
        this.host.addon.do__3().for__2 = 2;
        this.map.getTiles(-1, 0, -1, 0);
        int loaded = 0;
        for (int[] block : new int[][] {{-1, -1}, {0, -1}, {-1, 0}, {0, 0}}) {
            loaded += this.map.isTileLoaded(block[0], block[1]) ? 1 : 0;
        }

        assertEquals(2, loaded);
    }

    @Test
    void aChunkLoadUpdatesItsTileAndTheVisibleSlot() throws Exception {
        this.map.getTiles(-2, -2, 0, 0);
        Host.idle();
        this.map.getTiles(-3, -3, 0, 0);
        b[] view = this.map.getTiles(-2, -2, 0, 0);
        assertSame(b.do_, view[0]);
        this.host.game.world.setBlock(-300, 60, 10, atr.STONE.P());
        this.host.addon.onChunkLoaded(this.host.game.world.getChunk(-19, 0));
        Host.idle();
        assertNotSame(b.do_, view[0]);
        assertEquals(61, this.map.getHeightAt(-300, 10));
        this.host.game.world.setBlock(-300, 70, 10, atr.STONE.P());
        this.host.addon.onChunkLoaded(this.host.game.world.getChunk(-19, 0));
        assertEquals(71, this.map.getHeightAt(-300, 10));
        aqu other = new aqu(arm.PLAINS, true);
        other.setBlock(1000, 60, 1000, atr.STONE.P());
        this.host.addon.onChunkLoaded(other.getChunk(62, 62));
        Host.idle();
        assertFalse(this.map.isTileLoaded(1000, 1000));
    }

    @Test
    void columnScanRecordsEveryLayerWithLightAndBiome() {
        TileColumns lake = this.scan(-22, 18, false);
        assertArrayEquals(new int[] {0, 63, 9, 240, 55, 12}, new int[] {lake.class__2(0, 0), lake.do__2(0, 0), lake.if__2(0, 0), lake.int__2(0, 0), lake.new__2(0, 0), lake.try__2(0, 0)});
        TileColumns glass = this.scan(8, 8, false);
        assertArrayEquals(new int[] {68, 2, 70, 20, 69, 31 + (1 << 12)}, new int[] {glass.do__2(0, 0), glass.if__2(0, 0), glass.char__2(0, 0), glass.else__2(0, 0), glass.this__2(0, 0), glass.void__2(0, 0)});
        assertEquals(240, glass.long__2(0, 0));
        TileColumns lava = this.scan(20, 22, false);
        assertEquals(11, lava.if__2(0, 0));
        assertTrue((lava.int__2(0, 0) & 15) >= 14);
        TileColumns peak = this.scan(28, -26, false);
        assertEquals(78, peak.if__2(0, 0));
        assertEquals(12, peak.class__2(0, 0));
        this.host.game.world.setBlock(0, 100, 0, atr.STONE.P());
        assertEquals(101, this.scan(0, 0, false).do__2(0, 0));
        assertEquals(67, this.scan(0, 0, true).do__2(0, 0));
    }

    @Test
    void eachOptionChangesTheBlockColour() {
        this.map.setColorTable(this.host.addon.do__4().do__6());
        int plain = this.color(-22, 18);
        this.options.do__3 = 1;
        assertEquals(arm.OCEAN.ai | -16777216, this.color(-22, 18));
        this.options.do__3 = 2;
        assertEquals(this.host.addon.do__6().if_(2130706432 | arm.OCEAN.ai, plain), this.color(-22, 18));
        this.options.do__3 = 0;
        this.options.else__2 = false;
        assertNotEquals(plain, this.color(-22, 18));
        int layered = this.color(8, 8);
        com.evterex.voxelmap.interfaces.a glass = this.map.getTiles(0, 0, 0, 0)[0].do__11();
        glass.long_(8, 8, 0);
        int darkGlass = this.color(8, 8);
        assertNotEquals(layered, darkGlass);
        glass.catch_(8, 8, 0);
        assertNotEquals(darkGlass, this.color(8, 8));
        this.options.goto__2 = false;
        assertNotEquals(layered, this.color(8, 8));
        int shaded = this.color(28, -20);
        this.options.byte_ = false;
        int sloped = this.color(28, -20);
        assertNotEquals(shaded, sloped);
        this.options.case__2 = false;
        assertNotEquals(sloped, this.color(28, -20));
        int tinted = this.color(3, 3);
        this.options.long__2 = false;
        assertNotEquals(tinted, this.color(3, 3));
        int lineless = this.color(16, 3);
        this.options.this__2 = true;
        assertNotEquals(lineless, this.color(16, 3));
        assertEquals(this.color(17, 3), this.color(17, 3));
        int[] dark = new int[256];
        Arrays.fill(dark, -16777216);
        this.options.this__2 = false;
        this.map.setColorTable(dark);
        assertEquals(-16777216, this.color(3, 3));
    }

    @Test
    void colourRulesStateFallbackLargeTableAndTileEdgeSlope() throws Exception {
        this.options.byte_ = false;
        this.options.long__2 = false;
        this.options.try_ = false;
        TileColumns data = new TileColumns();
        for (int x = 0; x < 6; ++x) {
            for (int z = 0; z < 6; ++z) {
                data.class_(x, z, 1);
                data.do__3(x, z, 64);
                data.if__3(x, z, 1 + (5 << 12));
                data.int_(x, z, 7 + (15 << 4));
            }
        }

        F pos = new F();
        this.options.case__2 = false;
        assertEquals(0xFF707070, this.map.getBlockColor(data, null, pos, pos, false, 0, 0, 0, 2, 2, 1));
        this.options.case__2 = true;
        data.do__3(1, 4, 60);
        assertEquals(0xFF707070, this.map.getBlockColor(data, null, pos, pos, false, 0, 0, 0, 0, 0, 1));
        assertTrue((this.map.getBlockColor(data, null, pos, pos, false, 0, 0, 0, 0, 5, 1) & 255) > 0x70);
        this.options.case__2 = false;
        this.options.try_ = true;
        int[] table = new int[65536];
        Arrays.fill(table, -1);
        table[7 << 12 | 15 << 8 | 7 << 4 | 7] = -16777216;
        for (String name : new String[] {"largeColorTable", "colorTable"}) {
            Field field = MapTileManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this.map, name.equals("colorTable") ? table : (Object) true);
        }

        assertEquals(-16777216, this.map.getBlockColor(data, null, pos, pos, false, 0, 0, 0, 2, 2, 1));
    }

    @Test
    void aChangedLightTableRepaintsEveryTile() {
        int[] table = this.host.addon.do__4().do__6();
        com.evterex.voxelmap.interfaces.f handler = this.host.addon.do__11();
        b tile = this.map.getTiles(0, 0, 0, 0)[0];
        int before = MapTileManager.captureTexture(tile.int__2()).getRGB(3, 3);
        int generation = handler.generation();
        this.map.setColorTable(table.clone());
        assertEquals(generation + 1, handler.generation());
        int lit = MapTileManager.captureTexture(tile.int__2()).getRGB(3, 3);
        assertNotEquals(before, lit);
        this.map.setColorTable(table.clone());
        table[17] = 0;
        this.map.setColorTable(table.clone());
        assertEquals(generation + 1, handler.generation());
        Arrays.fill(table, -16777216);
        this.map.setColorTable(table);
        assertEquals(generation + 2, handler.generation());
        assertEquals(0xFF000000, MapTileManager.captureTexture(tile.int__2()).getRGB(3, 3));
    }

    @Test
    void queriesAnswerFromTheTiles() {
        assertTrue(this.map.isTileLoaded(0, 0) && this.map.isTileLoaded(-1, -1));
        assertFalse(this.map.isTileLoaded(5000, 5000));
        assertTrue(this.map.isLit(0, 0));
        assertFalse(this.map.isLit(-5000, 0));
        assertEquals(67, this.map.getHeightAt(0, 0));
        assertEquals(63, this.map.getHeightAt(-22, 18));
        assertEquals(64, this.map.getHeightAt(5000, 5000));
    }

    @Test
    void worldAndSubworldChangesResetWatchPauseAndSaveUnderTheirNames() throws Exception {
        this.host.game.h.posX = 40.5D;
        this.host.game.h.posZ = -12.2D;
        this.host.addon.tick();
        assertEquals(40, this.host.addon.do__3().do_);
        assertEquals(-13, this.host.addon.do__3().if_);
        IWaypointManager waypoints = this.host.addon.getWaypointManager();
        this.host.multiplayer("play.example.net");
        waypoints.setMultiworld(true);
        this.host.game.world = Example.buildWorld();
        this.host.addon.tick();
        assertFalse(this.map.isTileLoaded(0, 0));
        this.host.addon.onChunkLoaded(this.host.game.world.getChunk(0, 0));
        Host.idle();
        waypoints.setSubworldName("north");
        this.host.addon.tick();
        assertTrue(this.saved("play.example.net", "north", "0,0").isFile());
        this.host.game.world = new aqu(arm.PLAINS, true);
        this.host.addon.tick();
        this.map.getTiles(0, 0, 0, 0);
        Host.idle();
        assertEquals(67, this.map.getHeightAt(0, 0));
        this.host.game.world = null;
        this.host.addon.tick();
        Thread.sleep(3500L);
        assertEquals("", waypoints.do__10());
    }

    @Test
    void imageHelpers() throws Exception {
        BufferedImage image = new BufferedImage(128, 64, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(17, 18, 0xFF00FF00);
        BufferedImage crop = MapTileManager.cropImage(image, 8, 8, 8, 8);
        assertEquals(16, crop.getWidth());
        assertEquals(0xFF00FF00, crop.getRGB(1, 2));
        assertSame(crop, MapTileManager.scaleImage(crop, 1.0F));
        assertEquals(32, MapTileManager.scaleImage(crop, 2.0F).getHeight());
        assertEquals(0xFF00FF00, MapTileManager.flipHorizontal(crop).getRGB(14, 2));
        BufferedImage padded = MapTileManager.padSquare(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB));
        assertEquals(12, padded.getWidth());
        assertEquals(12, padded.getHeight());
        BufferedImage dot = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        dot.setRGB(4, 4, 0xFFFF0000);
        BufferedImage ringed = MapTileManager.outline(dot, true);
        assertEquals(0xFF000000, ringed.getRGB(3, 4));
        assertEquals(0x00000000, ringed.getRGB(2, 4));
        assertEquals(0x00FF0000, MapTileManager.outline(dot, false).getRGB(5, 5));
        BufferedImage wide = new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB);
        wide.setRGB(6, 1, 0xFFFF0000);
        assertEquals(0xFF000000, MapTileManager.outline(wide, true).getRGB(7, 1));
        BufferedImage trimmed = MapTileManager.trimTransparent(crop);
        assertEquals(1, trimmed.getWidth());
        assertEquals(1, trimmed.getHeight());
        BufferedImage framed = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        framed.setRGB(5, 9, -1);
        assertEquals(10, MapTileManager.trimTransparentBorders(framed).getWidth());
        assertEquals(0.0F, MapTileManager.getEdgeCoverage(dot));
        assertEquals(0xFF102030, MapTileManager.createFilledImage(image, 8, 8, 64, 16, 32, 48, 255).getRGB(15, 7));
        assertEquals(16, MapTileManager.createBlankImage(image, 8, 8).getWidth());
        boolean marked = false;
        BufferedImage question = MapTileManager.drawQuestionMark(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB));
        for (int x = 0; x < 32; ++x) {
            marked |= question.getRGB(x, 16) == 0xFF000000;
        }

        assertTrue(marked);
        assertEquals(2, MapTileManager.loadMobImage("voxelmap:images/waypoints/waypoint.png", 8, 8, 64, 0, 0, 0, 255).getWidth());
        assertNull(MapTileManager.loadMobImage("voxelmap:missing.png", 8, 8, 64, 0, 0, 0, 255));
        assertEquals(-1, MapTileManager.loadCroppedImage(new oa("voxelmap:images/waypoints/waypoint.png"), 0, 0, 64, 64).getRGB(0, 0));
        assertEquals(0xFF00FF00, MapTileManager.captureTexture(com.evterex.voxelmap.util.x.do__5(crop)).getRGB(1, 2));
    }
}
