package de.lanrezo.player_time_manager.time;

/** The playtime state of a player. */
public enum TimeState {
	
	/** Not limited: the playtime is neither counted nor shown. */
	EXCLUDED,
	
	/** The playtime is shown as paused and not counted down. */
	PAUSED,
	
	/** The playtime is counted down. */
	COUNTING,
}
