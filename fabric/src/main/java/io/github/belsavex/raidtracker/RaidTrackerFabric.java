/*
 * Fabric entrypoint that reloads the server config at the start of every server.
 */
package io.github.belsavex.raidtracker;

import io.github.belsavex.raidtracker.config.ServerConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

public class RaidTrackerFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Reloading on each server start is what lets a restart pick up edits to the file.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> ServerConfig.load());
    }
}
