// Stand-in for the command library's bool argument (not served by any registry): reads true or false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.jetbrains.annotations.NotNull;

public class BoolArgumentType implements ArgumentType<Boolean> {

	public static @NotNull BoolArgumentType bool() {

		return new BoolArgumentType();
	}

	public static boolean getBool( @NotNull CommandContext<?> context, @NotNull String name ) {

		return context.getArgument( name, Boolean.class );
	}

	@Override
	public @NotNull Boolean parse( @NotNull StringReader reader ) throws CommandSyntaxException {

		// Reads unquoted text only; Brigadier also takes quoted text and reports empty input as a
		// missing bool.
		String value = reader.readUnquotedString();
		if( !value.equals( "true" ) && !value.equals( "false" ) ) {
			throw new CommandSyntaxException( "Invalid bool, expected true or false but found '" + value + "'" );
		}
		return value.equals( "true" );
	}
}
