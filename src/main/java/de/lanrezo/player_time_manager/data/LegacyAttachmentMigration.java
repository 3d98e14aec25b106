package de.lanrezo.player_time_manager.data;

import com.mojang.logging.LogUtils;

import de.lanrezo.player_time_manager.time.TimeEntry;

import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

/**
 * World entries are read only from the Overworld; older versions left some in the world-time
 * attachment of other levels. At each start, before the service reads them, those entries move to
 * the Overworld for players that have none there, and the stray attachment is removed.
 */
public class LegacyAttachmentMigration {
	
	@NotNull
	private static final Logger LOGGER = LogUtils.getLogger();
	
	@SubscribeEvent
	public void handleServerStarting( @NotNull ServerStartingEvent event ) {
		MinecraftServer server = event.getServer();
		ServerLevel overworld = server.overworld();
		for( ResourceKey<Level> key : server.levelKeys() ) {
			ServerLevel level = server.getLevel( key );
			if( level == null || level == overworld || !level.hasData( ModAttachmentTypes.WORLD_TIME_DATA ) ) {
				continue;
			}
			TimeData stray = level.removeData( ModAttachmentTypes.WORLD_TIME_DATA );
			if( stray == null ) {
				continue;
			}
			TimeData world = overworld.getData( ModAttachmentTypes.WORLD_TIME_DATA );
			int moved = 0;
			for( Map.Entry<UUID, TimeEntry> entry : stray.entries().entrySet() ) {
				// An entry already in the Overworld is the one in use and stays.
				if( world.get( entry.getKey() ).isEmpty() ) {
					world.put( entry.getKey(), entry.getValue() );
					moved++;
				}
			}
			LOGGER.info( "Moved {} of {} world time entries from {} to the Overworld",
				moved, stray.entries().size(), key.identifier() );
		}
	}
}
