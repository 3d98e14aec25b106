// Stand-in for the codec library's record codec builder (not served by any registry): a map codec from three fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class RecordCodecBuilder<O, F> {

	private final @NotNull Function<O, F> getter;

	private final @NotNull MapCodec<F> codec;

	public RecordCodecBuilder( @NotNull Function<O, F> getter, @NotNull MapCodec<F> codec ) {

		this.getter = getter;
		this.codec = codec;
	}

	public static <O> @NotNull Codec<O> create( @NotNull Function<Instance<O>, ? extends MapCodec<O>> builder ) {

		return builder.apply( new Instance<>() ).codec();
	}

	private <T> @NotNull RecordBuilder<T> encode( @NotNull O input, @NotNull DynamicOps<T> ops,
		@NotNull RecordBuilder<T> prefix ) {

		return codec.encode( getter.apply( input ), ops, prefix );
	}

	public static final class Instance<O> {

		public <F1, F2, F3> @NotNull P3<O, F1, F2, F3> group( @NotNull RecordCodecBuilder<O, F1> first,
			@NotNull RecordCodecBuilder<O, F2> second, @NotNull RecordCodecBuilder<O, F3> third ) {

			return new P3<>( first, second, third );
		}
	}

	public record P3<O, F1, F2, F3>( @NotNull RecordCodecBuilder<O, F1> first, @NotNull RecordCodecBuilder<O, F2> second,
		@NotNull RecordCodecBuilder<O, F3> third ) {

		public @NotNull MapCodec<O> apply( @NotNull Instance<O> instance, @NotNull Function3<F1, F2, F3, O> function ) {

			return new MapCodec<>() {

				@Override
				public <T> @NotNull Stream<T> keys( @NotNull DynamicOps<T> ops ) {

					return Stream.of( first, second, third ).flatMap( field -> field.codec.keys( ops ) );
				}

				@Override
				public <T> @NotNull DataResult<O> decode( @NotNull DynamicOps<T> ops, @NotNull MapLike<T> input ) {

					// Decoding stops at the first field that fails and reports only that field's
					// message, whereas the library decodes all three fields and joins every
					// field's error message.
					return first.codec.decode( ops, input ).flatMap( a -> second.codec.decode( ops, input )
						.flatMap( b -> third.codec.decode( ops, input ).map( c -> function.apply( a, b, c ) ) ) );
				}

				@Override
				public <T> @NotNull RecordBuilder<T> encode( @NotNull O input, @NotNull DynamicOps<T> ops,
					@NotNull RecordBuilder<T> prefix ) {

					return third.encode( input, ops, second.encode( input, ops, first.encode( input, ops, prefix ) ) );
				}
			};
		}
	}
}
