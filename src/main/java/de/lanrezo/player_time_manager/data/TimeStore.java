/*
 * Finds the TimeData attachment that belongs to a scope: world scope reads the overworld's data,
 * any other scope reads its own dimension's level.
 */
package de.lanrezo.player_time_manager.data;

import de.lanrezo.player_time_manager.time.Scope;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TimeStore {
	
	private TimeStore() {
	}
	
	@Nullable
	public static TimeData data( @NotNull MinecraftServer server, @NotNull Scope scope ) {
		// World-wide time always lives on the overworld, whichever dimension the player is in.
		if( scope.isWorld() ) {
			return server.overworld().getData( ModAttachmentTypes.WORLD_TIME_DATA );
		}
		ServerLevel level = level( server, scope.dimension() );
		// A dimension that cannot be resolved yields null rather than data.
		return level == null ? null : level.getData( ModAttachmentTypes.DIMENSION_TIME_DATA );
	}
	
	@Nullable
	public static ServerLevel level( @NotNull MinecraftServer server, @NotNull String dimension ) {
		// A string that is not a valid identifier gives null here, so bad dimension names end as a
		// null level.
		Identifier location = Identifier.tryParse( dimension );
		if( location == null ) {
			return null;
		}
		// This is also null when the identifier is valid but the server has no level with that
		// key.
		return server.getLevel( ResourceKey.create( Registries.DIMENSION, location ) );
	}
}
