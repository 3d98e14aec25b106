package de.lanrezo.player_time_manager.time;

/**
 * How a refill changes the remaining time.
 */
public enum RefillMode {
	
	/** Sets the remaining time to the limit. */
	SET,
	
	/** Adds the limit to the remaining time, up to the maximum if one is set. */
	ADD
}
