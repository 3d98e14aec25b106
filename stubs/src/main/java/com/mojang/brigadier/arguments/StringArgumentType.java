// Stand-in for the command library's string argument (not served by any registry): one word or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

import org.jetbrains.annotations.NotNull;

public class StringArgumentType implements ArgumentType<String> {

	private final boolean greedy;

	private StringArgumentType( boolean greedy ) {

		this.greedy = greedy;
	}

	public static @NotNull StringArgumentType word() {

		return new StringArgumentType( false );
	}

	public static @NotNull StringArgumentType greedyString() {

		return new StringArgumentType( true );
	}

	public static @NotNull String getString( @NotNull CommandContext<?> context, @NotNull String name ) {

		return context.getArgument( name, String.class );
	}

	@Override
	public @NotNull String parse( @NotNull StringReader reader ) {

		if( !greedy ) {
			return reader.readUnquotedString();
		}
		String rest = reader.getRemaining();
		reader.setCursor( reader.getString().length() );
		return rest;
	}
}
