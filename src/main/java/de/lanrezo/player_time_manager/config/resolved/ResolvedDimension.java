package de.lanrezo.player_time_manager.config.resolved;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A known dimension with its limit; a null target sends players to the world spawn.
 */
public record ResolvedDimension( @NotNull String dimension, @NotNull ResolvedScope scope, @Nullable TargetSpec target ) {
}
