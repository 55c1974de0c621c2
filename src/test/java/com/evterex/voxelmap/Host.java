package com.evterex.voxelmap;

import com.evterex.voxelmap.b.TileWorker;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

import unnamed.Input;
import unnamed.bfh;
import unnamed.bsu;
import unnamed.cil;

/** Plays the host for tests as the example does: a window, the example world, the add-on, and its chunks reported. */
public class Host {

    public final bsu game;
    public final MapAddon addon;
    public final Input.RecordingFont font = new Input.RecordingFont();

    public Host() throws Exception {
        if (!Display.isCreated()) {
            Display.setDisplayMode(new DisplayMode(854, 480));
            Display.create();
        }

        File folder = Files.createTempDirectory("map").toFile();
        this.game = new bsu(folder, 854, 480);
        this.game.fontRenderer = this.font;
        this.game.world = Example.buildWorld();
        this.game.server = new MinecraftServer("Test World", this.game.world);
        this.game.h = new cil("Tester", UUID.randomUUID());
        this.game.h.posY = 70.0D;
        this.game.server.an().operators.add(this.game.h.cc());
        this.addon = new MapAddon(this.game);
        this.addon.tick();
        for (bfh chunk : this.game.world.getChunks()) {
            this.addon.onChunkLoaded(chunk);
        }

        idle();
        Example.project(this.game);
    }

    // Makes this a multiplayer game on a server with that address.
    public void multiplayer(String address) {
        this.game.server = null;
        this.game.serverData = new unnamed.cew("Test Server", address, false);
        this.addon.tick();
    }

    // Waits until the tile worker has nothing left to do.
    public static void idle() throws InterruptedException {
        while (TileWorker.EXECUTOR.getCompletedTaskCount() < TileWorker.EXECUTOR.getTaskCount()) {
            Thread.sleep(5L);
        }
    }
}
