/*
 * Holds biome ids in a grid; after setCell fills it, findRegions must run before buildLabels,
 * since buildLabels indexes its arrays by the region numbers findRegions assigns. Cells never set
 * hold 0, not -1. getLabels returns the live list, which each buildLabels clears and refills.
 */
package com.evterex.voxelmap.util;

import com.evterex.voxelmap.interfaces.BiomeLabel;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.arm;

/** The label grid: cells hold biome ids (-1 empty), equal neighbours form regions, a label a region. */
public class LabelGrid {

    private final int width;
    private final int height;
    private final int[] cells;
    private final int[] regions;
    private int regionCount;
    private final ArrayList<BiomeLabel> labels = new ArrayList<>();

    public LabelGrid(int width, int height) {
        this.width = width;
        this.height = height;
        this.cells = new int[width * height];
        this.regions = new int[width * height];
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setCell(int x, int y, int value) {
        this.cells[y * this.width + x] = value;
    }

    // Groups equal neighbouring cells into regions by flood fill.
    public void findRegions() {
        Arrays.fill(this.regions, -1);
        this.regionCount = 0;
        // Each cell is marked before it is pushed, so it enters the stack at most once and
        // cells.length slots are always enough.
        int[] stack = new int[this.cells.length];
        for (int start = 0; start < this.cells.length; ++start) {
            // Region numbers follow the row-major order of each region's first cell.
            if (this.cells[start] == -1 || this.regions[start] != -1) {
                continue;
            }

            int size = 0;
            stack[size++] = start;
            this.regions[start] = this.regionCount;
            while (size > 0) {
                int cell = stack[--size];
                int cellX = cell % this.width;
                // Left and right are guarded by the column so a row edge doesn't wrap; above and
                // below may fall outside the grid and are dropped by the bounds check.
                int[] neighbours = {cellX > 0 ? cell - 1 : -1, cellX < this.width - 1 ? cell + 1 : -1, cell - this.width, cell + this.width};
                for (int next : neighbours) {
                    if (next >= 0 && next < this.cells.length && this.regions[next] == -1 && this.cells[next] == this.cells[start]) {
                        this.regions[next] = this.regionCount;
                        stack[size++] = next;
                    }
                }
            }

            ++this.regionCount;
        }
    }

    // One label a region: its size, its biome's name and its centre; inside moves the centre onto the region's nearest cell.
    public void buildLabels(boolean inside) {
        this.labels.clear();
        int[] sizes = new int[this.regionCount];
        long[] sumX = new long[this.regionCount];
        long[] sumY = new long[this.regionCount];
        int[] values = new int[this.regionCount];
        for (int cell = 0; cell < this.cells.length; ++cell) {
            int region = this.regions[cell];
            if (region != -1) {
                ++sizes[region];
                sumX[region] += cell % this.width;
                sumY[region] += cell / this.width;
                // All cells of a region hold the same value, so the last one seen names it.
                values[region] = this.cells[cell];
            }
        }

        int[] best = new int[this.regionCount];
        long[] bestDistance = new long[this.regionCount];
        Arrays.fill(bestDistance, Long.MAX_VALUE);
        // The integer mean of an L or ring shaped region can fall outside it, so with inside the
        // region cell nearest the mean is chosen; the strict comparison keeps the first such cell
        // in row-major order on ties.
        for (int cell = 0; inside && cell < this.cells.length; ++cell) {
            int region = this.regions[cell];
            if (region != -1) {
                long dx = cell % this.width - sumX[region] / sizes[region];
                long dy = cell / this.width - sumY[region] / sizes[region];
                if (dx * dx + dy * dy < bestDistance[region]) {
                    bestDistance[region] = dx * dx + dy * dy;
                    best[region] = cell;
                }
            }
        }

        for (int region = 0; region < this.regionCount; ++region) {
            // Regions whose id is outside 0..255, or whose biome entry is null, get no label.
            arm biome = values[region] >= 0 && values[region] < 256 ? arm.n()[values[region]] : null;
            if (biome != null) {
                // Without inside, the centre is the truncated mean: cells (0,0), (1,0) and (2,0)
                // give sums 3 and 0 over size 3, so (1,0).
                int centreX = inside ? best[region] % this.width : (int) (sumX[region] / sizes[region]);
                int centreY = inside ? best[region] / this.width : (int) (sumY[region] / sizes[region]);
                this.labels.add(new BiomeLabel(sizes[region], biome.name, centreX, centreY));
            }
        }
    }

    public ArrayList<BiomeLabel> getLabels() {
        return this.labels;
    }
}
