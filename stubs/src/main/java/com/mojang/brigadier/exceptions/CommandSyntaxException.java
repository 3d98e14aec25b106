// Stand-in for the command library's syntax error (not served by any registry): a bad or failed command line with its message.
package com.mojang.brigadier.exceptions;

import org.jetbrains.annotations.NotNull;

public class CommandSyntaxException extends Exception {

	public CommandSyntaxException( @NotNull String message ) {

		super( message );
	}
}
