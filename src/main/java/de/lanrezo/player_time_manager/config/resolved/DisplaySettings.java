package de.lanrezo.player_time_manager.config.resolved;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Checked display values; warningTimesMillis is sorted largest first.
 */
public record DisplaySettings(
	@NotNull DisplayMode mode,
	int yellowBelowPercent,
	int redBelowPercent,
	@NotNull List<Long> warningTimesMillis,
	boolean warningSound
) {
}
