// Stand-in for the game's sound categories (not served by any registry): the category the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
	MASTER
}
