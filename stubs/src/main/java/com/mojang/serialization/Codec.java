// Stand-in for the codec library's codec (not served by any registry): encodes and decodes values with any DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public interface Codec<A> {

	@NotNull Codec<Long> LONG = new Codec<>() {

		@Override
		public <T> @NotNull DataResult<Pair<Long, T>> decode( @NotNull DynamicOps<T> ops, @NotNull T input ) {

			return ops.getNumberValue( input ).map( number -> Pair.of( number.longValue(), ops.empty() ) );
		}

		@Override
		public <T> @NotNull DataResult<T> encode( @NotNull Long input, @NotNull DynamicOps<T> ops, @NotNull T prefix ) {

			// The prefix is ignored and the long alone is returned, unlike the library, which
			// merges the value into the prefix and fails if the prefix is neither empty nor
			// mergeable.
			return DataResult.success( ops.createLong( input ) );
		}
	};

	@NotNull Codec<String> STRING = new Codec<>() {

		@Override
		public <T> @NotNull DataResult<Pair<String, T>> decode( @NotNull DynamicOps<T> ops, @NotNull T input ) {

			return ops.getStringValue( input ).map( string -> Pair.of( string, ops.empty() ) );
		}

		@Override
		public <T> @NotNull DataResult<T> encode( @NotNull String input, @NotNull DynamicOps<T> ops, @NotNull T prefix ) {

			// The prefix is ignored here as well; the library merges the string into it instead.
			return DataResult.success( ops.createString( input ) );
		}
	};

	<T> @NotNull DataResult<Pair<A, T>> decode( @NotNull DynamicOps<T> ops, @NotNull T input );

	<T> @NotNull DataResult<T> encode( @NotNull A input, @NotNull DynamicOps<T> ops, @NotNull T prefix );

	default <T> @NotNull DataResult<T> encodeStart( @NotNull DynamicOps<T> ops, @NotNull A input ) {

		return encode( input, ops, ops.empty() );
	}

	default <T> @NotNull DataResult<A> parse( @NotNull DynamicOps<T> ops, @NotNull T input ) {

		return decode( ops, input ).map( Pair::getFirst );
	}

	default @NotNull MapCodec<A> fieldOf( @NotNull String name ) {

		return field( name, () -> DataResult.error( () -> "No key " + name ) );
	}

	// Encodes the value even when it equals the default.
	default @NotNull MapCodec<A> optionalFieldOf( @NotNull String name, @NotNull A defaultValue ) {

		return field( name, () -> DataResult.success( defaultValue ) );
	}

	default <S> @NotNull Codec<S> xmap( @NotNull Function<? super A, ? extends S> to,
		@NotNull Function<? super S, ? extends A> from ) {

		return comapFlatMap( value -> DataResult.success( to.apply( value ) ), from );
	}

	default <S> @NotNull Codec<S> comapFlatMap( @NotNull Function<? super A, ? extends DataResult<? extends S>> to,
		@NotNull Function<? super S, ? extends A> from ) {

		Codec<A> self = this;
		return new Codec<>() {

			@Override
			public <T> @NotNull DataResult<Pair<S, T>> decode( @NotNull DynamicOps<T> ops, @NotNull T input ) {

				return self.decode( ops, input ).flatMap( pair -> to.apply( pair.getFirst() )
					.map( value -> Pair.<S, T>of( value, pair.getSecond() ) ) );
			}

			@Override
			public <T> @NotNull DataResult<T> encode( @NotNull S input, @NotNull DynamicOps<T> ops, @NotNull T prefix ) {

				return self.encode( from.apply( input ), ops, prefix );
			}
		};
	}

	private @NotNull MapCodec<A> field( @NotNull String name, @NotNull Supplier<DataResult<A>> missing ) {

		Codec<A> self = this;
		return new MapCodec<>() {

			@Override
			public <T> @NotNull Stream<T> keys( @NotNull DynamicOps<T> ops ) {

				return Stream.of( ops.createString( name ) );
			}

			@Override
			public <T> @NotNull DataResult<A> decode( @NotNull DynamicOps<T> ops, @NotNull MapLike<T> input ) {

				T value = input.get( name );
				return value == null ? missing.get() : self.parse( ops, value );
			}

			@Override
			public <T> @NotNull RecordBuilder<T> encode( @NotNull A input, @NotNull DynamicOps<T> ops,
				@NotNull RecordBuilder<T> prefix ) {

				return prefix.add( name, self.encodeStart( ops, input ) );
			}
		};
	}
}
