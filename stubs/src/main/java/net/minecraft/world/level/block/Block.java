// Stand-in for the game's block (not served by any registry): a block kind with its default state.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class Block {
	
	public @NotNull BlockState defaultBlockState() {
		return new BlockState( this, Map.of() );
	}
}
