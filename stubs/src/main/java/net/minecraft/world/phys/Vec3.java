// Stand-in for the game's vector (not served by any registry): a position or movement in double precision.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.NotNull;

public record Vec3( double x, double y, double z ) {
	
	public static final @NotNull Vec3 ZERO = new Vec3( 0, 0, 0 );
	
	/** The middle of the block's floor. */
	public static @NotNull Vec3 atBottomCenterOf( @NotNull BlockPos pos ) {
		return new Vec3( pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5 );
	}
}
