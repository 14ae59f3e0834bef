/*
 * Holds the mod id and one shared logger as static constants; the class cannot be instantiated.
 */
package io.github.belsavex.raidtracker;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Constants shared by the mod's entrypoints.
 */
public final class RaidTracker {
    public static final String MODID = "raidtracker";
    public static final Logger LOGGER = LogUtils.getLogger();

    private RaidTracker() {}
}
