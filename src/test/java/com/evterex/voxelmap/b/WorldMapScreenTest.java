/*
 * JUnit tests that drive WorldMapScreen through a Host: each opens the screen, draws frames with
 * the LWJGL cursor placed at scaled coordinates, and checks recorded font text, button ids,
 * private fields read by reflection, sent commands and waypoints. Coordinates are in a 427×240
 * scaled space, half the 854×480 window, with (213, 120) near the centre. The menu helper
 * right-clicks and then left-clicks an entry, so tests that reach edit or confirm screens continue
 * with Input.clickButton on game.m.
 */
package com.evterex.voxelmap.b;

import static org.junit.jupiter.api.Assertions.*;

import com.evterex.voxelmap.Example;
import com.evterex.voxelmap.Host;
import com.evterex.voxelmap.a.MapOptionsScreen;
import com.evterex.voxelmap.a.MultiworldScreen;
import com.evterex.voxelmap.a.WaypointEditScreen;
import com.evterex.voxelmap.a.WaypointListScreen;
import com.evterex.voxelmap.interfaces.IWaypointManager;
import com.evterex.voxelmap.util.Waypoint;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import unnamed.Input;
import unnamed.bsu;
import unnamed.bug;
import unnamed.bwa;

class WorldMapScreenTest {

    private Host host;
    private bsu game;
    private IWaypointManager waypoints;
    private WorldMapScreen screen;

    @BeforeEach
    void start() throws Exception {
        this.host = new Host();
        this.game = this.host.game;
        this.waypoints = this.host.addon.getWaypointManager();
    }

    /**
     * Creates the screen, hands it to game.a and draws one frame at (213, 120), so every test
     * starts with a drawn frame.
     */
    private WorldMapScreen open() {
        this.screen = new WorldMapScreen(this.game.m, this.host.addon);
        this.game.a(this.screen);
        this.frame(213, 120);
        return this.screen;
    }

    // Draws a frame with the cursor at a scaled position.
    private void frame(int x, int y) {
        // LWJGL counts mouse y from the window's bottom, so scaled y = 120 becomes 480 - 240 =
        // 240, and x is doubled to window pixels.
        Mouse.setCursorPosition(x * 2, 480 - y * 2);
        // Clearing the recorded text first makes font.has check only this frame's output.
        this.host.font.drawn.clear();
        Example.project(this.game);
        this.game.m.a(x, y, 0.0F);
    }

