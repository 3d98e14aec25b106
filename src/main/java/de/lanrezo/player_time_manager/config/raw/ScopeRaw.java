package de.lanrezo.player_time_manager.config.raw;

import org.jetbrains.annotations.NotNull;

/**
 * The limit values of [world] or of one dimension entry, as written in the config.
 */
public record ScopeRaw(
	boolean enabled,
	@NotNull String limit,
	boolean useCustomRefill,
	@NotNull String refillCron,
	@NotNull String refillMode,
	@NotNull String refillMax
) {
}
