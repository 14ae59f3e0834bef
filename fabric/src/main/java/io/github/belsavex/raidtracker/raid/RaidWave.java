/*
 * Tracks the UUIDs of the raiders in a raid's newest wave and saves that set with the raid.
 * withWave adds two fields to the raid codec. Decoding attaches a RaidWave through RaidWaveHolder,
 * and encoding reads it back. Missing or invalid fields fall back to wave -1 with no members.
 */
package io.github.belsavex.raidtracker.raid;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.world.entity.raid.Raid;

public final class RaidWave {
    private static final MapCodec<RaidWave> MAP_CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.INT.lenientOptionalFieldOf("raidtracker:Wave", -1)
                            .forGetter((RaidWave raidWave) -> raidWave.wave),
                    UUIDUtil.CODEC_SET.lenientOptionalFieldOf("raidtracker:WaveMembers", Set.of())
                            .forGetter((RaidWave raidWave) -> raidWave.members)
            ).apply(i, RaidWave::new));
    private final Set<UUID> members;
    private int wave;

    public RaidWave() {
        this(-1, Set.of());
    }

    private RaidWave(int wave, Set<UUID> members) {
        this.wave = wave;
        // Copies into a HashSet because the default Set.of() is immutable and add must change the
        // set.
        this.members = new HashSet<>(members);
    }

    public static MapCodec<Raid> withWave(MapCodec<Raid> rawCodec) {
        return Codec.mapPair(rawCodec, MAP_CODEC)
                .xmap(p -> {
                    ((RaidWaveHolder) p.getFirst()).raidtracker$setWave(p.getSecond());
                    return p.getFirst();
                }, r -> Pair.of(r, ((RaidWaveHolder) r).raidtracker$getWave()));
    }

    public void add(int wave, UUID member) {
        // A higher wave number starts a fresh member set. An equal or lower wave only adds to the
        // set, so a repeated UUID counts once in size.
        if (wave > this.wave) {
            this.wave = wave;
            this.members.clear();
        }
        this.members.add(member);
    }

    public int size() {
        return this.members.size();
    }
}
