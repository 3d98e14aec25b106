package de.lanrezo.player_time_manager.time;

import de.lanrezo.player_time_manager.cron.CronExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How and when a scope is refilled; a null cron means no automatic refill, a null max no maximum.
 */
public record RefillRule(
	@Nullable CronExpression cron,
	@NotNull RefillMode mode,
	long limitMillis,
	@Nullable Long maxMillis
) {
}
