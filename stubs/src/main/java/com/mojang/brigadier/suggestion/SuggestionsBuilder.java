// Stand-in for the command library's suggestions builder (not served by any registry): collects completions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

public class SuggestionsBuilder {

	private final @NotNull List<String> suggestions = new ArrayList<>();

	// The input and start are only part of the signature; completions are not matched against them here.
	public SuggestionsBuilder( @NotNull String input, int start ) {
	}

	public @NotNull SuggestionsBuilder suggest( @NotNull String text ) {

		suggestions.add( text );
		return this;
	}

	public @NotNull CompletableFuture<Suggestions> buildFuture() {

		return CompletableFuture.completedFuture( new Suggestions( List.copyOf( suggestions ) ) );
	}
}
