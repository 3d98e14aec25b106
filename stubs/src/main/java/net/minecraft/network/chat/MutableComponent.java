// Stand-in for the game's mutable chat component (not served by any registry): text that can be appended to.
package net.minecraft.network.chat;

import org.jetbrains.annotations.NotNull;

public final class MutableComponent implements Component {
	
	private final @NotNull StringBuilder text;
	
	MutableComponent( @NotNull String _text ) {
		text = new StringBuilder( _text );
	}
	
	public @NotNull MutableComponent append( @NotNull String more ) {
		text.append( more );
		return this;
	}
	
	public @NotNull MutableComponent append( @NotNull Component more ) {
		return append( more.getString() );
	}
	
	@Override
	public @NotNull String getString() {
		return text.toString();
	}
}
