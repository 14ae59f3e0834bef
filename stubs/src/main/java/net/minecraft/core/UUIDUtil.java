// Stand-in for Minecraft's UUIDUtil (Minecraft is not served here): a set of UUIDs saved as a list of strings.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class UUIDUtil {
    public static final Codec<Set<UUID>> CODEC_SET = new Codec<>(
            set -> set.stream().map(UUID::toString).toList(),
            data -> ((List<?>) data).stream().map(id -> UUID.fromString((String) id)).collect(Collectors.toSet()));

    private UUIDUtil() {}
}
