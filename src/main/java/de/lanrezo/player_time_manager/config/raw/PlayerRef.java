package de.lanrezo.player_time_manager.config.raw;

import org.jetbrains.annotations.NotNull;

/**
 * One entry of a player list; an empty uuid is filled in at the player's next login.
 */
public record PlayerRef( @NotNull String name, @NotNull String uuid ) {
}
