// Stand-in for the game's block position (not served by any registry): integer x, y, z.
package net.minecraft.core;

import org.jetbrains.annotations.NotNull;

public record BlockPos( int x, int y, int z ) {
	
	/** The block that contains the given point. */
	public static @NotNull BlockPos containing( double x, double y, double z ) {
		return new BlockPos( (int)Math.floor( x ), (int)Math.floor( y ), (int)Math.floor( z ) );
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public int getZ() {
		return z;
	}
}
