// Stand-in for the game's block state (not served by any registry): a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.jetbrains.annotations.NotNull;

public final class BlockState {
	
	private final @NotNull Block block;
	
	private final @NotNull Map<IntegerProperty, Integer> values;
	
	public BlockState( @NotNull Block _block, @NotNull Map<IntegerProperty, Integer> _values ) {
		block = _block;
		values = _values;
	}
	
	public @NotNull Block getBlock() {
		return block;
	}
	
	public @NotNull Integer getValue( @NotNull IntegerProperty property ) {
		Integer value = values.get( property );
		if( value == null ) {
			throw new IllegalArgumentException( "No property " + property.name() );
		}
		return value;
	}
	
	public @NotNull BlockState setValue( @NotNull IntegerProperty property, int value ) {
		if( !values.containsKey( property ) || value < property.min() || value > property.max() ) {
			throw new IllegalArgumentException( "Cannot set " + property.name() + " to " + value );
		}
		Map<IntegerProperty, Integer> changed = new HashMap<>( values );
		changed.put( property, value );
		// A new instance on every call, unlike the game's one shared state per combination, so
		// states with equal values are neither == nor equals.
		return new BlockState( block, changed );
	}
}
