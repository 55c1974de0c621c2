package com.evterex.voxelmap.interfaces;

import com.evterex.voxelmap.util.Waypoint;

import java.util.List;

public interface IWaypointManager {

    List<Waypoint> getWaypoints();

    void addWaypoint(Waypoint waypoint);

    // Deletes the waypoint.
    void do_(Waypoint waypoint);

    // Saves the waypoints.
    void for_();

    // The chosen subworld name, "" when none.
    String do__10();

    void setSubworldName(String name);

    // This server holds several worlds.
    boolean if_();

    void setMultiworld(boolean multiworld);

    // The connection needs no subworld choice (a LAN game).
    boolean do__4();

    com.evterex.voxelmap.c.h do__13();
}
