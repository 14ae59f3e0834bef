// Stand-in for DataFixerUpper's RecordCodecBuilder, which no registry here serves: a field of record O.
package com.mojang.serialization.codecs;

import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        /**
         * Groups exactly two fields, unlike DataFixerUpper, whose Instance.group takes from one to
         * sixteen.
         */
        public <A, B> Group<O, A, B> group(RecordCodecBuilder<O, A> first, RecordCodecBuilder<O, B> second) {
            return new Group<>(first, second);
        }
    }

    public record Group<O, A, B>(RecordCodecBuilder<O, A> first, RecordCodecBuilder<O, B> second) {
        public MapCodec<O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) {
            return new MapCodec<>((value, map) -> {
                first.codec.encode(first.getter.apply(value), map);
                second.codec.encode(second.getter.apply(value), map);
            }, map -> constructor.apply(first.codec.decode(map), second.codec.decode(map)));
        }
    }
}
