// Stand-in for the command library's argument type (not served by any registry): parses one argument from the reader.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.jetbrains.annotations.NotNull;

public interface ArgumentType<T> {

	@NotNull T parse( @NotNull StringReader reader ) throws CommandSyntaxException;
}
