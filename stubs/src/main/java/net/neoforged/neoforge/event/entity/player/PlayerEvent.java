// Stand-in for the mod loader's player events (not served by any registry): login, logout and respawn of a player.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.NotNull;

public abstract class PlayerEvent extends Event {
	
	private final @NotNull Player player;
	
	protected PlayerEvent( @NotNull Player _player ) {
		player = _player;
	}
	
	public @NotNull Player getEntity() {
		return player;
	}
	
	public static class PlayerLoggedInEvent extends PlayerEvent {
		
		public PlayerLoggedInEvent( @NotNull Player player ) {
			super( player );
		}
	}
	
	public static class PlayerLoggedOutEvent extends PlayerEvent {
		
		public PlayerLoggedOutEvent( @NotNull Player player ) {
			super( player );
		}
	}
	
	/** Posted with the new player object, after it arrived. */
	public static class PlayerRespawnEvent extends PlayerEvent {
		
		public PlayerRespawnEvent( @NotNull Player player ) {
			super( player );
		}
	}
}
