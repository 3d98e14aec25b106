// Stand-in for the codec library's data format adapter (not served by any registry): reads and creates values of one format.
package com.mojang.serialization;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface DynamicOps<T> {

	@NotNull T empty();

	@NotNull T createLong( long value );

	@NotNull T createString( @NotNull String value );

	@NotNull DataResult<Number> getNumberValue( @NotNull T input );

	@NotNull DataResult<String> getStringValue( @NotNull T input );

	@NotNull DataResult<MapLike<T>> getMap( @NotNull T input );

	// Implementations keep the insertion order of the given map.
	@NotNull T createMap( @NotNull Map<T, T> map );

	default @NotNull RecordBuilder<T> mapBuilder() {

		return new RecordBuilder<>( this );
	}
}