    private void frames(long millis) throws InterruptedException {
        // Draws a centred frame about every 20 ms until the time is up, so 300 ms gives at most
        // about fifteen frames.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20L)) {
            this.frame(213, 120);
        }
    }

    // Right-clicks the map at a scaled position and picks the pop-up's entry at that index.
    private void menu(int x, int y, int index) {
        Mouse.setCursorPosition(x * 2, 480 - y * 2);
        // Button 1 at the point, then button 0 at (x + 2, y + 2 + index × 12), which assumes
        // entries 12 scaled pixels tall starting just below the click.
        this.screen.b(x, y, 1);
        this.screen.b(x + 2, y + 2 + index * 12, 0);
    }

    private Waypoint waypoint(String name, int x, int z, int y, boolean enabled) {
        // Test waypoints are red and listed only for dimension 0.
        TreeSet<Integer> dimensions = new TreeSet<>();
        dimensions.add(0);
        Waypoint waypoint = new Waypoint(name, x, z, y, enabled, 1.0F, 0.0F, 0.0F, "", "", dimensions);
        this.waypoints.addWaypoint(waypoint);
        return waypoint;
    }

    private static List<Integer> ids(List<bug> buttons) {
        List<Integer> ids = new ArrayList<>();
        for (bug button : buttons) {
            ids.add(button.k);
        }

        return ids;
    }

    private static Object field(WorldMapScreen screen, String name) throws Exception {
        Field field = WorldMapScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    @Test
    void openingBuildsTheHeaderButtonsMarkerAndLightTable() throws Exception {
        int generation = this.host.addon.getRepaintHandler().generation();
        this.open();
        // Opening is expected to bump the repaint generation once, as the light table is built.
        assertEquals(generation + 1, this.host.addon.getRepaintHandler().generation());
        assertNotEquals(0, field(this.screen, "markerTexture"));
        assertEquals(Arrays.asList(100, 103, 200), ids(this.screen.getButtons()));
        assertTrue(this.host.font.has("World Map") && this.host.font.has("Test World"));
        // In multiplayer with multiworld on, button 104 appears between 100 and 103 and the long
        // server name is expected cut short in the header.
        this.host.multiplayer("play.example.net");
        this.game.serverData.a = "A server name far too long for the header";
        this.waypoints.setMultiworld(true);
        this.open();
        assertEquals(Arrays.asList(100, 104, 103, 200), ids(this.screen.getButtons()));
        assertTrue(this.host.font.has("A server name far ... - ???"));
    }

    @Test
    void drawingShowsTheViewsTilesAndTheCursorPosition() {
        this.open();
        ByteBuffer pixel = BufferUtils.createByteBuffer(16);
        // glReadPixels counts from the bottom-left, so (500, 200) is right of the window centre;
        // green must exceed red by more than 30 there.
        GL11.glReadPixels(500, 200, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
        assertTrue((pixel.get(1) & 255) > (pixel.get(0) & 255) + 30);
        // (223, 100) is 10 scaled units right and 20 up of (213, 120); at the opening zoom of 4,
        // the 20 and 40 window pixels are 5 and 10 blocks, giving X: 5 and Z: -10.
        this.frame(223, 100);
        assertTrue(this.host.font.has("X: 5") && this.host.font.has("Z: -10"));
    }

    @Test
    void zoomKeysStepEaseAndStayInBounds() throws Exception {
        this.open();
        // One zoom-in key sets the saved zoom at once to 4 × 1.26 = 5.04, while the drawn zoom
        // after 30 ms is still easing between 4 and 5.04.
        this.screen.a('\0', this.game.t.Z.i());
        Thread.sleep(30L);
        this.frame(213, 120);
        float eased = (Float) field(this.screen, "zoom");
        assertTrue(eased > 4.0F && eased < 5.04F);
        assertEquals(4.0F * 1.26F, this.host.addon.getWorldMapSettings().zoom, 0.001F);
        // Twenty zoom-out steps overshoot, but after 800 ms of frames the drawn zoom rests at 1.0
        // and the centre has not moved.
        for (int step = 0; step < 20; ++step) {
            this.screen.a('\0', this.game.t.Y.i());
        }

        this.frames(800L);
        assertEquals(1.0F, (Float) field(this.screen, "zoom"));
        assertEquals(0, this.host.addon.getWorldMapSettings().centerX);
    }

    @Test
    void movementKeysPanAndTheCentreIsKeptTurnedToo() throws Exception {
        this.open();
        // Holding the key for 300 ms of frames must move centerX by more than 5 and leave the
        // mouse grabbed.
        this.game.t.X.held = true;
        this.frames(300L);
        this.game.t.X.held = false;
        int panned = this.host.addon.getWorldMapSettings().centerX;
        assertTrue(panned > 5);
        assertTrue(Mouse.isGrabbed());
        this.game.a(null);
        // With turnedMap on, reopening keeps the saved centre, and the same held key lowers
        // centerZ instead of moving centerX.
        this.host.addon.getOptions().turnedMap = true;
        this.host.addon.getWorldMapSettings().centerZ = -40;
        this.open();
        this.frames(100L);
        assertEquals(panned, this.host.addon.getWorldMapSettings().centerX);
        assertEquals(-40, this.host.addon.getWorldMapSettings().centerZ);
        this.game.t.X.held = true;
        this.frames(300L);
        assertTrue(this.host.addon.getWorldMapSettings().centerZ < -45);
        assertEquals(panned, this.host.addon.getWorldMapSettings().centerX);
        this.game.t.X.held = false;
    }

    @Test
    void waypointsAreDrawnOnLoadedTilesDimmedWhenDisabled() {
        this.waypoint("Camp", 0, 0, 67, true);
        // Far lies on no loaded tile and is not drawn; the disabled waypoint is recorded as
        // name@colour with alpha 0x55.
        this.waypoint("Far", 5000, 5000, 67, true);
        this.waypoint("Off", 30, 30, 67, false);
        this.open();
        assertTrue(this.host.font.has("Camp"));
        assertFalse(this.host.font.has("Far"));
        assertTrue(this.host.font.drawn.contains("Off@55ffffff"));
    }

    @Test
    void biomeLabelsAreDrawnWhenTheViewRests() {
        this.host.addon.getOptions().biomeMode = 1;
        this.open();
        assertTrue(this.host.font.has("Plains"));
    }

    @Test
    void newWaypointFromTheMenu() {
        this.open();
        // Entry 0 at the centre opens the edit screen; its button 1 leaves no waypoint, and button
        // 0 saves and returns to the map screen.
        this.menu(214, 120, 0);
        assertTrue(this.game.m instanceof WaypointEditScreen);
        Input.clickButton(this.game.m, 1);
        assertEquals(0, this.waypoints.getWaypoints().size());
        this.menu(214, 120, 0);
        Input.clickButton(this.game.m, 0);
        assertSame(this.screen, this.game.m);
        Waypoint first = this.waypoints.getWaypoints().get(0);
        // The new waypoint takes the centre block, the height 67 mapped there and green as its
        // colour.
        assertArrayEquals(new float[] {0, 67, 0, 0, 1, 0}, new float[] {first.x, first.y, first.z, first.red, first.green, first.blue});
        // With game.h.am at -1, a click 11 scaled units right, 22 window pixels or 5 blocks at
        // zoom 4, is stored as 5 × 8 = 40, and the colour differs from that green.
        this.game.h.am = -1;
        this.menu(224, 120, 0);
        Input.clickButton(this.game.m, 0);
        Waypoint second = this.waypoints.getWaypoints().get(1);
        assertEquals(40, second.x);
        assertFalse(second.red == 0 && second.green == 1 && second.blue == 0);
    }

    @Test
    void turnedMapConvertsTheScreenToTheWorld() {
        // Turned, the cursor at (234, 140) reads X: 10 and Z: -11, and a waypoint made there keeps
        // those coordinates.
        this.host.addon.getOptions().turnedMap = true;
        this.open();
        this.frame(234, 140);
        assertTrue(this.host.font.has("X: 10") && this.host.font.has("Z: -11"));
        this.menu(234, 140, 0);
        Input.clickButton(this.game.m, 0);
        Waypoint made = this.waypoints.getWaypoints().get(0);
        assertEquals(10, made.x);
        assertEquals(-11, made.z);
    }

    @Test
    void teleportIsOfferedWhereAllowedAndMapped() {
        this.open();
        this.menu(214, 120, 1);
        // Entry 1 on a mapped spot sends /tp Tester with the height 67 mapped at 0,0.
        assertEquals(Arrays.asList("/tp Tester 0 67 0"), this.game.h.sentMessages);
        // A click at (20, 120), and a click after the operators are cleared, both send nothing
        // new.
        this.menu(20, 120, 1);
        this.game.server.an().operators.clear();
        this.menu(214, 120, 1);
        assertEquals(1, this.game.h.sentMessages.size());
        this.host.multiplayer("play.example.net");
        this.open();
        this.menu(214, 120, 1);
        assertEquals(Arrays.asList("/tp Tester 0 67 0", "/tp Tester 0 67 0", "/tppos 0 67 0"), this.game.h.sentMessages);
    }

    @Test
    void editAWaypointFromTheMenu() throws Exception {
        Waypoint camp = this.waypoint("Camp", 0, 0, 67, true);
        this.open();
        this.menu(214, 120, 0);
        // Typing 2 appends to the name; saving renames in place, keeps one waypoint and writes a
        // tab-separated line of name, x, z and y to the world's points file.
        Input.key(this.game.m, '2', Keyboard.KEY_2);
        Input.clickButton(this.game.m, 0);
        assertEquals("Camp2", camp.name);
        assertEquals(1, this.waypoints.getWaypoints().size());
        assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(this.game.gameDir, "waypoints/Test World.points").toPath()), "UTF-8").contains("Camp2\t0\t0\t67"));
    }

    @Test
    void deleteAWaypointAfterConfirming() {
        this.waypoint("Camp", 0, 0, 67, true);
        this.open();
        this.menu(214, 120, 1);
        // Entry 1 over a waypoint asks for confirmation; button 1 keeps it and returns, button 0
        // deletes it.
        assertTrue(this.game.m instanceof bwa);
        Input.clickButton(this.game.m, 1);
        assertSame(this.screen, this.game.m);
        assertEquals(1, this.waypoints.getWaypoints().size());
        this.menu(214, 120, 1);
        Input.clickButton(this.game.m, 0);
        assertEquals(0, this.waypoints.getWaypoints().size());
    }

    @Test
    void teleportToAWaypointFallsBackOnHeight() {
        // A waypoint at y 0 is sent at y 128 and the screen closes; with game.h.am at -1, x 80
        // becomes 80 / 8 = 10 and the height sent is 64.
        this.waypoint("Camp", 0, 0, 0, true);
        this.open();
        this.menu(214, 120, 2);
        assertEquals(Arrays.asList("/tp Tester 0 128 0"), this.game.h.sentMessages);
        assertNull(this.game.m);
        this.game.h.am = -1;
        this.waypoints.getWaypoints().get(0).x = 80;
        this.open();
        this.menu(228, 120, 2);
        assertEquals("/tp Tester 10 64 0", this.game.h.sentMessages.get(1));
    }

    @Test
    void buttonsOpenTheirScreensAndDoneCloses() throws Exception {
        this.open();
        // Button 100 opens the waypoint list and 103 the options, whose button 0 turns
        // heightShading off; 200 returns to the map.
        Input.clickButton(this.screen, 100);
        assertTrue(this.game.m instanceof WaypointListScreen);
        Input.clickButton(this.game.m, 200);
        Input.clickButton(this.screen, 103);
        assertTrue(this.game.m instanceof MapOptionsScreen);
        Input.clickButton(this.game.m, 0);
        assertFalse(this.host.addon.getOptions().heightShading);
        Input.clickButton(this.game.m, 200);
        assertSame(this.screen, this.game.m);
        this.game.a(null);
        this.host.multiplayer("play.example.net");
        this.waypoints.setMultiworld(true);
        this.open();
        List<String> texts = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 1100L; System.currentTimeMillis() < end; Thread.sleep(50L)) {
            this.frame(213, 120);
            texts.add(this.screen.getButtons().get(1).j);
        }

        assertTrue(texts.contains("\u00a7cMultiworld") && texts.contains("Multiworld"));
        Input.clickButton(this.screen, 104);
        assertTrue(this.game.m instanceof MultiworldScreen);
        // Typing n and confirming sets the subworld name to n.
        Input.key(this.game.m, 'n', Keyboard.KEY_N);
        Input.clickButton(this.game.m, 200);
        assertEquals("n", this.waypoints.getSubworldName());
        Input.clickButton(this.screen, 200);
        assertNull(this.game.m);
    }

    @Test
    void closingReleasesTheTiles() throws Exception {
        this.open();
        assertNotEquals(0, ((MapTile[]) field(this.screen, "tiles")).length);
        // Escape closes the screen and leaves its tiles array empty.
        Input.key(this.screen, '\0', Keyboard.KEY_ESCAPE);
        assertNull(this.game.m);
        assertEquals(0, ((MapTile[]) field(this.screen, "tiles")).length);
        assertEquals(0, this.host.addon.getMap().getTiles(0, -1, 0, -1).length);
    }
}
