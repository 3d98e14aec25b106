// Stand-in for the mod loader's respawn position event (not served by any registry): where a dying player will respawn, replaceable.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.TeleportTransition;

import org.jetbrains.annotations.NotNull;

public class PlayerRespawnPositionEvent extends PlayerEvent {
	
	private @NotNull TeleportTransition transition;
	
	private final boolean fromEndFight;
	
	public PlayerRespawnPositionEvent( @NotNull Player player, @NotNull TeleportTransition _transition, boolean _fromEndFight ) {
		super( player );
		transition = _transition;
		fromEndFight = _fromEndFight;
	}
	
	public @NotNull TeleportTransition getTeleportTransition() {
		return transition;
	}
	
	public void setTeleportTransition( @NotNull TeleportTransition _transition ) {
		transition = _transition;
	}
	
	public boolean isFromEndFight() {
		return fromEndFight;
	}
}
