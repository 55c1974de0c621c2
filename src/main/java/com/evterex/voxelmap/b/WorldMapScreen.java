/*
 * Draws a map of the current area from 256-block tiles that can be dragged and zoomed, with
 * waypoints, the player's face marker, biome labels, a cursor coordinate readout and a world-name
 * header. Each frame, a(int, int, float) eases zoom toward zoomTo and adds drag, glide and key
 * panning to the view centre. It then writes the centre and zoom target to settings, fetches the
 * covering tiles under tileLock and draws them. A right click opens a popup; onPopupClicked sets a
 * pending flag that a(boolean, int) later reads to apply the answer. m() sets disposed under the
 * same lock, so later frames stop before fetching tiles.
 */
package com.evterex.voxelmap.b;

import com.evterex.voxelmap.MapOptions;
import com.evterex.voxelmap.a.IPopupCallback;
import com.evterex.voxelmap.a.MapOptionsScreen;
import com.evterex.voxelmap.a.MultiworldScreen;
import com.evterex.voxelmap.a.WaypointEditScreen;
import com.evterex.voxelmap.a.WaypointListScreen;
import com.evterex.voxelmap.a.a.Popup;
import com.evterex.voxelmap.a.a.PopupButton;
import com.evterex.voxelmap.a.a.PopupEntry;
import com.evterex.voxelmap.a.a.PopupMenuScreen;
import com.evterex.voxelmap.c.Icon;
import com.evterex.voxelmap.c.IconAtlas;
import com.evterex.voxelmap.interfaces.BiomeLabel;
import com.evterex.voxelmap.interfaces.GLHelper;
import com.evterex.voxelmap.interfaces.IVoxelMap;
import com.evterex.voxelmap.interfaces.IWaypointManager;
import com.evterex.voxelmap.interfaces.IWorldMap;
import com.evterex.voxelmap.util.GameHelper;
import com.evterex.voxelmap.util.LabelGrid;
import com.evterex.voxelmap.util.TextureHelper;
import com.evterex.voxelmap.util.Waypoint;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Random;
import java.util.TreeSet;

import net.minecraft.server.MinecraftServer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

import unnamed.ahh;
import unnamed.bsu;
import unnamed.bto;
import unnamed.bub;
import unnamed.buf;
import unnamed.bug;
import unnamed.bwa;
import unnamed.bxf;
import unnamed.cew;
import unnamed.cio;
import unnamed.civ;
import unnamed.cjm;
import unnamed.ckx;
import unnamed.ctq;
import unnamed.cva;
import unnamed.fi;
import unnamed.oa;

/**
 * The popup callbacks are onPopupClicked and isEditingWaypoint. The second reports editPending,
 * which is true only between choosing Edit in the popup and the answer reaching a(boolean, int).
 */
public final class WorldMapScreen extends PopupMenuScreen implements IPopupCallback {

    private bsu minecraft;
    /**
     * Gives the colour of each new waypoint, except when the waypoint list is empty.
     */
    private Random random = new Random();
    private IVoxelMap voxelMap;
    private IWorldMap mapData;
    private IWaypointManager waypointManager;
    /**
     * The Done button, id 200, returns to this screen. Sub-screens opened from here get this map
     * screen as their parent instead.
     */
    private final bxf parent;
    private final MapOptions options;
    /**
     * Shared settings, read in the constructor and in b(). Every frame writes the zoom target and
     * the truncated centre back, so the next opening starts from the same view.
     */
    private final WorldMapSettings settings;

    /**
     * b() replaces this with the translated title. Its width also limits how wide buildWorldName
     * lets the header grow.
     */
    private String titleText = "World Map";
    /**
     * The header text, its font width and the room it may take. buildWorldName sets all three.
     */
    private String headerText = "";
    private int headerWidth = 0;
    private int headerMaxWidth = 0;
    /**
     * The subworld name as last read from the waypoint manager. Each frame compares it with the
     * current name to decide whether to rebuild the header, and the multiworld button checks
     * whether it is empty.
     */
    private String lastSubworldName = "";
    /**
     * Stays null when b() did not add the multiworld button. The frame checks for null before
     * changing its label.
     */
    private PopupButton multiworldButton;
    /**
     * The map's vertical bounds in scaled pixels. Right clicks and the right-button check count
     * only strictly between them.
     */
    private int mapTopY;
    private int mapBottomY;
    /**
     * Copied from options.turnedMap in b(). When true, the drawing gets the extra 90 call, and
     * every screen-to-world conversion swaps the axes and negates z.
     */
    private boolean flipped = false;
    /**
     * The value of map_idle on the previous frame. The label grid is rebuilt only on a frame where
     * this is false and map_idle is true.
     */
    private boolean wasIdle = false;
    /**
     * Half the map's width and height in scaled pixels. Both are recomputed in b() and on every
     * frame.
     */
    private int mapHalfWidth = 0;
    private int mapHalfHeight = 0;

    /**
     * Kept as floats so that panning by less than a block adds up from frame to frame. Only
     * settings receives the truncated ints.
     */
    private float viewCenterX = 0.0F;
    private float viewCenterY = 0.0F;
    /**
     * Movement to add to the view centre this frame, in blocks. Drag, glide and key handling set
     * or add to it on each frame.
     */
    private float panX = 0.0F;
    private float panY = 0.0F;
    /**
     * The last drag step and when it happened. After release, the glide scales this step down by
     * the time since lastDragTime.
     */
    private float lastDragDeltaX = 0.0F;
    private float lastDragDeltaY = 0.0F;
    private long lastDragTime = 0L;
    /**
     * True while the coordinate readout follows the mouse. grabMouse sets it false and
     * releaseMouse sets it back to true.
     */
    private boolean mouseMode = true;
    /**
     * Time of the previous frame, used to size the key-panning step.
     */
    private long lastTime = 0L;
    /**
     * Time of the last key pan or key zoom. The crosshair shows for 2000 ms after it, and a value
     * of 0 hides it at once.
     */
    private long lastKeyboardTime = 0L;
    private long fadeStartTime;
    /**
     * In milliseconds. The zoom ease and the glide both last twice this, 700 ms.
     */
    private float animDuration = 350.0F;
    /**
     * Last mouse position during a drag, in display pixels with y counted from the top.
     */
    private int lastDragX = 0;
    private int lastDragY = 0;
    private int mouseX;
    /**
     * The scaled mouse y saved by each frame. k() reads it for the right-button check.
     */
    private int mouseY;
    /**
     * True from a press over the map until the left button is released. While it is set, the label
     * grid is not rebuilt.
     */
    private boolean pressed = false;
    /**
     * zoom is the scale shown now, animated from zoomStart toward zoomTo. Wheel and key steps
     * change only zoomTo.
     */
    private float zoom = 4.0F;
    private float zoomStart = 4.0F;
    private float zoomTo = 4.0F;
    /**
     * Start time of the current zoom animation.
     */
    private long zoomTime = 0L;
    /**
     * The display-pixel point, with y from the top, that stays fixed while the zoom animates. It
     * is the mouse for wheel zoom and the display centre for key zoom.
     */
    private int zoomAnchorX = 0;
    private int zoomAnchorY = 0;
    /**
     * scaledResolution, guiScale, mapWidthF and mapHeightF are set only in b().
     */
    private buf scaledResolution;
    /**
     * Read from scaledResolution.e(). Multiplying scaled pixels by it gives display pixels, as
     * with mapTopY in the conversions below.
     */
    private float guiScale = 2.0F;
    private float blocksPerScaledPixel = 2.0F;
    private float scaledPixelsPerBlock = 0.5F;
    private float blocksPerDisplayPixel = 1.0F;
    private float unusedRatio;
    /**
     * guiScale as copied by the last frame. showContextMenu and onPopupClicked use this copy in
     * their screen-to-world conversion.
     */
    private float frameGuiScale = 2.0F;
    /**
     * These are static, so the face texture id and the load state carry over to later instances. A
     * markerTexture of 0 means nothing has been uploaded yet.
     */
    private static int markerTexture = 0;
    private static boolean skinLoaded = false;
    private static int fallbackLoads = 0;
    /**
     * Set by m() and read under tileLock. Once it is set, frames return before fetching tiles
     * until b() clears it.
     */
    private boolean disposed = false;
    /**
     * Tiles from the last fetch. The array is empty before the first fetch and after m().
     */
    private MapTile[] tiles = new MapTile[0];
    /**
     * Filled with a biome id or -1 per cell when the map comes to rest, then grouped into labelled
     * regions.
     */
    private LabelGrid labelGrid = new LabelGrid(760, 360);
    /**
     * The map area in display pixels, set in b(). Dividing by the grid size gives display pixels
     * per cell.
     */
    private float mapWidthF = 0.0F;
    private float mapHeightF = 0.0F;
    /**
     * Guards disposed and the tile fetch, shared between the frame and m().
     */
    private final Object tileLock = new Object();
    private int gridX;
    private int gridY;
    private int gridZ;
    private int gridW;
    private int gridH;
    /**
     * Button layout values. b() resets them before it computes the button width.
     */
    private int sideMargin = 10;
    private int buttonSlots = 5;
    private int buttonGap = 4;
    private int buttonWidth = 66;
    /**
     * At most one of these three is set, because onPopupClicked clears all of them before setting
     * one. a(boolean, int) applies and clears them.
     */
    private boolean editPending = false;
    private boolean deletePending = false;
    private boolean addPending = false;

