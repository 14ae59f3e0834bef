/*
 * Builds a raid's boss bar text from a configured format. It uses one format while raiders are
 * alive and another between waves. It returns null if the first wave hasn't spawned, the raid is
 * over or stopped, or the chosen format is empty.
 */
package io.github.belsavex.raidtracker.raid;

import io.github.belsavex.raidtracker.config.ServerConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.raid.Raid;

import org.jetbrains.annotations.Nullable;

public final class RaidBossBar {
    private RaidBossBar() {}

    public static @Nullable Component name(Raid raid, int normalWaves) {
        if (!raid.hasFirstWaveSpawned() || raid.isOver() || raid.isStopped()) {
            return null;
        }

        int raiders = raid.getTotalRaidersAlive();
        String format = raiders > 0 ? ServerConfig.bossBarFormat() : ServerConfig.bossBarBetweenWavesFormat();
        if (format.isEmpty()) {
            return null;
        }

        // An omen level above 1 counts one extra wave, so normalWaves 3 displays as 4.
        int waves = raid.getRaidOmenLevel() > 1 ? normalWaves + 1 : normalWaves;
        return Component.literal(format
                .replace("{wave}", Integer.toString(raid.getGroupsSpawned()))
                .replace("{waves}", Integer.toString(waves))
                .replace("{raiders}", Integer.toString(raiders)));
    }
}
