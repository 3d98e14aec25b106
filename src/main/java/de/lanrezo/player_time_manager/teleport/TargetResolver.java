package de.lanrezo.player_time_manager.teleport;

import de.lanrezo.player_time_manager.config.SettingsResolver;
import de.lanrezo.player_time_manager.config.TargetPosition;
import de.lanrezo.player_time_manager.config.resolved.TargetSpec;
import de.lanrezo.player_time_manager.data.TimeStore;

import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Picks where a player goes when the time of a dimension is used up.
 */
public final class TargetResolver {
	
	private TargetResolver() {
	}
	
	/**
	 * @param target the dimension's configured target, null when it has none that is usable
	 * @param blocked refuses dimension ids the player may not enter
	 * @return the target, or the world spawn when the target's level is missing or refused
	 */
	@NotNull
	public static Destination resolve(
		@NotNull MinecraftServer server,
		@NotNull ServerPlayer player,
		@Nullable TargetSpec target,
		@NotNull Predicate<String> blocked
	) {
		ServerLevel level = target == null ? null : TimeStore.level( server, target.dimension() );
		if( target == null || level == null || blocked.test( target.dimension() ) ) {
			return worldSpawn( server, player, blocked );
		}
		TargetPosition position = target.position();
		if( position != null ) {
			return new Destination(
				level,
				new Vec3( position.x(), position.y(), position.z() ),
				position.yaw() != null ? position.yaw() : player.getYRot(),
				position.pitch() != null ? position.pitch() : player.getXRot()
			);
		}
		if( target.dimension().equals( SettingsResolver.THE_END ) ) {
			return new Destination(
				level, Vec3.atBottomCenterOf( ServerLevel.END_SPAWN_POINT ), player.getYRot(), player.getXRot()
			);
		}
		// Only the Overworld is left (the resolver allows no other target without a position):
		// the world spawn when it lies there, else the Overworld's own spawn position.
		LevelData.RespawnData spawn = server.getRespawnData();
		if( spawn.dimension().equals( level.dimension() ) ) {
			return new Destination( level, Vec3.atBottomCenterOf( spawn.pos() ), spawn.yaw(), spawn.pitch() );
		}
		return new Destination(
			level, Vec3.atBottomCenterOf( level.getSharedSpawnPos() ), player.getYRot(), player.getXRot()
		);
	}
	
	/**
	 * The world spawn, or the Overworld's spawn position when the world spawn lies in a level that
	 * is missing or refused.
	 */
	@NotNull
	public static Destination worldSpawn(
		@NotNull MinecraftServer server,
		@NotNull ServerPlayer player,
		@NotNull Predicate<String> blocked
	) {
		LevelData.RespawnData spawn = server.getRespawnData();
		ServerLevel level = server.getLevel( spawn.dimension() );
		if( level != null && !blocked.test( spawn.dimension().identifier().toString() ) ) {
			return new Destination( level, Vec3.atBottomCenterOf( spawn.pos() ), spawn.yaw(), spawn.pitch() );
		}
		ServerLevel overworld = server.overworld();
		return new Destination(
			overworld, Vec3.atBottomCenterOf( overworld.getSharedSpawnPos() ), player.getYRot(), player.getXRot()
		);
	}
}
