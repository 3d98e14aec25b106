// Stand-in for the game's chat component (not served by any registry): plain text shown to players and the console.
package net.minecraft.network.chat;

import org.jetbrains.annotations.NotNull;

public interface Component {
	
	@NotNull String getString();
	
	static @NotNull MutableComponent literal( @NotNull String text ) {
		return new MutableComponent( text );
	}
	
	static @NotNull MutableComponent empty() {
		return literal( "" );
	}
}
