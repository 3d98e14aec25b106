// Stand-in for the command library's input reader (not served by any registry): a command line with a cursor.
package com.mojang.brigadier;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a command line through a cursor, one word or up to a space at a time; unlike Brigadier's
 * reader, it has no quoted-string, number or expect reads.
 */
public class StringReader {

	private final @NotNull String string;

	private int cursor;

	public StringReader( @NotNull String string ) {

		this.string = string;
	}

	public @NotNull String getString() {

		return string;
	}

	public int getCursor() {

		return cursor;
	}

	public void setCursor( int cursor ) {

		this.cursor = cursor;
	}

	public boolean canRead() {

		return cursor < string.length();
	}

	public char peek() {

		return string.charAt( cursor );
	}

	public void skip() {

		cursor++;
	}

	public @NotNull String getRemaining() {

		return string.substring( cursor );
	}

	public @NotNull String readUnquotedString() {

		int start = cursor;
		while( canRead() && isUnquoted( peek() ) ) {
			skip();
		}
		return string.substring( start, cursor );
	}

	public @NotNull String readUntilSpace() {

		int start = cursor;
		while( canRead() && peek() != ' ' ) {
			skip();
		}
		return string.substring( start, cursor );
	}

	private static boolean isUnquoted( char c ) {

		return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
			|| c == '_' || c == '-' || c == '.' || c == '+';
	}
}
