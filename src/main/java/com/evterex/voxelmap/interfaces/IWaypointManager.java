package com.evterex.voxelmap.interfaces;

import com.evterex.voxelmap.c.IconAtlas;
import com.evterex.voxelmap.util.Waypoint;

import java.util.List;

public interface IWaypointManager {

    List<Waypoint> getWaypoints();

    void addWaypoint(Waypoint waypoint);

    // Deletes the waypoint.
    void deleteWaypoint(Waypoint waypoint);

    // Saves the waypoints.
    void saveWaypoints();

    // The chosen subworld name, "" when none.
    String getSubworldName();

    void setSubworldName(String name);

    // This server holds several worlds.
    boolean isMultiworld();

    void setMultiworld(boolean multiworld);

    // The connection needs no subworld choice (a LAN game).
    boolean isLanGame();

    IconAtlas getIconAtlas();
}
