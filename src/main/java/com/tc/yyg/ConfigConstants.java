package com.tc.yyg;

public class ConfigConstants {
    /**
     * Maximum memory image is allowed to use (bytes).
     */
    private static final int MAX_HEAP_SIZE = ((int) Runtime.getRuntime().maxMemory());
    /**
     * One quarter of the maximum heap. For example, a 256 MB heap gives 64 MB.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    /**
     * Maximum disk cache size for image (bytes).
     */
    public static final int MAX_DISK_CACHE_SIZE = 1024 * 1024 * 40; // 40 MB
}
