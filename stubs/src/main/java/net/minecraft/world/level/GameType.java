// Stand-in for the game's game modes (not served by any registry): the modes the console can set.
package net.minecraft.world.level;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public enum GameType {
	SURVIVAL,
	CREATIVE,
	SPECTATOR;
	
	public @NotNull String getName() {
		return name().toLowerCase( Locale.ROOT );
	}
	
	/** Throws IllegalArgumentException for an unknown name. */
	public static @NotNull GameType byName( @NotNull String name ) {
		return valueOf( name.toUpperCase( Locale.ROOT ) );
	}
}
