// Stand-in for the codec library's three-argument function (not served by any registry): builds a record from three fields.
package com.mojang.datafixers.util;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface Function3<T1, T2, T3, R> {

	@NotNull R apply( @NotNull T1 first, @NotNull T2 second, @NotNull T3 third );
}