    /**
     * newWaypoint is built for the new-waypoint choice and added only on a true answer.
     * selectedWaypoint is the waypoint under the cursor chosen for edit, delete or teleport.
     */
    private Waypoint newWaypoint;
    private Waypoint selectedWaypoint;

    public WorldMapScreen(bxf guiscreenIn, IVoxelMap voxelmap) {
        this.minecraft = bsu.z();
        this.parent = guiscreenIn;
        this.voxelMap = voxelmap;
        this.waypointManager = voxelmap.getWaypointManager();
        this.options = voxelmap.getOptions();
        this.mapData = voxelmap.getMap();
        this.settings = voxelmap.getWorldMapSettings();
        // Setting zoom, zoomStart and zoomTo to the same stored value means no zoom animation runs
        // on the first frame.
        this.zoom = this.settings.zoom;
        this.zoomStart = this.settings.zoom;
        this.zoomTo = this.settings.zoom;
        GameHelper.getWorld();
        voxelmap.getWorldState().getWorldName();
        int dimension = GameHelper.getGame().h.am;
        // The map's colour table is set from the world state's light colour table before any tile
        // is drawn.
        this.mapData.setColorTable(this.voxelMap.getWorldState().getLightColorTable());
        // Once a load yields a skin texture, or after five fallback loads, later screens reuse
        // markerTexture without reloading.
        if (!skinLoaded && fallbackLoads < 5) {
            this.loadTexture();
        }

        this.p_2 = true;
    }

    /**
     * Builds the face marker from the skin image and uploads it as markerTexture. The location
     * check decides whether the texture from cio.a or the resource at skinLocation gets bound.
     */
    private void loadTexture() {
        oa skinLocation = this.minecraft.h.i();
        ctq skinTexture = null;

        try {
            // Any exception leaves skinTexture null and takes the fallback path, which adds to the count.
            if (skinLocation != cva.a(this.minecraft.h.aJ())) {
                skinTexture = cio.a(skinLocation, unnamed.a.a(this.minecraft.h.d_()));
            }
        } catch (Exception e) {
        }

        // Both branches bind a texture before readTexture() below, which takes no argument, so
        // this order must stay.
        if (skinTexture != null) {
            skinLoaded = true;
            TextureHelper.bindTexture(skinTexture.b());
        } else {
            ++fallbackLoads;
            TextureHelper.bindResourceTexture(skinLocation);
        }

        BufferedImage skinImage = MapTileManager.readTexture();
        boolean showHat = this.minecraft.h.a(ahh.g);
        // face with the hat layer on top when that layer is shown
        BufferedImage faceImage = showHat ? MapTileManager.drawOverlay(MapTileManager.cropImage(skinImage, 8, 8, 8, 8), MapTileManager.cropImage(skinImage, 40, 8, 8, 8), 0F, 0F, 8) : MapTileManager.cropImage(skinImage, 8, 8, 8, 8);
        // The scale is 2 / (width / 8). A width of 8 gives 2 and a width of 16 gives 1, so width
        // times scale is 16 in both cases.
        float scale = 2.0F / (faceImage.getWidth() / 8.0F);
        faceImage = MapTileManager.scaleImage(faceImage, scale);
        faceImage = MapTileManager.padSquare(faceImage);
        faceImage = MapTileManager.outline(faceImage, true);
        // The previous id goes to deleteTexture before markerTexture is overwritten, so reopening
        // the screen does not pile up uploaded textures.
        if (markerTexture != 0) {
            TextureHelper.deleteTexture(markerTexture);
        }

        markerTexture = TextureHelper.uploadTexture(faceImage);
    }

    public final void b() {
        this.flipped = this.options.turnedMap;
        // In flipped mode the stored centre is read swapped, with z negated. For example, centerX
        // 100 and centerZ 50 give viewCenterX -50 and viewCenterY 100. The frame writes centerX
        // back as 100 and centerZ as -(-50) = 50.
        if (this.flipped) {
            this.viewCenterX = -this.settings.centerZ;
            this.viewCenterY = this.settings.centerX;
        } else {
            this.viewCenterX = this.settings.centerX;
            this.viewCenterY = this.settings.centerZ;
        }

        Keyboard.enableRepeatEvents(true);
        // disposed is cleared only when getGame().m is this screen. Otherwise frames keep
        // returning before the tile fetch.
        if (this.getGame().m == this) {
            this.disposed = false;
        }

        this.titleText = fi.a("worldmap.title");
        this.buildWorldName();
        // Clearing pressed stops a button still held from an earlier screen from continuing a
        // drag.
        this.pressed = false;
        this.sideMargin = 10;
        this.buttonSlots = 5;
        this.buttonGap = 4;
        // Five equal slots run across the width, with 10-pixel margins and 4-pixel gaps. Width 427
        // gives (427 - 20 - 16) / 5 = 78. Slot 2 stays empty. Slot 1 holds the multiworld button
        // only when D() and isLanGame() are both false.
        this.buttonWidth = (this.l - (this.sideMargin << 1) - this.buttonGap * (this.buttonSlots - 1)) / this.buttonSlots;
        // The ids 100, 104, 103 and 200 are the ones the button handler a(bug) tests. Each button
        // is 20 high at m_2 - 28, leaving 4 pixels above it and 8 below inside the bottom band.
        this.getButtons().add(new PopupButton(100, this.sideMargin + 0 * (this.buttonWidth + this.buttonGap), this.m_2 - 28, this.buttonWidth, 20, fi.a("options.minimap.waypoints"), this));
        if (!this.getGame().D() && !this.voxelMap.getWaypointManager().isLanGame()) {
            this.getButtons().add(this.multiworldButton = new PopupButton(104, this.sideMargin + 1 * (this.buttonWidth + this.buttonGap), this.m_2 - 28, this.buttonWidth, 20, fi.a("options.worldmap.multiworld"), this));
        }

        this.getButtons().add(new PopupButton(103, this.sideMargin + 3 * (this.buttonWidth + this.buttonGap), this.m_2 - 28, this.buttonWidth, 20, fi.a("menu.options"), this));
        this.getButtons().add(new PopupButton(200, this.sideMargin + 4 * (this.buttonWidth + this.buttonGap), this.m_2 - 28, this.buttonWidth, 20, fi.a("gui.done"), this));
        this.mapTopY = 32;
        // The map lies between two 32-pixel bands.
        this.mapBottomY = this.m_2 - 32;
        // For example, a height m_2 of 240 gives mapBottomY 208 and a half height of (208 - 32) /
        // 2 = 88.
        this.mapHalfWidth = this.l / 2;
        this.mapHalfHeight = (this.mapBottomY - this.mapTopY) / 2;
        this.scaledResolution = new buf(this.minecraft, this.minecraft.d, this.minecraft.e);
        this.guiScale = this.scaledResolution.e();
        this.mapWidthF = this.minecraft.d;
        // This excludes both bands in display pixels: 64 scaled pixels times guiScale.
        this.mapHeightF = this.minecraft.e - (int) (64.0F * this.guiScale);
        this.wasIdle = false;
        // Resetting lastTime keeps the first frame's key-pan step from counting the time since an
        // earlier opening.
        this.lastTime = System.currentTimeMillis();
    }

