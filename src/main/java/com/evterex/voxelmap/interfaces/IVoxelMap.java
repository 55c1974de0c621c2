/*
 * Accessors through which the add-on's parts reach its shared options, settings, world state,
 * colour manager, map, repaint handler and waypoint manager.
 */
package com.evterex.voxelmap.interfaces;

import com.evterex.voxelmap.MapOptions;
import com.evterex.voxelmap.WorldState;
import com.evterex.voxelmap.b.WorldMapSettings;

/** The add-on as its parts see it. */
public interface IVoxelMap {

    MapOptions getOptions();

    WorldMapSettings getWorldMapSettings();

    WorldState getWorldState();

    ColorManager getColorManager();

    IWorldMap getMap();

    RepaintHandler getRepaintHandler();

    IWaypointManager getWaypointManager();
}
