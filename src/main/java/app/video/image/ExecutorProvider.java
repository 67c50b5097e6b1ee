/*
 * Hands out one fixed-size thread pool per thread count and keeps each one in a static map, so
 * later requests for the same size share its threads.
 */
package app.video.image;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared fixed thread pools, one per size. Callers never shut them down, so they are reused.
 */
public class ExecutorProvider {
    private static final Map<Integer, ExecutorProvider> POOLS = new HashMap<>();

    private final ExecutorService executor;

    private ExecutorProvider(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    /**
     * Synchronized so that concurrent first calls for the same size cannot create two pools.
     */
    public static synchronized ExecutorProvider create(int threads) {
        ExecutorProvider provider = POOLS.get(threads);
        if (provider == null) {
            provider = new ExecutorProvider(threads);
            POOLS.put(threads, provider);
        }
        return provider;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