    /**
     * Picks the world or server name, appends the subworld name, then shortens the text until it
     * fits beside the title. It also records lastSubworldName, which the frame compares against.
     */
    private void buildWorldName() {
        String mapName = "";
        // When D() is true the name comes from F().U(); a null or empty name falls back to a
        // default. Otherwise a null serverData leaves the name empty, which then falls back to the
        // other default.
        if (this.minecraft.D()) {
            mapName = this.minecraft.F().U();
            if (mapName == null || mapName.equals("")) {
                mapName = "Singleplayer World";
            }
        } else {
            cew serverData = this.minecraft.C();
            if (serverData != null) {
                mapName = serverData.a;
            }

            if (mapName == null || mapName.equals("")) {
                mapName = "Multiplayer Server";
            }
        }

        StringBuilder headerBuilder = new StringBuilder(mapName);
        this.lastSubworldName = this.voxelMap.getWaypointManager().getSubworldName();
        String subworldName = this.lastSubworldName;
        // An empty subworld name shows as ??? while isMultiworld() is true.
        if ((subworldName == null || subworldName.equals("")) && this.voxelMap.getWaypointManager().isMultiworld()) {
            subworldName = "???";
        }

        if (subworldName != null && !subworldName.equals("")) {
            headerBuilder.append(" - ").append(subworldName);
        }

        this.headerText = headerBuilder.toString();
        this.headerWidth = this.getFont().a(this.headerText);
        // This is the room right of the centred title, minus twice the side margin. For example,
        // width 427 and a 50-pixel title give 213 - 25 - 20 = 168.
        this.headerMaxWidth = (this.l / 2 - this.getFont().a(this.titleText) / 2) - (this.sideMargin << 1);

        // shorten the world name first, then the subworld name, until the text fits beside the title
        while (this.headerWidth > this.headerMaxWidth && mapName.length() > 5) {
            // Neither name is cut below five characters. The world name is shortened before the
            // subworld name, and both loops can finish with the text still wider than headerMaxWidth.
            mapName = mapName.substring(0, mapName.length() - 1);
            headerBuilder = new StringBuilder(mapName);
            headerBuilder.append("...");
            if (subworldName != null && !subworldName.equals("")) {
                headerBuilder.append(" - ").append(subworldName);
            }

            this.headerText = headerBuilder.toString();
            this.headerWidth = this.getFont().a(this.headerText);
        }

        if (subworldName != null && !subworldName.equals("")) {
            // In this loop "..." follows the world name on every pass, even if the first loop left
            // the name whole. The subworld name loses one character per pass and gets no ellipsis
            // of its own.
            while (this.headerWidth > this.headerMaxWidth && subworldName.length() > 5) {
                headerBuilder = new StringBuilder(mapName);
                headerBuilder.append("...");
                subworldName = subworldName.substring(0, subworldName.length() - 1);
                headerBuilder.append(" - ").append(subworldName);
                this.headerText = headerBuilder.toString();
                this.headerWidth = this.getFont().a(this.headerText);
            }
        }
    }

    /**
     * Acts only when button.l is true. Each screen opened here gets this screen as its parent.
     */
    protected final void a(bug button) {
        if (button.l) {
            if (button.k == 100) {
                this.getGame().a(new WaypointListScreen(this, this.voxelMap));
            }

            if (button.k == 103) {
                this.getGame().a(new MapOptionsScreen(this, this.voxelMap));
            }

            if (button.k == 104) {
                this.getGame().a(new MultiworldScreen(this, this.voxelMap));
            }

            if (button.k == 200) {
                // Done goes back to the screen the map was opened from.
                this.getGame().a(this.parent);
            }
        }
    }

    private float clampZoom(float zoom) {
        // Clamps to the range from settings.minZoom to settings.maxZoom.
        return Math.min(this.settings.maxZoom, Math.max(this.settings.minZoom, zoom));
    }

    /**
     * This is an exponential ease-out: b + c × (1 - 2^(-10t/d)). At t = d/2 it reaches 1 - 2^-5 =
     * 0.96875 of the change. At t == d it returns exactly b + c, because the formula would stop at
     * 1 - 1/1024 of c.
     */
    private static float easeOut(float t, float b, float c, float d) {
        float result;
        if (t == d) {
            result = b + c;
        } else {
            result = c * (-(float) Math.pow(2.0, -10.0F * t / d) + 1.0F) + b;
        }

        return result;
    }

    @Override
    public final void k() {
        // releaseMouse runs first, so every call here returns the screen to mouse mode before
        // wheel input is read.
        this.releaseMouse();
        super.k();
        int mouse_x = Mouse.getX();
        // LWJGL's Mouse.getY counts from the bottom. Subtracting it from minecraft.e gives y from
        // the top, like the other display-pixel y values here.
        int mouse_y = this.minecraft.e - Mouse.getY();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            if (wheel > 0) {
                // Each notch multiplies or divides the target by 1.26, so three notches roughly
                // double or halve it (1.26³ ≈ 2.0). From zoom 4, one notch up gives 5.04.
                this.zoomTo *= 1.26F;
            } else if (wheel < 0) {
                this.zoomTo /= 1.26F;
            }

            // Starting from the zoom shown now, rather than the old zoomStart, lets a step taken
            // mid-animation continue smoothly.
            this.zoomStart = this.zoom;
            this.zoomTo = this.clampZoom(this.zoomTo);
            this.zoomTime = System.currentTimeMillis();
            this.zoomAnchorX = mouse_x;
            this.zoomAnchorY = mouse_y;
        }

