// Stand-in for the command library's command (not served by any registry): what runs when a command line matches.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface Command<S> {

	int run( @NotNull CommandContext<S> context ) throws CommandSyntaxException;
}
