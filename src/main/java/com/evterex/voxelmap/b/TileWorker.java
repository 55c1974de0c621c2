package com.evterex.voxelmap.b;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The tile worker: one thread that loads and scans tiles. */
public class TileWorker {

    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), job -> {
        Thread thread = new Thread(job, "Map tile worker");
        thread.setDaemon(true);
        return thread;
    });

    // Drops cancelled jobs from the queue.
    public static void purgeCancelled() {
        EXECUTOR.purge();
    }
}
