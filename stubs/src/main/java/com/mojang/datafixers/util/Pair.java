// Stand-in for the codec library's pair (not served by any registry): two values held together.
package com.mojang.datafixers.util;

import org.jetbrains.annotations.NotNull;

public final class Pair<F, S> {

	private final @NotNull F first;

	private final @NotNull S second;

	private Pair( @NotNull F first, @NotNull S second ) {

		this.first = first;
		this.second = second;
	}

	public static <F, S> @NotNull Pair<F, S> of( @NotNull F first, @NotNull S second ) {

		return new Pair<>( first, second );
	}

	public @NotNull F getFirst() {

		return first;
	}

	public @NotNull S getSecond() {

		return second;
	}
}
