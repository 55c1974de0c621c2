/*
 * Holds the waypoints of the current world name in a list and keeps it in step with a
 * tab-separated text file. update runs every tick: when the world name changes it reloads from the
 * file, and it always recomputes each waypoint's inWorld and inDimension. Adding or deleting a
 * waypoint and toggling the multiworld flag each rewrite the whole file at once. Changing the
 * subworld name only changes memory.
 */
package com.evterex.voxelmap;

import com.evterex.voxelmap.c.IconAtlas;
import com.evterex.voxelmap.interfaces.IVoxelMap;
import com.evterex.voxelmap.interfaces.IWaypointManager;
import com.evterex.voxelmap.util.Waypoint;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import unnamed.bsu;

/**
 * The waypoints of the world being played, kept per world name in a plain text file under the
 * game folder with the several-worlds flag, and loaded when the world name changes.
 */
public class WaypointManager implements IWaypointManager {

    private final IVoxelMap voxelMap;
    private final List<Waypoint> waypoints = new ArrayList<>();
    private final IconAtlas atlas = new IconAtlas();
    /**
     * Stays null until update first sees a world, and saveWaypoints does nothing before then.
     */
    private String worldName;
    /**
     * An empty string means no subworld is chosen, which makes every waypoint count as in the
     * world.
     */
    private volatile String subworldName = "";
    private boolean multiworld;

    public WaypointManager(IVoxelMap voxelMap) {
        this.voxelMap = voxelMap;
    }

    // Each tick: loads the waypoints of a new world and keeps each one's inWorld and inDimension current.
    public void update() {
        // When there is no world, name is null and the current waypoints stay loaded.
        String name = bsu.z().world == null ? null : this.voxelMap.getWorldState().getWorldName();
        if (name != null && !name.equals(this.worldName)) {
            this.worldName = name;
            // A new world clears the subworld choice before its waypoints are loaded.
            this.subworldName = "";
            this.load();
        }

        int dimension = bsu.z().h == null ? 0 : bsu.z().h.am;
        for (Waypoint waypoint : this.waypoints) {
            // True when the waypoint has no world, no subworld is chosen, or the two names are
            // equal.
            waypoint.inWorld = waypoint.world.equals("") || this.subworldName.equals("") || waypoint.world.equals(this.subworldName);
            waypoint.inDimension = waypoint.dimensions.contains(dimension);
        }
    }

    private File file() {
        // Any character other than word characters, space, dot, comma or hyphen becomes an
        // underscore, so "Host:25565" is stored as waypoints/Host_25565.points.
        return new File(bsu.z().gameDir, "waypoints/" + this.worldName.replaceAll("[^\\w .,-]", "_") + ".points");
    }

    private void load() {
        this.waypoints.clear();
        // Resetting first means a missing file leaves an empty list with multiworld false.
        this.multiworld = false;
        File file = this.file();
        if (!file.isFile()) {
            return;
        }

        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                // The -1 limit keeps trailing empty fields, so a waypoint with an empty world
                // still splits into 11 parts.
                String[] parts = line.split("\t", -1);
                // "multiworld:" is 11 characters long, so substring(11) is the value after the
                // colon.
                if (parts.length == 1 && line.startsWith("multiworld:")) {
                    this.multiworld = Boolean.parseBoolean(line.substring(11));
                } else if (parts.length == 11) {
                    TreeSet<Integer> dimensions = new TreeSet<>();
                    // An empty dimension list makes parseInt throw. That exception, like any
                    // other, ends the read, and the waypoints parsed before it stay loaded.
                    for (String dimension : parts[10].split(",")) {
                        dimensions.add(Integer.parseInt(dimension));
                    }

                    this.waypoints.add(new Waypoint(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Boolean.parseBoolean(parts[4]),
                        Float.parseFloat(parts[5]), Float.parseFloat(parts[6]), Float.parseFloat(parts[7]), parts[8], parts[9], dimensions));
                }
            }
        } catch (Exception e) {
            System.err.println("Failed reading waypoints " + file + ": " + e);
        }
    }

    @Override
    public void saveWaypoints() {
        if (this.worldName == null) {
            return;
        }

        File file = this.file();
        file.getParentFile().mkdirs();
        // Rewrites the whole file, writing the multiworld line first and then one line per
        // waypoint in list order.
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("multiworld:" + this.multiworld);
            for (Waypoint waypoint : this.waypoints) {
                StringBuilder dimensions = new StringBuilder();
                for (int dimension : waypoint.dimensions) {
                    // Joins with commas and no trailing comma, so the values -1 and 0 are written
                    // as "-1,0".
                    dimensions.append(dimensions.length() == 0 ? "" : ",").append(dimension);
                }

                // Tabs in the name become spaces so the line still splits into 11 fields.
                // Coordinates are written x, z, y to match load.
                out.println(String.join("\t", waypoint.name.replace('\t', ' '), "" + waypoint.x, "" + waypoint.z, "" + waypoint.y, "" + waypoint.enabled, "" + waypoint.red, "" + waypoint.green,
                    "" + waypoint.blue, waypoint.imageSuffix, waypoint.world, dimensions));
            }
        } catch (Exception e) {
            System.err.println("Failed saving waypoints " + file + ": " + e);
        }
    }

    @Override
    public List<Waypoint> getWaypoints() {
        return this.waypoints;
    }

    @Override
    public void addWaypoint(Waypoint waypoint) {
        this.waypoints.add(waypoint);
        // Sets inWorld and inDimension on the new waypoint before the file is written.
        this.update();
        this.saveWaypoints();
    }

    @Override
    public void deleteWaypoint(Waypoint waypoint) {
        this.waypoints.remove(waypoint);
        this.saveWaypoints();
    }

    @Override
    public String getSubworldName() {
        return this.subworldName;
    }

    @Override
    public void setSubworldName(String name) {
        // Null is stored as the empty string, meaning no subworld.
        this.subworldName = name == null ? "" : name;
    }

    @Override
    public boolean isMultiworld() {
        return this.multiworld;
    }

    @Override
    public void setMultiworld(boolean multiworld) {
        this.multiworld = multiworld;
        // Written at once so the flag survives a reload of the world.
        this.saveWaypoints();
    }

    @Override
    public boolean isLanGame() {
        return bsu.z().C() != null && bsu.z().C().lan;
    }

    @Override
    public IconAtlas getIconAtlas() {
        return this.atlas;
    }
}
