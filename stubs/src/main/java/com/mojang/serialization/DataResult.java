// Stand-in for the codec library's result type (not served by any registry): a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataResult<R> {

	public record Error<R>( @NotNull String message ) {
	}

	private final @Nullable R value;

	// Null on success.
	private final @Nullable Supplier<String> message;

	private DataResult( @Nullable R value, @Nullable Supplier<String> message ) {

		this.value = value;
		this.message = message;
	}

	public static <R> @NotNull DataResult<R> success( @NotNull R result ) {

		return new DataResult<>( result, null );
	}

	public static <R> @NotNull DataResult<R> error( @NotNull Supplier<String> message ) {

		return new DataResult<>( null, message );
	}

	public @NotNull Optional<R> result() {

		return message == null ? Optional.ofNullable( value ) : Optional.empty();
	}

	public @NotNull Optional<Error<R>> error() {

		return message == null ? Optional.empty() : Optional.of( new Error<>( message.get() ) );
	}

	public <R2> @NotNull DataResult<R2> map( @NotNull Function<? super R, ? extends R2> function ) {

		return message == null ? success( function.apply( value ) ) : error( message );
	}

	public <R2> @NotNull DataResult<R2> flatMap( @NotNull Function<? super R, ? extends DataResult<R2>> function ) {

		return message == null ? function.apply( value ) : error( message );
	}

	/**
	 * Errors here never hold a partial result, unlike the library's DataResult, so after reporting
	 * the message this returns empty where the library would return a given partial value.
	 */
	public @NotNull Optional<R> resultOrPartial( @NotNull Consumer<String> onError ) {

		if( message != null ) {
			onError.accept( message.get() );
		}
		return result();
	}

	public @NotNull R getOrThrow() {

		if( message != null ) {
			throw new IllegalStateException( message.get() );
		}
		return value;
	}
}
