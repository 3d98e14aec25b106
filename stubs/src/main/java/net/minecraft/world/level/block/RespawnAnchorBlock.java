// Stand-in for the game's respawn anchor (not served by any registry): a block with a charge of 0 to 4.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.jetbrains.annotations.NotNull;

public class RespawnAnchorBlock extends Block {
	
	public static final @NotNull IntegerProperty CHARGE = new IntegerProperty( "charge", 0, 4 );
	
	@Override
	public @NotNull BlockState defaultBlockState() {
		return new BlockState( this, Map.of( CHARGE, 0 ) );
	}
}
