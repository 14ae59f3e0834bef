/*
 * Mod entry point that ties server config loading to server startup.
 */
package io.github.belsavex.raidtracker;

import io.github.belsavex.raidtracker.config.ServerConfig;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

@Mod("raidtracker")
public class RaidTrackerNeoForge {
    public RaidTrackerNeoForge() {
        // The listener fires on every server-start event, so the config is read again for each
        // server launch.
        NeoForge.EVENT_BUS.addListener((ServerAboutToStartEvent event) ->
                ServerConfig.load()
        );
    }
}
