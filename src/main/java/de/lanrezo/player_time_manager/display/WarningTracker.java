/*
 * Decides which warning threshold a drop in remaining time has just passed.
 */
package de.lanrezo.player_time_manager.display;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class WarningTracker {
	
	private WarningTracker() {
	}
	
	@NotNull
	public static Optional<Long> crossedThreshold(
		long before,
		long after,
		@NotNull List<Long> thresholdsDescending
	) {
		// The last crossed threshold in the list wins
		Optional<Long> crossed = Optional.empty();
		for( long threshold : thresholdsDescending ) {
			// Example: with thresholds 300000, 60000, 10000, a drop from 70000 to 5000 crosses
			// 60000 and 10000, and 10000 is returned.
			if( before > threshold && after <= threshold ) {
				crossed = Optional.of( threshold );
			}
		}
		return crossed;
	}
}
