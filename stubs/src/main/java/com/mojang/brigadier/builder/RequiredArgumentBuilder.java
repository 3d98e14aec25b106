// Stand-in for the command library's argument node (not served by any registry): a node parsing a named argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import org.jetbrains.annotations.NotNull;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {

	private final @NotNull String name;

	private final @NotNull ArgumentType<T> type;

	private RequiredArgumentBuilder( @NotNull String name, @NotNull ArgumentType<T> type ) {

		this.name = name;
		this.type = type;
	}

	public static <S, T> @NotNull RequiredArgumentBuilder<S, T> argument( @NotNull String name, @NotNull ArgumentType<T> type ) {

		return new RequiredArgumentBuilder<>( name, type );
	}

	// The host's console offers no completion, so the provider is not kept.
	public @NotNull RequiredArgumentBuilder<S, T> suggests( @NotNull SuggestionProvider<S> provider ) {

		return this;
	}

	public @NotNull String getName() {

		return name;
	}

	public @NotNull ArgumentType<T> getType() {

		return type;
	}
}
