// Stand-in for the codec library's map view (not served by any registry): read access to a map value of any format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MapLike<T> {

	@Nullable T get( @NotNull String key );

	@Nullable T get( @NotNull T key );

	@NotNull Stream<Pair<T, T>> entries();
}
