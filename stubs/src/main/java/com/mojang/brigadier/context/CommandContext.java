// Stand-in for the command library's context (not served by any registry): the source and parsed arguments of a run.
package com.mojang.brigadier.context;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CommandContext<S> {

	private final @NotNull S source;

	private final @NotNull Map<String, Object> arguments;

	public CommandContext( @NotNull S source, @NotNull Map<String, Object> arguments ) {

		this.source = source;
		this.arguments = arguments;
	}

	public @NotNull S getSource() {

		return source;
	}

	public <V> @NotNull V getArgument( @NotNull String name, @NotNull Class<V> type ) {

		Object value = arguments.get( name );
		if( value == null ) {
			throw new IllegalArgumentException( "No such argument '" + name + "' exists on this command" );
		}
		return type.cast( value );
	}
}
