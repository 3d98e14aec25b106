/*
 * Connects server and player events to one TimeService that exists only between server start and
 * stop. Start loads settings, builds the service and refills all time; ticks count time each
 * second and refill each minute; travel, login, respawn and logout are forwarded, and stop hides
 * all boss bars and drops the service. Every handler does nothing while no service exists.
 */
package de.lanrezo.player_time_manager.handlers;

import de.lanrezo.player_time_manager.commands.PlaytimeCommand;
import de.lanrezo.player_time_manager.config.SettingsHolder;
import de.lanrezo.player_time_manager.time.TimeService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GameEventHandler {
	
	@NotNull
	private final SettingsHolder settings;
	
	/**
	 * Null before the server has started and after it begins stopping.
	 */
	@Nullable
	private TimeService service;
	
	public GameEventHandler( @NotNull SettingsHolder _settings ) {
		settings = _settings;
	}
	
	@Nullable
	public TimeService service() {
		return service;
	}
	
	@SubscribeEvent
	public void handleServerStarted( @NotNull ServerStartedEvent event ) {
		// Settings must be loaded before the service is built because the service is given them
		// directly.
		settings.reload( event.getServer() );
		service = new TimeService( event.getServer(), settings );
		service.refillAll( System.currentTimeMillis() );
	}
	
	@SubscribeEvent
	public void handleServerStopping( @NotNull ServerStoppingEvent event ) {
		if( service != null ) {
			service.display().removeAll();
		}
		service = null;
	}
	
	@SubscribeEvent
	public void handleServerTick( @NotNull ServerTickEvent.Post event ) {
		// Reading the field once keeps one service for the whole tick even if a stop clears it
		// meanwhile.
		TimeService current = service;
		if( current == null ) {
			return;
		}
		int tick = event.getServer().getTickCount();
		long now = System.currentTimeMillis();
		// At 20 ticks per second this runs about once per second, while time itself comes from the
		// wall clock.
		if( tick % 20 == 0 ) {
			current.countSecond( now );
		}
		// 1200 ticks is about one minute, so refills are checked once a minute.
		if( tick % 1200 == 0 ) {
			current.refillAll( now );
		}
	}
	
	@SubscribeEvent
	public void handleTravel( @NotNull EntityTravelToDimensionEvent event ) {
		TimeService current = service;
		if( current == null ) {
			return;
		}
		String dimension = event.getDimension().identifier().toString();
		long now = System.currentTimeMillis();
		List<Entity> travelers = new ArrayList<>();
		travelers.add( event.getEntity() );
		// Players riding the entity, directly or through other mounts, also count, so a player
		// cannot reach a blocked dimension as a passenger.
		event.getEntity().getIndirectPassengers().forEach( travelers::add );
		for( Entity traveler : travelers ) {
			if( traveler instanceof ServerPlayer player && current.isBlocked( player, dimension, now ) ) {
				// One blocked rider cancels travel for the whole stack; each blocked player gets
				// its own notice.
				event.setCanceled( true );
				current.notifyBlocked( player, dimension, now );
			}
		}
	}
	
	@SubscribeEvent
	public void handleLogin( @NotNull PlayerEvent.PlayerLoggedInEvent event ) {
		if( service != null && event.getEntity() instanceof ServerPlayer player ) {
			service.onLogin( player, System.currentTimeMillis() );
		}
	}
	
	@SubscribeEvent
	public void handleRespawnPosition( @NotNull PlayerRespawnPositionEvent event ) {
		if( service != null && event.getEntity() instanceof ServerPlayer player ) {
			// The respawn target is replaced only when the service returns one; otherwise the
			// game's own choice stands.
			service.redirectRespawn(
				player,
				event.getTeleportTransition(),
				event.isFromEndFight(),
				System.currentTimeMillis()
			).ifPresent( event::setTeleportTransition );
		}
	}
	
	@SubscribeEvent
	public void handleRespawn( @NotNull PlayerEvent.PlayerRespawnEvent event ) {
		if( service != null && event.getEntity() instanceof ServerPlayer player ) {
			service.onRespawn( player, System.currentTimeMillis() );
		}
	}
	
	@SubscribeEvent
	public void handleLogout( @NotNull PlayerEvent.PlayerLoggedOutEvent event ) {
		if( service != null && event.getEntity() instanceof ServerPlayer player ) {
			service.onLogout( player );
		}
	}
	
	@SubscribeEvent
	public void handleRegisterCommands( @NotNull RegisterCommandsEvent event ) {
		// The command gets a method reference instead of the service itself, so it always sees the
		// current service or null.
		event.getDispatcher().register( new PlaytimeCommand( settings, this::service ).build() );
	}
}
