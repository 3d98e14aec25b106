package de.lanrezo.player_time_manager.time;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes the durations of the config and the commands ("2h", "1h30m", "45m", "10s").
 */
public final class DurationParser {
	
	/**
	 * Each unit at most once, largest first; spaces between the parts are allowed, so the chat
	 * form "1h 30m" reads back.
	 */
	@NotNull
	private static final Pattern DURATION = Pattern.compile(
		"(?:(\\d+)d)?\\s*(?:(\\d+)h)?\\s*(?:(\\d+)m)?\\s*(?:(\\d+)s)?"
	);
	
	private static final long[] UNIT_MILLIS = { 86_400_000L, 3_600_000L, 60_000L, 1_000L };
	
	private static final String[] UNIT_NAMES = { "d", "h", "m", "s" };
	
	private DurationParser() {
	}
	
	/**
	 * @return the duration in milliseconds; "0m" gives 0, which callers reject where they must
	 * @throws IllegalArgumentException for any other text, with a message fit for admins
	 */
	public static long parse( @NotNull String text ) {
		String trimmed = text.trim().toLowerCase( Locale.ROOT );
		Matcher matcher = DURATION.matcher( trimmed );
		if( trimmed.isEmpty() || !matcher.matches() ) {
			throw invalid( text );
		}
		long millis = 0L;
		try {
			for( int i = 0; i < UNIT_MILLIS.length; i++ ) {
				String amount = matcher.group( i + 1 );
				if( amount != null ) {
					millis = Math.addExact( millis, Math.multiplyExact( Long.parseLong( amount ), UNIT_MILLIS[i] ) );
				}
			}
		} catch( ArithmeticException | NumberFormatException exception ) {
			throw invalid( text );
		}
		return millis;
	}
	
	@NotNull
	private static IllegalArgumentException invalid( @NotNull String text ) {
		return new IllegalArgumentException( "Invalid duration \"" + text
			+ "\", expected e.g. \"2h\", \"1h30m\", \"45m\" or \"10s\" (units d, h, m, s)" );
	}
	
	/**
	 * Chat form, e.g. "1h 30m" or "45s"; zero parts are left out.
	 */
	@NotNull
	public static String format( long millis ) {
		long seconds = seconds( millis );
		StringBuilder text = new StringBuilder();
		for( int i = 0; i < UNIT_MILLIS.length; i++ ) {
			long unitSeconds = UNIT_MILLIS[i] / 1_000L;
			long amount = seconds / unitSeconds;
			seconds %= unitSeconds;
			if( amount > 0 ) {
				text.append( text.isEmpty() ? "" : " " ).append( amount ).append( UNIT_NAMES[i] );
			}
		}
		return text.isEmpty() ? "0s" : text.toString();
	}
	
	/**
	 * Clock form for bars and the action bar: "1:05:09", or "5:09" below an hour.
	 */
	@NotNull
	public static String formatClock( long millis ) {
		long seconds = seconds( millis );
		long hours = seconds / 3_600L;
		long minutes = seconds / 60L % 60L;
		return hours > 0
			? String.format( Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds % 60L )
			: String.format( Locale.ROOT, "%d:%02d", minutes, seconds % 60L );
	}
	
	/**
	 * Whole seconds rounded up, so zero shows only once the time is used up; below zero (a count
	 * may overshoot) shows as zero.
	 */
	private static long seconds( long millis ) {
		return millis <= 0 ? 0L : ( millis - 1 ) / 1_000L + 1;
	}
}
