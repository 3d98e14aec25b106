package de.lanrezo.player_time_manager.time;

import org.jetbrains.annotations.NotNull;

/**
 * A player's time in one scope.
 *
 * @param remainingMillis may be below zero when a count overshoots
 * @param lastRefillMillis the refill occurrence (or anchor time) that later refills are counted from
 * @param scheduleId the cron expression the last refill was measured against, "" without one
 */
public record TimeEntry( long remainingMillis, long lastRefillMillis, @NotNull String scheduleId ) {
	
	@NotNull
	public TimeEntry withRemaining( long millis ) {
		return new TimeEntry( millis, lastRefillMillis, scheduleId );
	}
}
