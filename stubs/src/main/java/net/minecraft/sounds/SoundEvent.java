// Stand-in for the game's sound event (not served by any registry): the id of a sound.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

public record SoundEvent( @NotNull Identifier location ) {
}
