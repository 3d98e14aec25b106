/*
 * Maps remaining time against a limit to a three-step color and a 0 to 1 fill fraction for boss
 * bars.
 */
package de.lanrezo.player_time_manager.display;

import org.jetbrains.annotations.NotNull;

public enum BarColor {
	
	GREEN,
	YELLOW,
	RED;
	
	@NotNull
	public static BarColor of( long remaining, long limit, int yellowBelowPercent, int redBelowPercent ) {
		// A zero or negative limit cannot give a percentage, so it is shown as fully red.
		if( limit <= 0 ) {
			return RED;
		}
		// Example: 30000 ms left of 120000 gives 25.0; with red below 20 and yellow below 50 the
		// result is YELLOW.
		double percent = remaining * 100.0 / limit;
		if( percent < redBelowPercent ) {
			return RED;
		}
		if( percent < yellowBelowPercent ) {
			return YELLOW;
		}
		return GREEN;
	}
	
	public static float progress( long remaining, long limit ) {
		if( limit <= 0 ) {
			return 0;
		}
		// Clamping keeps overdrawn time at 0 and time above the limit at a full bar.
		return (float)Math.max( 0, Math.min( 1, (double)remaining / limit ) );
	}
}
