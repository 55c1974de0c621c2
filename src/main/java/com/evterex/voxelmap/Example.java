/*
 * Runs the map add-on in its own window without the real game loop. It builds a 96 by 96 column
 * test world with buildWorld and wraps it in a bsu with a MinecraftServer and a cil named Player.
 * Each frame it ticks the MapAddon, prints new chat lines, reports each chunk the first time it
 * appears and calls project for a fresh GUI projection. It then passes input and the scaled mouse
 * position to game.m whenever that is non-null. The loop ends when the window is asked to close,
 * and System.exit then ends the process.
 */
package com.evterex.voxelmap;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

import unnamed.aqu;
import unnamed.arm;
import unnamed.atr;
import unnamed.bec;
import unnamed.bfh;
import unnamed.bsu;
import unnamed.buf;
import unnamed.cil;

/**
 * The example plays the host game's part and no more: a window, a small world around the player,
 * and the game loop that ticks the add-on, reports loaded chunks and hands input to the open
 * screen. Press M for the world map.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Display.setDisplayMode(new DisplayMode(854, 480));
        Display.setTitle("World map example");
        Display.create();
        // The size given here matches the display mode above, and the mouse scaling below divides
        // by game.d and game.e.
        bsu game = new bsu(new File("run"), 854, 480);
        game.world = buildWorld();
        game.server = new MinecraftServer("Example World", game.world);
        // A name-based UUID from the bytes of "Player" comes out the same on every run.
        game.h = new cil("Player", UUID.nameUUIDFromBytes("Player".getBytes("UTF-8")));
        game.h.posY = 70.0D;
        game.server.an().operators.add(game.h.cc());
        MapAddon addon = new MapAddon(game);
        // Holds every chunk already handed to onChunkLoaded, so set.add returning false skips
        // repeats.
        Set<bfh> reported = new HashSet<>();
        // Index of the next unprinted entry in sentMessages, so each line is printed once.
        int sent = 0;
        while (!Display.isCloseRequested()) {
            addon.tick();
            // The chat lines the player sends go to the server; here they are printed.
            while (sent < game.h.sentMessages.size()) {
                System.out.println("chat: " + game.h.sentMessages.get(sent++));
            }

            for (bfh chunk : game.world.getChunks()) {
                if (reported.add(chunk)) {
                    addon.onChunkLoaded(chunk);
                }
            }

            // Must run before game.m is used, because its size also scales the mouse position.
            buf size = project(game);
            if (game.m != null) {
                game.m.handleInput();
            } else {
                // Draining the LWJGL event queues stops stale events from piling up while no
                // game.m is open.
                while (Mouse.next() || Keyboard.next()) {
                    // Without a screen the example has no use for input events.
                }
            }

            if (game.m != null) {
                // Scales window pixels to the GUI size and flips y, since LWJGL counts y from the
                // bottom; with game.d 854, size.a() 427 and mouse x 200 the x is 100, and with
                // game.e 480, size.b() 240 and mouse y 0 the y is 239.
                game.m.a(Mouse.getX() * size.a() / game.d, size.b() - Mouse.getY() * size.b() / game.e - 1, 0.0F);
            }

            Display.update();
            // Caps the loop at 30 frames a second.
            Display.sync(30);
        }

        Display.destroy();
        System.exit(0);
    }

    // Clears the window and sets a GUI projection at the scaled size.
    public static buf project(bsu game) {
        buf size = new buf(game, game.d, game.e);
        GL11.glViewport(0, 0, game.d, game.e);
        GL11.glClearColor(0.45F, 0.65F, 1.0F, 1.0F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        // Top is 0 and bottom is size.b(), so y grows downward in GUI units. The translate below
        // puts z 0 midway between the near plane 1000 and the far plane 3000.
        GL11.glOrtho(0.0D, size.a(), size.b(), 0.0D, 1000.0D, 3000.0D);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0.0F, 0.0F, -2000.0F);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.1F);
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        return size;
    }

    // Land with hills, a lake with a sand floor, a snowy peak, a lava pool, trees and a glass block.
    public static aqu buildWorld() {
        aqu world = new aqu(arm.PLAINS, true);
        for (int x = -48; x < 48; ++x) {
            for (int z = -48; z < 48; ++z) {
                // A cone centred on x 28, z -26 with radius 30; at its centre peak is 30 * 1.1 =
                // 33, and it is 0 from 30 blocks out.
                double peak = Math.max(0.0D, 30.0D - Math.hypot(x - 28, z + 26)) * 1.1D;
                double lake = Math.hypot(x + 22, z - 18);
                // At the peak centre this is 64 + 3·sin(28/9) + 2·cos(-26/11) + 33 ≈ 64 + 0.09 -
                // 1.42 + 33 = 95.67, so height 95.
                int height = (int) (64.0D + 3.0D * Math.sin(x / 9.0D) + 2.0D * Math.cos(z / 11.0D) + peak);
                // Inside radius 14 of x -22, z 18 the ground becomes a bowl, from 54 at the centre
                // to 60 at the rim.
                if (lake < 14.0D) {
                    height = (int) (54.0D + lake / 2.0D);
                }

                // The first matching test wins: ocean out to radius 15 (one block past the bowl),
                // then snowy above 80, then hills on the cone, then forest in the x < -10, z < -10
                // quarter.
                arm biome = lake < 15.0D ? arm.OCEAN : height > 80 ? arm.SNOWY : peak > 0.0D ? arm.HILLS : x < -10 && z < -10 ? arm.FOREST : arm.PLAINS;
                world.setBiome(x, z, biome);
                for (int y = 0; y < height; ++y) {
                    // The top four layers below height are dirt, and everything under them is
                    // stone.
                    world.setBlock(x, y, z, (y < height - 4 ? atr.STONE : atr.DIRT).P());
                }

                // Columns below 63 count as shore, and the water fill stops at 62.
                boolean shore = height < 63;
                world.setBlock(x, height, z, (shore ? atr.SAND : height > 80 ? atr.STONE : atr.GRASS).P());
                // Runs only while height + 1 <= 62, so only columns with height 61 or lower get
                // water.
                for (int y = height + 1; y <= 62; ++y) {
                    world.setBlock(x, y, z, atr.WATER.P());
                }

                if (height > 80) {
                    world.setBlock(x, height + 1, z, atr.SNOW_LAYER.P());
                } else if (!shore && (x * 7 + z * 13 & 15) == 0) {
                    world.setBlock(x, height + 1, z, atr.TALLGRASS.a(1));
                }

                // Overwrites the top block in a 3 by 3 square around x 20, z 22, except on shore
                // columns.
                if (Math.abs(x - 20) <= 1 && Math.abs(z - 22) <= 1 && !shore) {
                    world.setBlock(x, height, z, atr.LAVA.P());
                }
            }
        }

        int[][] trees = {{-30, -30}, {-20, -36}, {-36, -18}, {-15, -20}, {5, -35}};
        for (int[] tree : trees) {
            int base = topOf(world, tree[0], tree[1]) + 1;
            for (int dx = -2; dx <= 2; ++dx) {
                for (int dz = -2; dz <= 2; ++dz) {
                    // Leaves fill a 5 by 5 block over three layers, from base + 3 to base + 5.
                    for (int y = base + 3; y <= base + 5; ++y) {
                        world.setBlock(tree[0] + dx, y, tree[1] + dz, atr.LEAVES.P());
                    }
                }
            }

            // The trunk is placed after the leaves, so logs overwrite the leaves at base + 3 and
            // base + 4 while base + 5 stays leaves.
            for (int y = base; y < base + 5; ++y) {
                world.setBlock(tree[0], y, tree[1], atr.LOG.P());
            }
        }

        world.setBlock(8, topOf(world, 8, 8) + 1, 8, atr.GLASS.P());
        return world;
    }

    private static int topOf(aqu world, int x, int z) {
        // The shift divides with rounding down, so x -1 lies in chunk -1 and x 16 in chunk 1.
        bfh chunk = world.getChunk(x >> 4, z >> 4);
        int y = 255;
        // Scans down from 255 while the value compared with atr.AIR matches; it returns 0 when the
        // whole column matches.
        while (y > 0 && chunk.g(new unnamed.BlockPos(x, y, z)).c() == atr.AIR) {
            --y;
        }

        return y;
    }
}
