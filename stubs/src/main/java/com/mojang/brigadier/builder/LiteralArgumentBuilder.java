// Stand-in for the command library's literal node (not served by any registry): a node matching one fixed word.
package com.mojang.brigadier.builder;

import org.jetbrains.annotations.NotNull;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

	private final @NotNull String literal;

	private LiteralArgumentBuilder( @NotNull String literal ) {

		this.literal = literal;
	}

	public static <S> @NotNull LiteralArgumentBuilder<S> literal( @NotNull String name ) {

		return new LiteralArgumentBuilder<>( name );
	}

	public @NotNull String getLiteral() {

		return literal;
	}
}
