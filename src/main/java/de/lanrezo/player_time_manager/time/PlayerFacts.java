package de.lanrezo.player_time_manager.time;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * What the exemption rules need to know about a player.
 */
public record PlayerFacts( @NotNull UUID uuid, @NotNull String name, boolean op, boolean creative, boolean spectator ) {
}
