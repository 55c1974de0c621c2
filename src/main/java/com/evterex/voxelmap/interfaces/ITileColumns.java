package com.evterex.voxelmap.interfaces;

/**
 * A tile's column data, 256 x 256 columns: the biome, and the height, state id and light of the
 * surface, the seafloor, the transparent layer and the foliage layer, each with a setter and a getter.
 */
public interface ITileColumns {

    void setBiome(int x, int z, int value);

    int getBiome(int x, int z);

    void setHeight(int x, int z, int value);

    int getHeight(int x, int z);

    void setStateId(int x, int z, int value);

    int getStateId(int x, int z);

    void setLight(int x, int z, int value);

    int getLight(int x, int z);

    void setSeafloorHeight(int x, int z, int value);

    int getSeafloorHeight(int x, int z);

    void setSeafloorStateId(int x, int z, int value);

    int getSeafloorStateId(int x, int z);

    void setSeafloorLight(int x, int z, int value);

    int getSeafloorLight(int x, int z);

    void setTransparentHeight(int x, int z, int value);

    int getTransparentHeight(int x, int z);

    void setTransparentStateId(int x, int z, int value);

    int getTransparentStateId(int x, int z);

    void setTransparentLight(int x, int z, int value);

    int getTransparentLight(int x, int z);

    void setFoliageHeight(int x, int z, int value);

    int getFoliageHeight(int x, int z);

    void setFoliageStateId(int x, int z, int value);

    int getFoliageStateId(int x, int z);

    void setFoliageLight(int x, int z, int value);

    int getFoliageLight(int x, int z);
}
