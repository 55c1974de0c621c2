package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import unnamed.aqu;

/** Stand-in for the host game's integrated server: its world name U(), worlds c, and who may run commands. */
public class MinecraftServer {

    private static MinecraftServer current;

    public aqu[] c;
    private final String worldName;
    private final PlayerList players = new PlayerList();

    public MinecraftServer(String worldName, aqu world) {
        this.worldName = worldName;
        this.c = new aqu[] {world};
        current = this;
    }

    public static MinecraftServer M() {
        return current;
    }

    public String U() {
        return this.worldName;
    }

    public PlayerList an() {
        return this.players;
    }

    /** The server's players: g(profile) whether that player may run commands. */
    public static class PlayerList {

        public final Set<UUID> operators = new HashSet<>();

        public boolean g(UUID profile) {
            return this.operators.contains(profile);
        }
    }
}
