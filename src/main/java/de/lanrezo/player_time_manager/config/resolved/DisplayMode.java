package de.lanrezo.player_time_manager.config.resolved;

/**
 * How players see their remaining time.
 */
public enum DisplayMode {
	
	/** Only through the command. */
	NONE,
	
	/** One line of text above the hotbar. */
	ACTIONBAR,
	
	/** One boss bar per running limit. */
	BOSSBARS,
	
	/** One boss bar with the limit that runs out first. */
	BOSSBAR_SHORTEST
}
