/*
 * Lets a raid store and expose its attached RaidWave tracker.
 */
package io.github.belsavex.raidtracker.raid;

public interface RaidWaveHolder {
    RaidWave raidtracker$getWave();

    void raidtracker$setWave(RaidWave wave);
}
