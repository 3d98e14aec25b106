// Stand-in for the codec library's map builder (not served by any registry): collects encoded fields into one map value.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecordBuilder<T> {

	private final @NotNull DynamicOps<T> ops;

	private final @NotNull Map<T, T> entries = new LinkedHashMap<>();

	// The first error added; build() then fails with it.
	private @Nullable DataResult<T> failure;

	public RecordBuilder( @NotNull DynamicOps<T> ops ) {

		this.ops = ops;
	}

	public @NotNull RecordBuilder<T> add( @NotNull String key, @NotNull T value ) {

		return add( ops.createString( key ), value );
	}

	public @NotNull RecordBuilder<T> add( @NotNull T key, @NotNull T value ) {

		entries.put( key, value );
		return this;
	}

	public @NotNull RecordBuilder<T> add( @NotNull String key, @NotNull DataResult<T> value ) {

		return add( DataResult.success( ops.createString( key ) ), value );
	}

	public @NotNull RecordBuilder<T> add( @NotNull DataResult<T> key, @NotNull DataResult<T> value ) {

		if( failure == null && key.error().isPresent() ) {
			failure = key;
		} else if( failure == null && value.error().isPresent() ) {
			failure = value;
		} else if( failure == null ) {
			entries.put( key.getOrThrow(), value.getOrThrow() );
		}
		return this;
	}

	public @NotNull DataResult<T> build( @NotNull T prefix ) {

		if( failure != null ) {
			return failure;
		}
		if( Objects.equals( prefix, ops.empty() ) ) {
			return DataResult.success( ops.createMap( entries ) );
		}
		// A non-empty prefix must be a map; its entries come first.
		return ops.getMap( prefix ).map( map -> {
			Map<T, T> merged = new LinkedHashMap<>();
			map.entries().forEach( entry -> merged.put( entry.getFirst(), entry.getSecond() ) );
			merged.putAll( entries );
			return ops.createMap( merged );
		} );
	}
}
