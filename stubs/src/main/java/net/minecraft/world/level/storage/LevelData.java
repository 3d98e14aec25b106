// Stand-in for the game's level data (not served by any registry): the world spawn as respawn data.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public interface LevelData {
	
	record RespawnData( @NotNull ResourceKey<Level> dimension, @NotNull BlockPos pos, float yaw, float pitch ) {
	}
}
