// Stand-in for the game's server boss bar (not served by any registry): a bar and the players it is shown to.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import org.jetbrains.annotations.NotNull;

public class ServerBossEvent extends BossEvent {
	
	/** Every bar shown to someone, in the order shown, so the host can tell what a player sees. */
	private static final @NotNull Set<ServerBossEvent> SHOWN = new LinkedHashSet<>();
	
	private final @NotNull List<ServerPlayer> players = new ArrayList<>();
	
	public ServerBossEvent( @NotNull UUID id, @NotNull Component name, @NotNull BossBarColor color, @NotNull BossBarOverlay overlay ) {
		super( name, color );
	}
	
	public void addPlayer( @NotNull ServerPlayer player ) {
		if( !players.contains( player ) ) {
			players.add( player );
		}
		SHOWN.add( this );
	}
	
	public void removeAllPlayers() {
		players.clear();
		SHOWN.remove( this );
	}
	
	public @NotNull Collection<ServerPlayer> getPlayers() {
		return Collections.unmodifiableList( players );
	}
	
	/** By UUID, since a bar may still hold the player object from before a respawn. */
	public static @NotNull List<ServerBossEvent> shownTo( @NotNull UUID player ) {
		return SHOWN.stream()
			.filter( bar -> bar.players.stream().anyMatch( shown -> shown.getUUID().equals( player ) ) )
			.toList();
	}
}