        // Holding the right button over the map clears lastKeyboardTime, which hides the crosshair.
        if (this.mouseY > this.mapTopY && this.mouseY < this.mapBottomY && Mouse.isButtonDown(1)) {
            this.lastKeyboardTime = 0L;
        }
    }

    @Override
    protected final void b(int mouse_x, int mouse_y, int button) {
        super.b(mouse_x, mouse_y, button);
        if (mouse_y > this.mapTopY && mouse_y < this.mapBottomY && button == 1) {
            int target_x = Mouse.getX();
            int target_y = this.minecraft.e - Mouse.getY();
            this.showContextMenu(mouse_x, mouse_y, target_x, target_y);
        }
    }

    @Override
    protected final void a(char typedChar, int keyCode) {
        // The key codes from minecraft.t.Y.i() and minecraft.t.Z.i() divide or multiply zoomTo by
        // 1.26, the same step as the wheel.
        if (keyCode == this.minecraft.t.Y.i() || keyCode == this.minecraft.t.Z.i()) {
            if (keyCode == this.minecraft.t.Y.i()) {
                this.zoomTo /= 1.26F;
            }

            if (keyCode == this.minecraft.t.Z.i()) {
                this.zoomTo *= 1.26F;
            }

            this.zoomStart = this.zoom;
            this.zoomTo = this.clampZoom(this.zoomTo);
            this.zoomTime = System.currentTimeMillis();
            // Key zoom anchors on the display centre, which with y from the top is the height
            // minus half the height.
            this.zoomAnchorX = Display.getWidth() / 2;
            this.zoomAnchorY = Display.getHeight() - Display.getHeight() / 2;
            // grabMouse switches to keyboard mode, so the readout and crosshair follow the display
            // centre that the zoom keeps fixed.
            this.grabMouse();
        }

        // Any key press closes an open popup before the superclass handles the key.
        this.closePopup();
        super.a(typedChar, keyCode);
    }

    /**
     * minecraft.u.b() is called only when leaving keyboard mode, so repeated calls do not repeat
     * it. Zeroing lastKeyboardTime hides the crosshair at once.
     */
    private void releaseMouse() {
        this.lastKeyboardTime = 0L;
        if (!this.mouseMode) {
            this.minecraft.u.b();
        }

        this.mouseMode = true;
    }

    /**
     * Stamps the time for the 2000 ms crosshair and calls minecraft.u.a(). Unlike releaseMouse,
     * this runs on every call, even when already in keyboard mode.
     */
    private void grabMouse() {
        this.lastKeyboardTime = System.currentTimeMillis();
        this.mouseMode = false;
        this.minecraft.u.a();
    }

    @Override
    public final void a(int scaledMouseX, int scaledMouseY, float partialTicks) {
        // zoomTo is clamped again each frame, so a change to settings.minZoom or maxZoom takes
        // effect without a new zoom step.
        this.zoomTo = this.clampZoom(this.zoomTo);
        this.mouseY = scaledMouseY;
        int mouse_x = Mouse.getX();
        int mouse_y = this.minecraft.e - Mouse.getY();
        float zoomChange;
        float zoom_before;
        if (this.zoom != this.zoomTo) {
            zoom_before = this.zoom;
            long time_diff = System.currentTimeMillis() - this.zoomTime;
            // The ease runs for animDuration × 2 = 700 ms. After that, zoom snaps to zoomTo and
            // the animation ends.
            if (time_diff < this.animDuration * 2.0F) {
                this.zoom = easeOut((float) time_diff, this.zoomStart, this.zoomTo - this.zoomStart, this.animDuration * 2.0F);
            } else {
                this.zoom = this.zoomTo;
            }

            // keep the point under the zoom anchor fixed while zooming
            zoomChange = this.zoom / zoom_before;
            // For example, the map centre at 213 × 2 = 426 display pixels and an anchor at 626
            // give xdiff -200. Zooming 4 → 5.04 (a ratio of 1.26) turns that into -200 + 252 = 52,
            // and viewCenterX gains 52 / 5.04 ≈ 10.3 blocks, toward the anchor.
            float xdiff = (float) this.mapHalfWidth * this.frameGuiScale - (float) this.zoomAnchorX;
            float ydiff = (float) (this.mapTopY + this.mapHalfHeight) * this.frameGuiScale - (float) this.zoomAnchorY;
            xdiff -= xdiff * zoomChange;
            ydiff -= ydiff * zoomChange;
            this.viewCenterX += xdiff / this.zoom;
            this.viewCenterY += ydiff / this.zoom;
        }

        // The target, not the animated value, is stored, so reopening mid-animation starts at the
        // final zoom.
        this.settings.zoom = this.zoomTo;
        zoom_before = this.zoom;
        // Above 1600 display pixels wide (minecraft.d), the effective zoom grows with the width.
        // At 3200 wide, zoom 4 becomes 8, so about as many blocks fit across as at 1600.
        if (this.minecraft.d > 1600) {
            zoom_before = this.zoom * (float) this.minecraft.d / 1600.0F;
        }

        // These are derived scales, with guiScale taken from scaledResolution.e(). Example:
        // guiScale 2 and effective zoom 4 give 0.5, 2 and 0.25.
        this.blocksPerScaledPixel = this.guiScale / zoom_before;
        this.scaledPixelsPerBlock = 1.0F / this.guiScale * zoom_before;
        this.blocksPerDisplayPixel = 1.0F / zoom_before;
        this.frameGuiScale = this.guiScale;
        // c() fills the screen first, so the tiles, waypoints and labels are drawn over it.
        this.c();
        if (Mouse.isButtonDown(0)) {
            // A drag starts only when isOverPopup returns false for the press position. Once started, it
            // continues until the button is released.
            if (!this.pressed && !this.isOverPopup(scaledMouseX, scaledMouseY)) {
                this.panX = 0.0F;
                this.panY = 0.0F;
                this.lastDragX = mouse_x;
                this.lastDragY = mouse_y;
                this.pressed = true;
            } else if (this.pressed) {
                // Drag deltas are display pixels times blocksPerDisplayPixel, so the map follows the cursor
                // exactly. The last delta is kept in lastDragDeltaX/Y for the glide after release.
                this.panX = (float) (this.lastDragX - mouse_x) * this.blocksPerDisplayPixel;
                this.panY = (float) (this.lastDragY - mouse_y) * this.blocksPerDisplayPixel;
                this.lastDragX = mouse_x;
                this.lastDragY = mouse_y;
                this.lastDragDeltaX = this.panX;
                this.lastDragDeltaY = this.panY;
                this.lastDragTime = System.currentTimeMillis();
            }
        } else {
            // After release the last drag step decays as exp(-t / 350). At 350 ms it is about 0.37
            // of the last step per frame, and at 700 ms (about 0.135) the glide stops and the
            // stored step is zeroed.
            long time_diff = System.currentTimeMillis() - this.lastDragTime;
            if (time_diff < this.animDuration * 2.0F) {
                this.panX = this.lastDragDeltaX * (float) Math.exp(-time_diff / this.animDuration);
                this.panY = this.lastDragDeltaY * (float) Math.exp(-time_diff / this.animDuration);
            } else {
                this.panX = 0.0F;
                this.panY = 0.0F;
                this.lastDragDeltaX = 0.0F;
                this.lastDragDeltaY = 0.0F;
            }

            this.pressed = false;
        }

        // frame_time is the gap since the previous frame in milliseconds. It sizes the key-pan
        // steps so their speed does not follow the frame count.
        long frame_time = System.currentTimeMillis() - this.lastTime;
        this.lastTime = System.currentTimeMillis();
        // dist is 5, or 10 while bto.a(minecraft.t.af) is true.
        int dist = 5;
        if (bto.a(this.minecraft.t.af)) {
            dist = 10;
        }

        if (bto.a(this.minecraft.t.U)) {
            // Each held key adds dist / zoom × frame_time / 12 blocks on top of any drag or glide.
            // With dist 5, zoom 4 and a 16 ms frame, that is 5 / 4 × 16 / 12 ≈ 1.67 blocks.
            this.panY -= (float) dist / zoom_before * frame_time / 12.0F;
            this.grabMouse();
        }

        if (bto.a(this.minecraft.t.W)) {
            this.panY += (float) dist / zoom_before * frame_time / 12.0F;
            this.grabMouse();
        }

        if (bto.a(this.minecraft.t.V)) {
            this.panX -= (float) dist / zoom_before * frame_time / 12.0F;
            this.grabMouse();
        }

        if (bto.a(this.minecraft.t.X)) {
            this.panX += (float) dist / zoom_before * frame_time / 12.0F;
            this.grabMouse();
        }

        // viewCenterX and viewCenterY hold the map center in blocks along the screen's horizontal and
        // vertical axes. In flipped mode they are written back swapped, with viewCenterX negated,
        // which is the reverse of how b() reads them, so the view survives reopening. The int
        // casts drop the fractional part.
        this.viewCenterX += this.panX;
        this.viewCenterY += this.panY;
        if (this.flipped) {
            this.settings.centerX = (int) this.viewCenterY;
            this.settings.centerZ = -((int) this.viewCenterX);
        } else {
            this.settings.centerX = (int) this.viewCenterX;
            this.settings.centerZ = (int) this.viewCenterY;
        }

        this.mapHalfWidth = this.l / 2;
        this.mapHalfHeight = (this.mapBottomY - this.mapTopY) / 2;
        int tileMinX;
        int tileMaxX;
        int tileMinZ;
        int tileMaxZ;
        if (this.flipped) {
            // The tile range covers the half-view on each side of the centre in 256-block tiles.
            // With viewCenterX 100, half width 213 and 0.5 blocks per scaled pixel, (100 - 106.5)
            // / 256 floors to -1 and (100 + 106.5) / 256 floors to 0. Flipped mode takes the x
            // range from the vertical axis and the z range from the negated horizontal one.
            tileMinX = (int) Math.floor((this.viewCenterY - (float) this.mapHalfHeight * this.blocksPerScaledPixel) / 256.0F);
            tileMaxX = (int) Math.floor((this.viewCenterY + (float) this.mapHalfHeight * this.blocksPerScaledPixel) / 256.0F);
            tileMinZ = (int) Math.floor((-this.viewCenterX - (float) this.mapHalfWidth * this.blocksPerScaledPixel) / 256.0F);
            tileMaxZ = (int) Math.floor((-this.viewCenterX + (float) this.mapHalfWidth * this.blocksPerScaledPixel) / 256.0F);
        } else {
            tileMinX = (int) Math.floor((this.viewCenterX - (float) this.mapHalfWidth * this.blocksPerScaledPixel) / 256.0F);
            tileMaxX = (int) Math.floor((this.viewCenterX + (float) this.mapHalfWidth * this.blocksPerScaledPixel) / 256.0F);
            tileMinZ = (int) Math.floor((this.viewCenterY - (float) this.mapHalfHeight * this.blocksPerScaledPixel) / 256.0F);
            tileMaxZ = (int) Math.floor((this.viewCenterY + (float) this.mapHalfHeight * this.blocksPerScaledPixel) / 256.0F);
        }

        synchronized (this.tileLock) {
            // Returning here skips the whole rest of the frame, including super.a, so no buttons
            // are drawn once disposed.
            if (this.disposed) {
                return;
            }

            // One extra tile is fetched on each side. With tileMinX -1 and tileMaxX 0, the fetch
            // covers -2 to 1, four tiles wide, which matches the row width used when indexing the
            // array below.
            this.tiles = this.mapData.getTiles(tileMinX - 1, tileMaxX + 1, tileMinZ - 1, tileMaxZ + 1);
        }

        cjm.c(1.0F, 1.0F, 1.0F, 1.0F);
        // These offsets put block 0,0 where viewCenter lands at the map's middle. With half width
        // 213, viewCenterX 100 and 2 scaled pixels per block, x is 13. The same offsets go in
        // negated before the labels, and the 90 call is matched there by a -90 call.
        cjm.b(this.mapHalfWidth - this.viewCenterX * this.scaledPixelsPerBlock, this.mapTopY + this.mapHalfHeight - this.viewCenterY * this.scaledPixelsPerBlock, 0.0F);
        if (this.flipped) {
            cjm.b(90.0F, 0.0F, 0.0F, 1.0F);
        }

        // Tiles whose getTextureId() is 0 are skipped, so the fill from c() shows through them.
        for (int k = 0; k < this.tiles.length; ++k) {
            MapTile tile = this.tiles[k];
            int glTexture = tile.getTextureId();
            if (glTexture != 0) {
                TextureHelper.bindTexture(tile.getTextureId());
                // The min filter depends on options.smoothFiltering and TextureHelper.mipmapsEnabled, the mag filter on
                // options.smoothFiltering alone. Both are set per tile, after that tile's texture is
                // bound.
                if (this.options.smoothFiltering) {
                    if (TextureHelper.mipmapsEnabled) {
                        GLHelper.setTexParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR);
                    } else {
                        GLHelper.setTexParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
                    }

                    GLHelper.setTexParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
                } else {
                    if (TextureHelper.mipmapsEnabled) {
                        GLHelper.setTexParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST_MIPMAP_NEAREST);
                    } else {
                        GLHelper.setTexParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
                    }

                    GLHelper.setTexParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
                }

                // A tile's origin is its index times 256 blocks (the shift by 8), in scaled
                // pixels; its size comes from tile.getSize(). Example: tile 3 at scaledPixelsPerBlock 2 starts 768
                // blocks, or 1536 scaled pixels, from the origin.
                this.drawTexturedRect((float) (tile.getTileX() << 8) * this.scaledPixelsPerBlock, (float) (tile.getTileZ() << 8) * this.scaledPixelsPerBlock, (float) tile.getSize() * this.scaledPixelsPerBlock, (float) tile.getSize() * this.scaledPixelsPerBlock);
            }
        }

        // screen position the coordinates refer to: the mouse, or the screen center while keyboard panning
        float screen_x;
        // screen_y is counted from the bottom of the top band, which is mapTopY scaled
        // pixels: 64 display pixels at guiScale 2.
        float screen_y;
        if (this.mouseMode) {
            screen_x = mouse_x;
            screen_y = (float) mouse_y - (float) this.mapTopY * this.frameGuiScale;
        } else {
            screen_x = Display.getWidth() / 2;
            screen_y = (float) (Display.getHeight() - Display.getHeight() / 2) - (float) this.mapTopY * this.frameGuiScale;
        }

        float cursor_x;
        float cursor_z;
        if (this.flipped) {
            // Screen to world: display pixels times blocksPerDisplayPixel, plus the block coordinate of the
            // map's left or top edge (center minus the half-view in scaled pixels times
            // blocksPerScaledPixel). Flipped mode swaps the axes and negates z. showContextMenu and onPopupClicked
            // repeat this conversion and must stay in step with it.
            cursor_x = screen_y * this.blocksPerDisplayPixel + (this.viewCenterY - (float) this.mapHalfHeight * this.blocksPerScaledPixel);
            cursor_z = -(screen_x * this.blocksPerDisplayPixel + (this.viewCenterX - (float) this.mapHalfWidth * this.blocksPerScaledPixel));
        } else {
            // For example, with the cursor at display x 426, 0.25 blocks per display pixel, half
            // width 213, 0.5 blocks per scaled pixel and viewCenterX 100, cursor_x is 106.5 + (100
            // - 106.5) = 100. The map's centre reads as the view centre.
            cursor_x = screen_x * this.blocksPerDisplayPixel + (this.viewCenterX - (float) this.mapHalfWidth * this.blocksPerScaledPixel);
            cursor_z = screen_y * this.blocksPerDisplayPixel + (this.viewCenterY - (float) this.mapHalfHeight * this.blocksPerScaledPixel);
        }

        if (this.settings.showWaypoints) {
            GLHelper.enable(GL11.GL_BLEND);

            for (Waypoint waypoint : this.waypointManager.getWaypoints()) {
                // Waypoints need both inWorld and inDimension to be drawn.
                if (waypoint.inWorld && waypoint.inDimension) {
                    float waypointx = waypoint.getDimensionX();
                    float waypointz = waypoint.getDimensionZ();
                    // Waypoints are drawn only where mapData.isTileLoaded accepts the block.
                    if (this.mapData.isTileLoaded((int) waypointx, (int) waypointz)) {
                        waypointx += 0.5F;
                        waypointz += 0.5F;
                        // The hover box reaches 18 display pixels on each side, since blocksPerScaledPixel /
                        // frameGuiScale equals 1 / effective zoom. At zoom 4 that is ±4.5 blocks. The
                        // 0.5 added above centers the box on the block.
                        boolean waypoint_mouseover = cursor_x > waypointx - 18.0F * this.blocksPerScaledPixel / this.frameGuiScale && cursor_x < waypointx + 18.0F * this.blocksPerScaledPixel / this.frameGuiScale && cursor_z > waypointz - 18.0F * this.blocksPerScaledPixel / this.frameGuiScale && cursor_z < waypointz + 18.0F * this.blocksPerScaledPixel / this.frameGuiScale;
                        IconAtlas iconAtlas = this.voxelMap.getWaypointManager().getIconAtlas();
                        TextureHelper.bindTexture(iconAtlas.getTextureId());
                        // The icon is looked up by imageSuffix. When the atlas returns its blank
                        // icon for that name, the plain waypoint icon is used instead.
                        Icon icon = iconAtlas.getIcon("voxelmap:images/waypoints/waypoint" + waypoint.imageSuffix + ".png");
                        if (icon == iconAtlas.getBlankIcon()) {
                            icon = iconAtlas.getIcon("voxelmap:images/waypoints/waypoint.png");
                        }

                        // Disabled waypoints are drawn at alpha 0.3 unless the cursor is over
                        // them. The name below uses the same test to pick its colour value.
                        float alpha = !waypoint_mouseover && !waypoint.enabled ? 0.3F : 1.0F;
                        cjm.c(waypoint.red, waypoint.green, waypoint.blue, alpha);
                        // Linear filtering is set here because the tile loop may have left nearest
                        // filtering on the atlas.
                        GLHelper.setTexParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
                        GLHelper.setTexParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
                        // In flipped mode the call used for the map's 90 is made with -90 between
                        // two offsets, to and from the waypoint's point, inside an E/F pair. This
                        // keeps the change local to one icon.
                        if (this.flipped) {
                            cjm.E();
                            cjm.b(waypointx * this.scaledPixelsPerBlock, waypointz * this.scaledPixelsPerBlock, 0.0F);
                            cjm.b(-90.0F, 0.0F, 0.0F, 1.0F);
                            cjm.b(-(waypointx * this.scaledPixelsPerBlock), -(waypointz * this.scaledPixelsPerBlock), 0.0F);
                        }

                        // Sizes are divided by guiScale so the icon is always 32 display pixels,
                        // whatever the zoom.
                        this.drawIconRect(icon,
                            -16.0F / this.guiScale + waypointx * this.scaledPixelsPerBlock,
                            -16.0F / this.guiScale + waypointz * this.scaledPixelsPerBlock,
                            32.0F / this.guiScale,
                            32.0F / this.guiScale);
                        if (this.flipped) {
                            cjm.F();
                        }

                        // With biome labels off (biomeMode 0), names follow
                        // settings.showWaypointNames. In either mode, a hovered waypoint always
                        // shows its name.
                        boolean showWaypointNames = this.options.biomeMode == 0;
                        if (showWaypointNames && this.settings.showWaypointNames || waypoint_mouseover) {
                            // fontScale = 2 / guiScale keeps text at two display pixels per font
                            // pixel at any guiScale. Positions are divided by fontScale because
                            // the matrix is scaled by it. The y offset puts the name 16 display
                            // pixels below the icon center.
                            float fontScale = 2.0F / this.guiScale;
                            // Half the name's width in font pixels, subtracted after the position
                            // is divided by fontScale so both are in the same units.
                            int nameHalfWidth = this.textWidth(waypoint.name) / 2;
                            cjm.E();
                            cjm.a(fontScale, fontScale, 1.0F);
                            if (this.flipped) {
                                cjm.b(waypointx * this.scaledPixelsPerBlock / fontScale, waypointz * this.scaledPixelsPerBlock / fontScale, 0.0F);
                                cjm.b(-90.0F, 0.0F, 0.0F, 1.0F);
                                cjm.b(-(waypointx * this.scaledPixelsPerBlock / fontScale), -(waypointz * this.scaledPixelsPerBlock / fontScale), 0.0F);
                            }

                            // The first colour value goes to disabled waypoints the cursor is not
                            // over, the same case that gets alpha 0.3 on the icon.
                            this.drawText(waypoint.name, waypointx * this.scaledPixelsPerBlock / fontScale - (float) nameHalfWidth, waypointz * this.scaledPixelsPerBlock / fontScale + 16.0F / this.guiScale / fontScale, !waypoint_mouseover && !waypoint.enabled ? 1442840575 : 16777215);
                            // Binding texture 0 after the text makes the next icon bind start from
                            // no texture.
                            TextureHelper.bindTexture(0);
                            cjm.F();
                        }
                    }
                }
            }

            cjm.c(1.0F, 1.0F, 1.0F, 1.0F);
            // The face marker sits inside the showWaypoints block, so turning waypoints off also
            // hides the player marker.
            TextureHelper.bindTexture(markerTexture);
            GLHelper.setTexParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GLHelper.setTexParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            float playerx = (float) GameHelper.getPlayerX();
            float playerz = (float) GameHelper.getPlayerZ();
            if (this.flipped) {
                cjm.E();
                cjm.b(playerx * this.scaledPixelsPerBlock, playerz * this.scaledPixelsPerBlock, 0.0F);
                cjm.b(-90.0F, 0.0F, 0.0F, 1.0F);
                cjm.b(-(playerx * this.scaledPixelsPerBlock), -(playerz * this.scaledPixelsPerBlock), 0.0F);
            }

            // The marker is 20 display pixels square whatever the zoom, centred on the player's
            // position. At guiScale 2 that is 10 scaled pixels.
            this.drawTexturedRect(-10.0F / this.guiScale + playerx * this.scaledPixelsPerBlock, -10.0F / this.guiScale + playerz * this.scaledPixelsPerBlock,
                20.0F / this.guiScale, 20.0F / this.guiScale);
            if (this.flipped) {
                cjm.F();
            }
        }

        // The -90 call and the negated offsets mirror, in reverse order, the two calls made before
        // the tiles. The labels below add mapTopY themselves.
        if (this.flipped) {
            cjm.b(-90.0F, 0.0F, 0.0F, 1.0F);
        }

        cjm.b(-(this.mapHalfWidth - this.viewCenterX * this.scaledPixelsPerBlock), -(this.mapTopY + this.mapHalfHeight - this.viewCenterY * this.scaledPixelsPerBlock), 0.0F);
        if (this.options.biomeMode != 0) {
            // The label grid samples the view in 760 by 360 cells; cellWidth and cellHeight are display
            // pixels per cell. Example: 1520 display pixels wide gives 2.
            float cellWidth = this.mapWidthF / 760.0F;
            float cellHeight = this.mapHeightF / 360.0F;
            boolean notDragging = !this.pressed;
            boolean zoom_settled = notDragging && this.zoom == this.zoomTo;
            boolean noPan = zoom_settled && this.panX == 0.0F && this.panY == 0.0F;
            // The label grid is rebuilt only when nothing moves: button up, zoom settled, no pan,
            // and TileWorker.EXECUTOR.getActiveCount() at zero. wasIdle is true from the first idle frame on,
            // so the rebuild runs once per rest and runs again only after the view has moved.
            boolean map_idle = noPan && TileWorker.EXECUTOR.getActiveCount() == 0;
            // rebuild the label grid once the view has come to rest
            if (map_idle && !this.wasIdle) {
                int lastTileX;
                if (this.flipped) {
                    // lastTileX starts equal to the first sample's tile, so that sample does not
                    // call mapData.expireOldTiles(). The call is made whenever the sampled tile changes
                    // between samples, and once more after the loop.
                    lastTileX = (int) Math.floor(Math.floor(this.viewCenterY - (float) this.mapHalfHeight * this.blocksPerScaledPixel) / 256.0) - (tileMinX - 1);
                } else {
                    lastTileX = (int) Math.floor(Math.floor(this.viewCenterX - (float) this.mapHalfWidth * this.blocksPerScaledPixel) / 256.0) - (tileMinX - 1);
                }

                for (int xpos = 0; xpos < this.labelGrid.getWidth(); ++xpos) {
                    for (int ypos = 0; ypos < this.labelGrid.getHeight(); ++ypos) {
                        float worldx;
                        float worldz;
                        if (this.flipped) {
                            // Each cell's world position uses the same conversion as the cursor,
                            // with the cell's display pixel as the screen point. With a cellWidth
                            // of 2 and 0.25 blocks per display pixel, cell 10 lies 5 blocks right
                            // of the map's left edge.
                            worldx = (float) ypos * cellHeight * this.blocksPerDisplayPixel + (this.viewCenterY - (float) this.mapHalfHeight * this.blocksPerScaledPixel);
                            worldz = -((float) xpos * cellWidth * this.blocksPerDisplayPixel + (this.viewCenterX - (float) this.mapHalfWidth * this.blocksPerScaledPixel));
                        } else {
                            worldx = (float) xpos * cellWidth * this.blocksPerDisplayPixel + (this.viewCenterX - (float) this.mapHalfWidth * this.blocksPerScaledPixel);
                            worldz = (float) ypos * cellHeight * this.blocksPerDisplayPixel + (this.viewCenterY - (float) this.mapHalfHeight * this.blocksPerScaledPixel);
                        }

                        int blockX = (int) Math.floor(worldx);
                        int blockZ = (int) Math.floor(worldz);
                        // Tile indices are relative to the first fetched tile, tileMinX - 1. Block
                        // -300 floors to tile -2, and with tileMinX -1 that is -2 - (-2) = 0.
                        int tileX = (int) Math.floor(blockX / 256.0F) - (tileMinX - 1);
                        int tileZ = (int) Math.floor(blockZ / 256.0F) - (tileMinZ - 1);
                        if (tileX != lastTileX) {
                            this.mapData.expireOldTiles();
                        }

                        lastTileX = tileX;
                        // The tile array is read as rows along z, each tileMaxX - tileMinX + 3 tiles wide.
                        // With tileMinX -2 and tileMaxX 1 a row is 6 wide, so tileX 2, tileZ 1 is index 8.
                        MapTile worldmapTile = this.tiles[tileZ * (tileMaxX + 1 - (tileMinX - 1) + 1) + tileX];
                        // -1 marks a cell without usable data. That happens when getColumns() is null,
                        // isLoaded() is false, isEmpty() is true, or the surface height and light are both zero.
                        int biomeId = -1;
                        if (worldmapTile.getColumns() != null && worldmapTile.isLoaded() && !worldmapTile.isEmpty()) {
                            // Local coordinates inside the tile. Block 300 in tile 1 of size 256
                            // is column 44.
                            int localX = blockX - worldmapTile.getTileX() * worldmapTile.getSize();
                            int localZ = blockZ - worldmapTile.getTileZ() * worldmapTile.getSize();
                            int surfaceHeight = worldmapTile.getColumns().getHeight(localX, localZ);
                            int surfaceLight = worldmapTile.getColumns().getLight(localX, localZ);
                            if (surfaceHeight != 0 || surfaceLight != 0) {
                                biomeId = worldmapTile.getColumns().getBiome(localX, localZ);
                            }
                        }

                        this.labelGrid.setCell(xpos, ypos, biomeId);
                    }
                }

                // Regions and labels are built only after every cell of the grid has been set.
                this.mapData.expireOldTiles();
                this.labelGrid.findRegions();
                this.labelGrid.buildLabels(true);
            }

            this.wasIdle = map_idle;
            if (map_idle) {
                // A label needs a region larger than minSize squared cells, where minSize is 20
                // scaled pixels expressed in cells. guiScale 2 at 2 display pixels per cell gives
                // minSize 20, so the region must exceed 400 cells.
                int minSize = (int) (20.0F * this.guiScale / cellWidth);
                int minArea = minSize * minSize;
                ArrayList labels = this.labelGrid.getLabels();
                GLHelper.disable(GL11.GL_DEPTH_TEST);

                for (int k = 0; k < labels.size(); ++k) {
                    BiomeLabel label = (BiomeLabel) labels.get(k);
                    if (label.size > minArea) {
                        // Text width in font pixels, halved to centre the label on its point.
                        int labelWidth = this.textWidth(label.text);
                        // Cell coordinates times cellWidth are display pixels; dividing by guiScale
                        // gives scaled pixels. The label is centered there, offset below the top
                        // band.
                        float centerx = (float) label.x * cellWidth / this.guiScale;
                        float centery = (float) label.y * cellHeight / this.guiScale;
                        // The label is lifted 3 scaled pixels from the region's point, after
                        // mapTopY moves it below the top band.
                        this.drawText(label.text, centerx - (float) (labelWidth / 2), (float) this.mapTopY + centery - 3.0F, 16777215);
                    }
                }

                GLHelper.enable(GL11.GL_DEPTH_TEST);
            }
        }

        // crosshair in the screen center for a while after keyboard panning
        if (System.currentTimeMillis() - this.lastKeyboardTime < 2000L) {
            // The crosshair is a 16 by 16 draw from texture position 0,0, placed 7 scaled pixels
            // up and left of the screen's centre.
            int scaledWidth = this.scaledResolution.a();
            int scaledHeight = this.scaledResolution.b();
            this.minecraft.N().a(d_2);
            cjm.l();
            // The blend factors are GL_ONE_MINUS_DST_COLOR and GL_ONE_MINUS_SRC_COLOR for the
            // crosshair. Afterwards they go back to GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, so
            // the bands and text that follow use the usual alpha blend.
            cjm.a(GL11.GL_ONE_MINUS_DST_COLOR, GL11.GL_ONE_MINUS_SRC_COLOR, GL11.GL_ONE, GL11.GL_ZERO);
            cjm.d();
            this.b(scaledWidth / 2 - 7, scaledHeight / 2 - 7, 0, 0, 16, 16);
            cjm.a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        } else {
            // Once 2000 ms pass with no key pan or key zoom, the screen drops back to mouse mode
            // and the readout follows the mouse again.
            this.releaseMouse();
        }

        // The bands are drawn after the map, so they cover tiles, icons and labels that reach past
        // mapTopY or mapBottomY.
        this.drawBackgroundBand(0, this.mapTopY, 255, 255);
        this.drawBackgroundBand(this.mapBottomY, this.m_2, 255, 255);
        this.a(this.getFont(), this.titleText, this.l / 2, 16, 16777215);
        // Flooring keeps negative positions on the right block. A cursor at -0.5 reads -1, where
        // an int cast would give 0.
        int cursorBlockX = (int) Math.floor(cursor_x);
        int cursorBlockZ = (int) Math.floor(cursor_z);
        this.c(this.getFont(), "X: " + cursorBlockX, this.sideMargin, 16, 16777215);
        this.c(this.getFont(), "Z: " + cursorBlockZ, this.sideMargin + 64, 16, 16777215);
        // The header is rebuilt when getSubworldName() changes; the two halves cover a change from or to
        // null.
        if (this.lastSubworldName != null && !this.lastSubworldName.equals(this.voxelMap.getWaypointManager().getSubworldName()) || this.voxelMap.getWaypointManager().getSubworldName() != null && !this.voxelMap.getWaypointManager().getSubworldName().equals(this.lastSubworldName)) {
            this.buildWorldName();
        }

        // The header is right-aligned against the side margin, using the width stored by
        // buildWorldName.
        this.c(this.getFont(), this.headerText, this.l - this.sideMargin - this.headerWidth, 16, 16777215);
        if (this.multiworldButton != null) {
            if ((this.lastSubworldName == null || this.lastSubworldName.equals("")) && this.voxelMap.getWaypointManager().isMultiworld()) {
                // While no subworld name is set and isMultiworld() is true, the prefix toggles every
                // second.
                int blink = (int) (System.currentTimeMillis() / 1000L % 2L);
                String colorPrefix = blink == 0 ? "\u00a7c" : "";
                this.multiworldButton.j = colorPrefix + fi.a("options.worldmap.multiworld");
            } else {
                this.multiworldButton.j = fi.a("options.worldmap.multiworld");
            }
        }

        // The superclass draws last, so the buttons and any open popup end up on top of the map
        // and bands.
        super.a(scaledMouseX, scaledMouseY, partialTicks);
    }

    @Override
    public final void c() {
        this.a(0, 0, this.l, this.m_2, -16777216);
    }

    /**
     * Draws a quad from top to bottom across the full width, bottom-left first, with texture
     * coordinates of pixel position / 32. For example, a band from 0 to 32 covers v from 0 to 1.
     */
    private void drawBackgroundBand(int top, int bottom, int startAlpha, int endAlpha) {
        ckx tessellator = ckx.a();
        civ worldrenderer = tessellator.c();
        this.minecraft.N().a(bub.b);
        cjm.c(1.0F, 1.0F, 1.0F, 1.0F);
        worldrenderer.b();
        worldrenderer.a(4210752, 255);
        worldrenderer.a(0.0D, bottom, 0.0D, 0.0D, (float) bottom / 32.0F);
        worldrenderer.a((double) (0 + this.l), bottom, 0.0D, (float) this.l / 32.0F, (float) bottom / 32.0F);
        worldrenderer.a(4210752, 255);
        worldrenderer.a((double) (0 + this.l), top, 0.0D, (float) this.l / 32.0F, (float) top / 32.0F);
        worldrenderer.a(0.0D, top, 0.0D, 0.0D, (float) top / 32.0F);
        tessellator.b();
    }

    @Override
    public final void m() {
        Keyboard.enableRepeatEvents(false);
        synchronized (this.tileLock) {
            this.disposed = true;
            this.mapData.getTiles(0, -1, 0, -1);
            this.tiles = new MapTile[0];
        }
    }

    /**
     * Draws the whole texture, u and v from 0 to 1, over the given rectangle, bottom-left corner
     * first.
     */
    private void drawTexturedRect(float x, float y, float w, float h) {
        ckx tessellator = ckx.a();
        civ worldrenderer = tessellator.c();
        worldrenderer.b();
        worldrenderer.a((double) x, (double) (y + h), (double) e, 0.0D, 1.0D);
        worldrenderer.a((double) (x + w), (double) (y + h), (double) e, 1.0D, 1.0D);
        worldrenderer.a((double) (x + w), (double) y, (double) e, 1.0D, 0.0D);
        worldrenderer.a((double) x, (double) y, (double) e, 0.0D, 0.0D);
        tessellator.b();
    }

    /**
     * Sizes the icon at its own width and height divided by guiScale, which is that many display
     * pixels.
     */
    private void drawIcon(Icon icon, float x, float y) {
        this.drawIconRect(icon, x, y, (float) icon.getWidth() / this.guiScale, (float) icon.getHeight() / this.guiScale);
    }

    /**
     * Same quad order as drawTexturedRect, but the texture coordinates come from the icon's bounds
     * in the atlas.
     */
    private void drawIconRect(Icon icon, float x, float y, float w, float h) {
        ckx tessellator = ckx.a();
        civ worldrenderer = tessellator.c();
        worldrenderer.b();
        worldrenderer.a((double) x, (double) (y + h), (double) e, (double) icon.getMinU(), (double) icon.getMaxV());
        worldrenderer.a((double) (x + w), (double) (y + h), (double) e, (double) icon.getMaxU(), (double) icon.getMaxV());
        worldrenderer.a((double) (x + w), (double) y, (double) e, (double) icon.getMaxU(), (double) icon.getMinV());
        worldrenderer.a((double) x, (double) y, (double) e, (double) icon.getMinU(), (double) icon.getMinV());
        tessellator.b();
    }

    /**
     * Converts the click to a block the same way the frame converts the cursor, finds a waypoint
     * under it and offers entries by that result.
     */
    private void showContextMenu(int mouse_x, int mouse_y, int target_x, int target_y) {
        ArrayList options = new ArrayList();
        float screen_x = target_x;
        float screen_y = (float) target_y - (float) this.mapTopY * this.frameGuiScale;
        float worldx;
        float worldz;
        if (this.flipped) {
            worldx = screen_y * this.blocksPerDisplayPixel + (this.viewCenterY - (float) this.mapHalfHeight * this.blocksPerScaledPixel);
            worldz = -(screen_x * this.blocksPerDisplayPixel + (this.viewCenterX - (float) this.mapHalfWidth * this.blocksPerScaledPixel));
        } else {
            worldx = screen_x * this.blocksPerDisplayPixel + (this.viewCenterX - (float) this.mapHalfWidth * this.blocksPerScaledPixel);
            worldz = screen_y * this.blocksPerDisplayPixel + (this.viewCenterY - (float) this.mapHalfHeight * this.blocksPerScaledPixel);
        }

        int intX = (int) Math.floor(worldx);
        int intZ = (int) Math.floor(worldz);
        // canTeleport needs both canTeleport() and mapData.isLit for the clicked block. It is passed
        // as the teleport options' last flag.
        boolean canTeleport = this.canTeleport() && this.mapData.isLit(intX, intZ);
        Waypoint waypoint_mouseover = null;

        // Every waypoint in the list is tested, and a later match replaces an earlier one, so when
        // boxes overlap the last waypoint in the list is chosen.
        for (Waypoint waypoint : this.waypointManager.getWaypoints()) {
            float waypointx = waypoint.getDimensionX();
            float waypointz = waypoint.getDimensionZ();
            waypointx += 0.5F;
            waypointz += 0.5F;
            boolean underCursor = waypoint.inDimension && waypoint.inWorld && worldx > waypointx - 18.0F * this.blocksPerScaledPixel / this.frameGuiScale && worldx < waypointx + 18.0F * this.blocksPerScaledPixel / this.frameGuiScale && worldz > waypointz - 18.0F * this.blocksPerScaledPixel / this.frameGuiScale && worldz < waypointz + 18.0F * this.blocksPerScaledPixel / this.frameGuiScale;
            if (underCursor) {
                waypoint_mouseover = waypoint;
            }
        }

        if (waypoint_mouseover == null) {
            // Option ids 0 to 4 match the cases in onPopupClicked.
            options.add(new PopupEntry(fi.a("minimap.waypoints.newwaypoint"), 0, true, true));
            options.add(new PopupEntry(fi.a("minimap.waypoints.teleportto"), 1, true, canTeleport));
        } else {
            options.add(new PopupEntry(fi.a("selectServer.edit"), 2, true, true));
            options.add(new PopupEntry(fi.a("selectServer.delete"), 3, true, true));
            options.add(new PopupEntry(fi.a("minimap.waypoints.teleportto"), 4, true, canTeleport));
        }

        // The display-pixel target is passed along with the scaled position. The popup later
        // returns the target to onPopupClicked as targetX and targetY.
        this.openPopup(mouse_x, mouse_y, target_x, target_y, options);
    }

    @Override
    public final void onPopupClicked(Popup popup, int id) {
        // The click's display coordinates come back in targetX and targetY, and the world position is
        // recomputed from them with the current view.
        int target_x = popup.targetX;
        int target_y = popup.targetY;
        float screen_x = target_x;
        float screen_y = (float) target_y - (float) this.mapTopY * this.frameGuiScale;
        float worldx;
        float worldz;
        if (this.flipped) {
            worldx = screen_y * this.blocksPerDisplayPixel + (this.viewCenterY - (float) this.mapHalfHeight * this.blocksPerScaledPixel);
            worldz = -(screen_x * this.blocksPerDisplayPixel + (this.viewCenterX - (float) this.mapHalfWidth * this.blocksPerScaledPixel));
        } else {
            worldx = screen_x * this.blocksPerDisplayPixel + (this.viewCenterX - (float) this.mapHalfWidth * this.blocksPerScaledPixel);
            worldz = screen_y * this.blocksPerDisplayPixel + (this.viewCenterY - (float) this.mapHalfHeight * this.blocksPerScaledPixel);
        }

        int intX = (int) Math.floor(worldx);
        int intZ = (int) Math.floor(worldz);
        // The block's height from mapData is used both for the new waypoint's y and for the
        // teleport command.
        int height = this.mapData.getHeightAt(intX, intZ);
        Waypoint waypoint_mouseover = null;

        for (Waypoint waypoint : this.waypointManager.getWaypoints()) {
            float waypointx = waypoint.getDimensionX();
            float waypointz = waypoint.getDimensionZ();
            waypointx += 0.5F;
            waypointz += 0.5F;
            boolean underCursor = waypoint.inDimension && waypoint.inWorld && worldx > waypointx - 18.0F * this.blocksPerScaledPixel / this.frameGuiScale && worldx < waypointx + 18.0F * this.blocksPerScaledPixel / this.frameGuiScale && worldz > waypointz - 18.0F * this.blocksPerScaledPixel / this.frameGuiScale && worldz < waypointz + 18.0F * this.blocksPerScaledPixel / this.frameGuiScale;
            if (underCursor) {
                waypoint_mouseover = waypoint;
            }
        }

        // All three flags are cleared before the switch, so a choice that opens nothing leaves
        // none set.
        this.editPending = false;
        this.addPending = false;
        this.deletePending = false;
        switch (id) {
            case 0:
                this.addPending = true;
                float red;
                float green;
                float blue;
                // The first waypoint in an empty list gets red 0, green 1, blue 0. Later ones get
                // three values from nextFloat, each in [0, 1).
                if (this.waypointManager.getWaypoints().size() == 0) {
                    red = 0.0F;
                    green = 1.0F;
                    blue = 0.0F;
                } else {
                    red = this.random.nextFloat();
                    green = this.random.nextFloat();
                    blue = this.random.nextFloat();
                }

                TreeSet dimensions = new TreeSet();
                dimensions.add(this.minecraft.h.am);
                // When minecraft.h.am is -1, both coordinates are shifted left by 3, that is
                // multiplied by 8. Block 100 becomes 800. The waypoint takes the current subworld
                // name and a set holding only the current am value.
                this.newWaypoint = new Waypoint("", this.minecraft.h.am != -1 ? intX : intX << 3, this.minecraft.h.am != -1 ? intZ : intZ << 3, height, true, red, green, blue, "", this.voxelMap.getWaypointManager().getSubworldName(), dimensions);
                this.minecraft.a(new WaypointEditScreen(this, this.voxelMap, this.newWaypoint));
                break;
            case 1:
                // The first command always goes out through minecraft.h.e with the name from d_().
                // The /tppos command is sent as well when D() is false.
                this.minecraft.h.e("/tp " + this.minecraft.h.d_() + " " + intX + " " + height + " " + intZ);
                if (!this.minecraft.D()) {
                    this.minecraft.h.e("/tppos " + intX + " " + height + " " + intZ);
                }
                break;
            case 2:
                if (waypoint_mouseover != null) {
                    this.editPending = true;
                    this.selectedWaypoint = waypoint_mouseover;
                    this.minecraft.a(new WaypointEditScreen(this, this.voxelMap, this.selectedWaypoint));
                }
                break;
            case 3:
                if (waypoint_mouseover != null) {
                    this.deletePending = true;
                    this.selectedWaypoint = waypoint_mouseover;
                    bwa guiYesNo = new bwa(this, fi.a("minimap.waypoints.deleteconfirm"), "'" + this.selectedWaypoint.name + "' " + fi.a("selectServer.deleteWarning"), fi.a("selectServer.deleteButton"), fi.a("gui.cancel"), this.waypointManager.getWaypoints().indexOf(this.selectedWaypoint));
                    this.getGame().a(guiYesNo);
                }
                break;
            case 4:
                if (waypoint_mouseover != null) {
                    this.selectedWaypoint = waypoint_mouseover;
                    boolean showCommand = !this.minecraft.D();
                    // A waypoint with y of 0 or below uses 64 when minecraft.h.am is -1, and 128
                    // otherwise.
                    int teleportCommandY = this.selectedWaypoint.y > 0 ? this.selectedWaypoint.y : (this.minecraft.h.am == -1 ? 64 : 128);
                    this.minecraft.h.e("/tp " + this.minecraft.h.d_() + " " + this.selectedWaypoint.getDimensionX() + " " + teleportCommandY + " " + this.selectedWaypoint.getDimensionZ());
                    if (showCommand) {
                        this.minecraft.h.e("/tppos " + this.selectedWaypoint.getDimensionX() + " " + teleportCommandY + " " + this.selectedWaypoint.getDimensionZ());
                    } else {
                        // When D() is true, getGame().a gets null instead of a second command.
                        // This choice sets no pending flag, so no answer arrives at a(boolean,
                        // int) for it.
                        this.getGame().a((bxf) null);
                    }
                }
                break;
            default:
                System.out.println("unimplemented command");
        }

    }

    @Override
    public final boolean isEditingWaypoint() {
        return this.editPending;
    }

    @Override
    public final void a(boolean result, int id) {
        if (this.deletePending) {
            this.deletePending = false;
            if (result) {
                this.waypointManager.deleteWaypoint(this.selectedWaypoint);
                this.selectedWaypoint = null;
            }
        }

        if (this.editPending) {
            this.editPending = false;
            if (result) {
                this.waypointManager.saveWaypoints();
            }
        }

        if (this.addPending) {
            this.addPending = false;
            if (result) {
                this.waypointManager.addWaypoint(this.newWaypoint);
            }
        }

        this.getGame().a(this);
    }

    /**
     * Returns true whenever D() is false. Otherwise it asks the object returned by
     * MinecraftServer.M() about the player from minecraft.h.cc(), and if that throws, it takes the
     * value from the first entry of that object's c array instead.
     */
    private boolean canTeleport() {
        boolean canTeleport = true;
        if (this.minecraft.D()) {
            try {
                canTeleport = MinecraftServer.M().an().g(this.minecraft.h.cc());
            } catch (Exception e) {
                canTeleport = MinecraftServer.M().c[0].P().v();
            }
        }

        return canTeleport;
    }

    /**
     * Width in font pixels of the text in the screen's font.
     */
    private int textWidth(String text) {
        return this.getFont().a(text);
    }

    /**
     * Draws the text at float coordinates with the screen's font, in the given colour value.
     */
    private void drawText(String text, float x, float y, int color) {
        this.getFont().a(text, x, y, color);
    }

}
