/*
 * Makes the remaining raiders glow once the alive count falls to a configured share of the wave
 * size. Whenever tick runs, it reapplies a short hidden glowing effect before that effect runs
 * out. Glowing effects that match its own are renewed early, and other glowing effects are
 * replaced only when about to end.
 */
package io.github.belsavex.raidtracker.raid;

import io.github.belsavex.raidtracker.config.ServerConfig;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;

import org.jetbrains.annotations.Nullable;

public final class RaidGlow {
    private static final int DURATION = 60;
    private static final int REFRESH_AT = 40;

    private RaidGlow() {}

    public static void tick(Raid raid, int waveSize) {
        if (!shouldGlow(raid, waveSize)) {
            return;
        }

        for (Raider raider : raid.getAllRaiders()) {
            if (raider.isAlive() && needsGlow(raider.getEffect(MobEffects.GLOWING))) {
                raider.addEffect(new MobEffectInstance(MobEffects.GLOWING, DURATION, 0, false, false, false));
            }
        }
    }

    private static boolean shouldGlow(Raid raid, int waveSize) {
        int percent = ServerConfig.glowAtRemainingPercent();
        int raiders = raid.getTotalRaidersAlive();
        if (percent == 0 || raiders == 0 || !raid.hasFirstWaveSpawned() || raid.isOver() || raid.isStopped()) {
            return false;
        }

        // Alive raiders can outnumber the recorded wave, so the larger count is the base. With
        // waveSize 7 and percent 20, the threshold is (140+99)/100 = 2.
        int total = Math.max(waveSize, raiders);
        // threshold is the configured share of the wave, rounded up
        return raiders <= (total * percent + 99) / 100;
    }

    private static boolean needsGlow(@Nullable MobEffectInstance glowing) {
        if (glowing == null) {
            return true;
        }
        // An own effect is renewed with at most 40 of its 60 ticks left, so the glow never lapses.
        // A foreign effect is overwritten only at one tick or less, and an infinite one is never
        // overwritten.
        return isOwn(glowing) ? glowing.endsWithin(REFRESH_AT) : glowing.endsWithin(1);
    }

    // matches the hidden, short glowing effect applied by tick()
    private static boolean isOwn(MobEffectInstance glowing) {
        return glowing.getAmplifier() == 0
                && !glowing.isAmbient()
                && !glowing.isVisible()
                && !glowing.showIcon()
                && glowing.endsWithin(DURATION);
    }
}
