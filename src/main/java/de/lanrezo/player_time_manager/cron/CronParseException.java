package de.lanrezo.player_time_manager.cron;

import org.jetbrains.annotations.NotNull;

/**
 * A cron text that can't be read; an IllegalArgumentException, so value parsers that catch that
 * report it as well.
 */
public class CronParseException extends IllegalArgumentException {
	
	public CronParseException( @NotNull String message ) {
		super( message );
	}
}
