package de.lanrezo.player_time_manager.config.resolved;

import de.lanrezo.player_time_manager.config.TargetPosition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where players go when a dimension's time is used up; without a position, the Overworld's world
 * spawn or the End platform.
 */
public record TargetSpec( @NotNull String dimension, @Nullable TargetPosition position ) {
}
