// Stand-in for the game's sound packet (not served by any registry): a sound played to one player at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.NotNull;

public record ClientboundSoundPacket( @NotNull SoundEvent sound, @NotNull SoundSource source, double x, double y, double z,
	float volume, float pitch, long seed ) {
}
