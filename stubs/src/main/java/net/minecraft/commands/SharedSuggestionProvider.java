// Stand-in for the game's suggestion helper (not served by any registry): offers a list of words.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

public interface SharedSuggestionProvider {
	
	static @NotNull CompletableFuture<Suggestions> suggest( @NotNull Iterable<String> words, @NotNull SuggestionsBuilder builder ) {
		words.forEach( builder::suggest );
		return builder.buildFuture();
	}
}
