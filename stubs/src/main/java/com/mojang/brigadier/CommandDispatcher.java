// Stand-in for the command library's dispatcher (not served by any registry): parses a command line against the tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandDispatcher<S> {

	private final @NotNull List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	/**
	 * Returns nothing and keeps a repeated root separate; Brigadier returns the built node and
	 * merges same-named roots.
	 */
	public void register( @NotNull LiteralArgumentBuilder<S> command ) {

		roots.add( command );
	}

	public int execute( @NotNull String input, @NotNull S source ) throws CommandSyntaxException {

		Parse parse = new Parse( source, new StringReader( input ) );
		parse.walk( roots, Map.of(), 0 );
		if( parse.command != null ) {
			return parse.command.run( new CommandContext<>( source, parse.arguments ) );
		}
		if( parse.error != null ) {
			throw parse.error;
		}
		// Brigadier reports unknown commands and bad arguments as distinct errors with the cursor;
		// this stub uses one plain message.
		throw new CommandSyntaxException( "Unknown or incomplete command: " + input );
	}

	// One parse of a line: every path is tried, the deepest full match with a command wins (the first one on a tie).
	private final class Parse {

		private final @NotNull S source;

		private final @NotNull StringReader reader;

		private @Nullable Command<S> command;

		private @NotNull Map<String, Object> arguments = Map.of();

		private int depth = -1;

		private @Nullable CommandSyntaxException error;

		private Parse( @NotNull S source, @NotNull StringReader reader ) {

			this.source = source;
			this.reader = reader;
		}

		private void walk( @NotNull List<ArgumentBuilder<S, ?>> nodes, @NotNull Map<String, Object> parsed, int level ) {

			int start = reader.getCursor();
			// This stub also tries argument siblings after a literal matched; Brigadier tries only
			// that literal when the next word names one.
			for( boolean literals : new boolean[] { true, false } ) {
				for( ArgumentBuilder<S, ?> node : nodes ) {
					if( ( node instanceof LiteralArgumentBuilder ) != literals || !node.getRequirement().test( source ) ) {
						continue;
					}
					reader.setCursor( start );
					Map<String, Object> matched = parsed;
					if( node instanceof LiteralArgumentBuilder<?> literal ) {
						if( !reader.getRemaining().startsWith( literal.getLiteral() ) ) {
							continue;
						}
						reader.setCursor( start + literal.getLiteral().length() );
					} else {
						RequiredArgumentBuilder<?, ?> argument = (RequiredArgumentBuilder<?, ?>) node;
						try {
							Object value = argument.getType().parse( reader );
							matched = new HashMap<>( parsed );
							matched.put( argument.getName(), value );
						} catch( CommandSyntaxException exception ) {
							if( error == null ) {
								error = exception;
							}
							continue;
						}
					}
					if( !reader.canRead() ) {
						if( node.getCommand() != null && level > depth ) {
							command = node.getCommand();
							arguments = matched;
							depth = level;
						}
					} else if( reader.peek() == ' ' && reader.getRemaining().length() > 1 ) {
						// A trailing space matches nothing, as the tokens after it would be empty.
						reader.skip();
						walk( node.getChildren(), matched, level + 1 );
					}
				}
			}
		}
	}
}
