// Stand-in for the game's sound list (not served by any registry): the one sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

public final class SoundEvents {
	
	public static final @NotNull SoundEvent NOTE_BLOCK_BELL = new SoundEvent( Identifier.parse( "minecraft:block.note_block.bell" ) );
	
	private SoundEvents() {
	}
}
