// Stand-in for the codec library's map codec (not served by any registry): encodes a value as fields of a map.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public abstract class MapCodec<A> {

	public abstract <T> @NotNull Stream<T> keys( @NotNull DynamicOps<T> ops );

	public abstract <T> @NotNull DataResult<A> decode( @NotNull DynamicOps<T> ops, @NotNull MapLike<T> input );

	public abstract <T> @NotNull RecordBuilder<T> encode( @NotNull A input, @NotNull DynamicOps<T> ops,
		@NotNull RecordBuilder<T> prefix );

	public <S> @NotNull MapCodec<S> xmap( @NotNull Function<? super A, ? extends S> to,
		@NotNull Function<? super S, ? extends A> from ) {

		MapCodec<A> self = this;
		return new MapCodec<>() {

			@Override
			public <T> @NotNull Stream<T> keys( @NotNull DynamicOps<T> ops ) {

				return self.keys( ops );
			}

			@Override
			public <T> @NotNull DataResult<S> decode( @NotNull DynamicOps<T> ops, @NotNull MapLike<T> input ) {

				return self.decode( ops, input ).map( to );
			}

			@Override
			public <T> @NotNull RecordBuilder<T> encode( @NotNull S input, @NotNull DynamicOps<T> ops,
				@NotNull RecordBuilder<T> prefix ) {

				return self.encode( from.apply( input ), ops, prefix );
			}
		};
	}

	public <O> @NotNull RecordCodecBuilder<O, A> forGetter( @NotNull Function<O, A> getter ) {

		return new RecordCodecBuilder<>( getter, this );
	}

	public @NotNull Codec<A> codec() {

		MapCodec<A> self = this;
		return new Codec<>() {

			@Override
			public <T> @NotNull DataResult<Pair<A, T>> decode( @NotNull DynamicOps<T> ops, @NotNull T input ) {

				// The library decodes and encodes through a compressed form when the format
				// compresses maps; this stub always reads a map and builds with the ops' plain map
				// builder.
				return ops.getMap( input ).flatMap( map -> self.decode( ops, map ) ).map( value -> Pair.of( value, input ) );
			}

			@Override
			public <T> @NotNull DataResult<T> encode( @NotNull A input, @NotNull DynamicOps<T> ops, @NotNull T prefix ) {

				return self.encode( input, ops, ops.mapBuilder() ).build( prefix );
			}
		};
	}
}
