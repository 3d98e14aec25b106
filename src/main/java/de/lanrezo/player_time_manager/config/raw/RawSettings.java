package de.lanrezo.player_time_manager.config.raw;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Snapshot of the whole server config as read from the file, before any value is checked.
 */
public record RawSettings(
	@NotNull GeneralRaw general,
	@NotNull ScopeRaw world,
	@NotNull List<DimensionRaw> dimensions
) {
}
