package de.lanrezo.player_time_manager.config.resolved;

import de.lanrezo.player_time_manager.time.RefillRule;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The checked limit of the world or of one dimension; an active scope always has a refill rule.
 */
public record ResolvedScope( boolean active, long limitMillis, @Nullable RefillRule refillRule ) {
	
	@NotNull
	public static final ResolvedScope INACTIVE = new ResolvedScope( false, 0L, null );
}
