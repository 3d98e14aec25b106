// Stand-in for the game's teleport transition (not served by any registry): where a teleport or respawn goes.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * The game's record also holds a passenger flag and a set of relative movement flags, which this
 * stub lacks.
 */
public record TeleportTransition(
	@NotNull ServerLevel newLevel,
	@NotNull Vec3 position,
	@NotNull Vec3 deltaMovement,
	float yRot,
	float xRot,
	boolean missingRespawnBlock,
	@NotNull PostTeleportTransition postTeleportTransition
) {
	
	public static final @NotNull PostTeleportTransition DO_NOTHING = entity -> {
	};
	
	public TeleportTransition( @NotNull ServerLevel newLevel, @NotNull Vec3 position, @NotNull Vec3 deltaMovement, float yRot,
		float xRot, @NotNull PostTeleportTransition postTeleportTransition ) {
		this( newLevel, position, deltaMovement, yRot, xRot, false, postTeleportTransition );
	}
	
	@FunctionalInterface
	public interface PostTeleportTransition {
		
		void onTransition( @NotNull Entity entity );
	}
}
