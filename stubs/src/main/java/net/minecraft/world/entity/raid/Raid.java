// Stand-in for Minecraft's Raid (Minecraft is not served here), kept plain: a raid is ongoing, won or
// stopped; it is won once its last wave has spawned and no raider is alive.
package net.minecraft.world.entity.raid;

import com.mojang.serialization.MapCodec;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;

public class Raid {
    public static final MapCodec<Raid> MAP_CODEC;
    private static final Component RAID_NAME_COMPONENT = Component.literal("Raid");
    private static final Component VICTORY_COMPONENT = Component.literal("Raid - Victory");

    private final ServerBossEvent raidEvent = new ServerBossEvent(RAID_NAME_COMPONENT);
    private final Set<Raider> raiders = new HashSet<>();
    private final int numGroups;
    private final int raidOmenLevel;
    private int groupsSpawned;
    private String status;

    static {
        MAP_CODEC = new MapCodec<>((raid, map) -> {
            map.put("NumGroups", raid.numGroups);
            map.put("RaidOmenLevel", raid.raidOmenLevel);
            map.put("GroupsSpawned", raid.groupsSpawned);
            map.put("Status", raid.status);
        }, map -> new Raid((int) map.get("NumGroups"), (int) map.get("RaidOmenLevel"),
                (int) map.get("GroupsSpawned"), (String) map.get("Status")));
    }

    public Raid(int numGroups, int raidOmenLevel) {
        this(numGroups, raidOmenLevel, 0, "ongoing");
    }

    private Raid(int numGroups, int raidOmenLevel, int groupsSpawned, String status) {
        this.numGroups = numGroups;
        this.raidOmenLevel = raidOmenLevel;
        this.groupsSpawned = groupsSpawned;
        this.status = status;
    }

    public ServerBossEvent getBossEvent() {
        return raidEvent;
    }

    public boolean hasFirstWaveSpawned() {
        return groupsSpawned > 0;
    }

    /**
     * Only a win counts as over here; Minecraft's Raid also counts a loss, which this stub never
     * reaches.
     */
    public boolean isOver() {
        return status.equals("won");
    }

    public boolean isStopped() {
        return status.equals("stopped");
    }

    public void stop() {
        status = "stopped";
    }

    public int getRaidOmenLevel() {
        return raidOmenLevel;
    }

    public int getGroupsSpawned() {
        return groupsSpawned;
    }

    public Set<Raider> getAllRaiders() {
        return Set.copyOf(raiders);
    }

    public int getTotalRaidersAlive() {
        return (int) raiders.stream().filter(Raider::isAlive).count();
    }

    /** Spawns the next wave: each raider joins through addWaveMob. */
    public void spawnGroup(ServerLevel level, int size) {
        groupsSpawned++;
        for (int i = 0; i < size; i++) {
            addWaveMob(level, groupsSpawned, new Raider(), false);
        }
    }

    public boolean addWaveMob(ServerLevel level, int wave, Raider raider, boolean isRecruited) {
        raider.wave = wave;
        return raiders.add(raider);
    }

    public void removeFromRaid(ServerLevel level, Raider raider, boolean wanderedOutOfRaid) {
        raiders.remove(raider);
    }

    /**
     * Only the win check and the boss-bar name run here, unlike Minecraft's tick, which also
     * spawns waves itself and handles a loss.
     */
    public void tick(ServerLevel level) {
        if (isStopped()) {
            return;
        }
        int lastWave = raidOmenLevel > 1 ? numGroups + 1 : numGroups;
        if (groupsSpawned >= lastWave && getTotalRaidersAlive() == 0) {
            status = "won";
        }
        raidEvent.setName(isOver() ? VICTORY_COMPONENT : RAID_NAME_COMPONENT);
    }
}
