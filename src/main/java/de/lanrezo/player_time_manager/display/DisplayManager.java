/*
 * Shows each player's remaining time per scope, either as one action-bar line or as boss bars kept
 * per player and scope, and sends threshold warnings with an optional bell sound. update picks the
 * output from the display mode; boss bars are created lazily, updated in place on later calls, and
 * dropped when their scope disappears, the mode changes or the player is removed.
 */
package de.lanrezo.player_time_manager.display;

import de.lanrezo.player_time_manager.config.resolved.DisplaySettings;
import de.lanrezo.player_time_manager.text.Messages;
import de.lanrezo.player_time_manager.time.DurationParser;
import de.lanrezo.player_time_manager.time.Scope;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;

import org.jetbrains.annotations.NotNull;

public class DisplayManager {
	
	/**
	 * Boss bars per player UUID and scope; each bar is meant to be shown to its one owning player
	 * only.
	 */
	@NotNull
	private final Map<UUID, Map<Scope, ServerBossEvent>> bossbars = new HashMap<>();
	
	public void update(
		@NotNull ServerPlayer player,
		@NotNull List<ScopeStatus> statuses,
		@NotNull DisplaySettings settings
	) {
		switch( settings.mode() ) {
			// Switching to NONE or ACTIONBAR removes any boss bars left over from an earlier mode.
			case NONE -> remove( player );
			case ACTIONBAR -> {
				remove( player );
				if( !statuses.isEmpty() ) {
					player.sendOverlayMessage( actionbar( statuses ) );
				}
			}
			case BOSSBARS -> showBossbars( player, statuses, settings );
			// Only the scope with the least remaining time is passed on; an empty status list
			// becomes an empty list, which hides all bars.
			case BOSSBAR_SHORTEST -> showBossbars(
				player,
				statuses.stream()
					.min( Comparator.comparingLong( ScopeStatus::remainingMillis ) )
					.map( List::of )
					.orElse( List.of() ),
				settings
			);
		}
	}
	
	@NotNull
	private static Component actionbar( @NotNull List<ScopeStatus> statuses ) {
		MutableComponent text = Component.empty();
		for( int i = 0; i < statuses.size(); i++ ) {
			ScopeStatus status = statuses.get( i );
			// Segments after the first are joined with a vertical bar, e.g. "A | B | C".
			if( i > 0 ) {
				text.append( " | " );
			}
			text.append(
				Messages.bossbar(
					Messages.scopeName( status.scope() ),
					DurationParser.formatClock( status.remainingMillis() ),
					status.paused()
				)
			);
		}
		return text;
	}
	
	private void showBossbars(
		@NotNull ServerPlayer player,
		@NotNull List<ScopeStatus> statuses,
		@NotNull DisplaySettings settings
	) {
		// Entries are created even for an empty status list, leaving an empty per-player map until
		// remove is called.
		Map<Scope, ServerBossEvent> playerBars = bossbars.computeIfAbsent( player.getUUID(), uuid -> new HashMap<>() );
		Set<Scope> shown = statuses.stream()
			.map( ScopeStatus::scope )
			.collect( Collectors.toSet() );
		// Bars for scopes no longer in the status list are hidden from their viewer before being
		// dropped, otherwise the client would keep showing them.
		playerBars.entrySet().removeIf( entry -> {
			if( shown.contains( entry.getKey() ) ) {
				return false;
			}
			entry.getValue().removeAllPlayers();
			return true;
		} );
		for( ScopeStatus status : statuses ) {
			// A new bar starts empty and green; its text, progress and color are set right below
			// on every call.
			ServerBossEvent bar = playerBars.computeIfAbsent(
				status.scope(),
				scope -> new ServerBossEvent(
					UUID.randomUUID(),
					Component.empty(),
					BossEvent.BossBarColor.GREEN,
					BossEvent.BossBarOverlay.PROGRESS
				)
			);
			// Re-adding after clearing handles a player who reconnected with a new entity object
			// for the same UUID, so the stale viewer is dropped.
			if( !bar.getPlayers().contains( player ) ) {
				bar.removeAllPlayers();
				bar.addPlayer( player );
			}
			bar.setName( Messages.bossbar(
				Messages.scopeName( status.scope() ),
				DurationParser.formatClock( status.remainingMillis() ),
				status.paused()
			) );
			bar.setProgress( BarColor.progress( status.remainingMillis(), status.limitMillis() ) );
			// The local color enum is translated to the boss-bar color on each update, so bars
			// change color as time runs down.
			bar.setColor( switch( BarColor.of(
				status.remainingMillis(),
				status.limitMillis(),
				settings.yellowBelowPercent(),
				settings.redBelowPercent()
			) ) {
				case GREEN -> BossEvent.BossBarColor.GREEN;
				case YELLOW -> BossEvent.BossBarColor.YELLOW;
				case RED -> BossEvent.BossBarColor.RED;
			} );
		}
	}
	
	public void warn(
		@NotNull ServerPlayer player,
		@NotNull Scope scope,
		long thresholdMillis,
		@NotNull DisplaySettings settings
	) {
		// The threshold, not the actual remaining time, is what the message shows.
		player.sendSystemMessage( Messages.warning(
			DurationParser.format( thresholdMillis ),
			Messages.scopeName( scope )
		) );
		if( settings.warningSound() ) {
			// The sound is sent only to this player's connection at their own position, so others
			// nearby do not hear it.
			player.connection.send( new ClientboundSoundPacket(
				SoundEvents.NOTE_BLOCK_BELL,
				SoundSource.MASTER,
				player.getX(),
				player.getY(),
				player.getZ(),
				1,
				1,
				player.getRandom().nextLong()
			) );
		}
	}
	
	/**
	 * Call on logout or mode change so the player's bars are hidden and the map does not keep
	 * their entries.
	 */
	public void remove( @NotNull ServerPlayer player ) {
		Map<Scope, ServerBossEvent> playerBars = bossbars.remove( player.getUUID() );
		if( playerBars != null ) {
			playerBars.values().forEach( ServerBossEvent::removeAllPlayers );
		}
	}
	
	public void removeAll() {
		// Bars are hidden from all viewers before the map is cleared, used when the server stops.
		bossbars.values().forEach( playerBars -> playerBars.values().forEach( ServerBossEvent::removeAllPlayers ) );
		bossbars.clear();
	}
}
