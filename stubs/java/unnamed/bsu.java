package unnamed;

import java.io.File;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for the host game itself: the open screen m, the display size d x e, the player h,
 * the settings t, the mouse helper u, the world and the game folder. The example or a test plays
 * the host and fills these in.
 */
public class bsu {

    private static bsu instance;

    public bxf m;
    public int d;
    public int e;
    public cil h;
    public final GameSettings t = new GameSettings();
    public final MouseHelper u = new MouseHelper();
    public FontRenderer fontRenderer = new FontRenderer();
    public aqu world;
    public File gameDir;
    public MinecraftServer server;
    public cew serverData;
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();

    public bsu(File gameDir, int width, int height) {
        this.gameDir = gameDir;
        this.d = width;
        this.e = height;
        instance = this;
    }

    public static bsu z() {
        return instance;
    }

    public void a(bxf screen) {
        if (this.m != null) {
            this.m.m();
        }

        this.m = screen;
        if (screen != null) {
            buf size = new buf(this, this.d, this.e);
            screen.l = size.a();
            screen.m_2 = size.b();
            screen.buttonList.clear();
            screen.b();
        }
    }

    // Single player: an integrated server is running.
    public boolean D() {
        return this.server != null;
    }

    public MinecraftServer F() {
        return this.server;
    }

    public cew C() {
        return this.serverData;
    }

    public TextureManager N() {
        return this.textureManager;
    }

    public ResourceManager O() {
        return this.resourceManager;
    }
}
