// Stand-in for DataFixerUpper's Codec, which no registry here serves: encodes a value to a plain data tree
// (numbers, strings, lists, maps) and decodes it back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.function.Function;

public final class Codec<A> {
    public static final Codec<Integer> INT = new Codec<>(value -> value, data -> (Integer) data);

    private final Function<A, Object> encoder;
    private final Function<Object, A> decoder;

    public Codec(Function<A, Object> encoder, Function<Object, A> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <F, S> MapCodec<Pair<F, S>> mapPair(MapCodec<F> first, MapCodec<S> second) {
        return new MapCodec<>((pair, map) -> {
            first.encode(pair.getFirst(), map);
            second.encode(pair.getSecond(), map);
        }, map -> Pair.of(first.decode(map), second.decode(map)));
    }

    /** A field that decodes to {@code defaultValue} when it is missing or unreadable. */
    public MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>((value, map) -> map.put(name, encoder.apply(value)), map -> {
            try {
                return map.containsKey(name) ? decoder.apply(map.get(name)) : defaultValue;
            } catch (RuntimeException unreadable) {
                return defaultValue;
            }
        });
    }
}
