package de.lanrezo.player_time_manager.teleport;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public final class PlayerTeleporter {
	
	private PlayerTeleporter() {
	}
	
	/**
	 * @return false when the move was refused (a cancelled dimension change), so the caller can
	 * fall back
	 */
	public static boolean teleport( @NotNull ServerPlayer player, @NotNull Destination destination ) {
		return player.teleport( new TeleportTransition(
			destination.level(),
			destination.position(),
			Vec3.ZERO,
			destination.yaw(),
			destination.pitch(),
			TeleportTransition.DO_NOTHING
		) ) != null;
	}
}
