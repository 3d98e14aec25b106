package de.lanrezo.player_time_manager.cron;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * A five-field cron schedule (minute hour day month weekday) with "*", numbers, ranges, lists and
 * steps. Each field is kept as a bit mask of its allowed values.
 */
public final class CronExpression {
	
	private static final String[] FIELD_NAMES = { "minute", "hour", "day", "month", "weekday" };
	
	private static final int[] MIN = { 0, 0, 1, 1, 0 };
	
	private static final int[] MAX = { 59, 23, 31, 12, 7 };
	
	/**
	 * Longest gap between two occurrences of a possible schedule: 29 February skips 2100, so
	 * eight years; a schedule with nothing within this span has no occurrence at all.
	 */
	private static final int SEARCH_YEARS = 9;
	
	@NotNull
	private final String expression;
	
	@NotNull
	private final long[] masks;
	
	/**
	 * As in cron, when both day fields are restricted (neither starts with "*"), a day matching
	 * either of them counts.
	 */
	private final boolean eitherDay;
	
	private CronExpression( @NotNull String _expression, @NotNull long[] _masks, boolean _eitherDay ) {
		expression = _expression;
		masks = _masks;
		eitherDay = _eitherDay;
	}
	
	/**
	 * @throws CronParseException naming the field and the text that can't be read
	 */
	@NotNull
	public static CronExpression parse( @NotNull String text ) {
		String[] fields = text.trim().isEmpty() ? new String[0] : text.trim().split( "\\s+" );
		if( fields.length != 5 ) {
			throw new CronParseException( "Invalid cron expression \"" + text
				+ "\", expected 5 fields: minute hour day month weekday" );
		}
		long[] masks = new long[5];
		for( int i = 0; i < 5; i++ ) {
			masks[i] = parseField( i, fields[i], text );
		}
		// Weekday 7 is Sunday like 0.
		if( ( masks[4] & 1L << 7 ) != 0 ) {
			masks[4] = masks[4] & ~( 1L << 7 ) | 1L;
		}
		return new CronExpression( String.join( " ", fields ), masks,
			!fields[2].startsWith( "*" ) && !fields[4].startsWith( "*" ) );
	}
	
	private static long parseField( int field, @NotNull String value, @NotNull String text ) {
		long mask = 0L;
		for( String item : value.split( ",", -1 ) ) {
			String[] rangeAndStep = item.split( "/", -1 );
			if( rangeAndStep.length > 2 ) {
				throw invalid( field, value, text );
			}
			String range = rangeAndStep[0];
			int from;
			int to;
			if( range.equals( "*" ) ) {
				from = MIN[field];
				to = MAX[field];
			} else {
				String[] bounds = range.split( "-", -1 );
				if( bounds.length > 2 ) {
					throw invalid( field, value, text );
				}
				from = number( bounds[0], MIN[field], MAX[field], field, value, text );
				// "5/15" runs from 5 to the end of the field, as in cron.
				to = bounds.length == 2 ? number( bounds[1], MIN[field], MAX[field], field, value, text )
					: rangeAndStep.length == 2 ? MAX[field] : from;
				if( from > to ) {
					throw invalid( field, value, text );
				}
			}
			int step = rangeAndStep.length == 2 ? number( rangeAndStep[1], 1, MAX[field], field, value, text ) : 1;
			for( int number = from; number <= to; number += step ) {
				mask |= 1L << number;
			}
		}
		return mask;
	}
	
	private static int number(
		@NotNull String number,
		int min,
		int max,
		int field,
		@NotNull String value,
		@NotNull String text
	) {
		try {
			// parseInt alone would accept a sign.
			int result = number.chars().allMatch( Character::isDigit ) ? Integer.parseInt( number ) : -1;
			if( result >= min && result <= max ) {
				return result;
			}
		} catch( NumberFormatException exception ) {
			// Too long for an int: reported below like any other bad number.
		}
		throw invalid( field, value, text );
	}
	
	@NotNull
	private static CronParseException invalid( int field, @NotNull String value, @NotNull String text ) {
		return new CronParseException( "Invalid " + FIELD_NAMES[field] + " field \"" + value
			+ "\" in cron expression \"" + text + "\" (numbers " + MIN[field] + "-" + MAX[field]
			+ ", \"*\", ranges a-b, lists a,b and steps /n)" );
	}
	
	/**
	 * The normalized text (fields separated by single spaces), as stored in the config and used
	 * as the schedule id of time entries.
	 */
	@NotNull
	public String expression() {
		return expression;
	}
	
	/**
	 * @return the first matching minute strictly after the given time, in its zone; empty when
	 * the schedule never matches (such as 31 February)
	 */
	@NotNull
	public Optional<ZonedDateTime> next( @NotNull ZonedDateTime time ) {
		LocalDateTime start = time.toLocalDateTime().truncatedTo( ChronoUnit.MINUTES ).plusMinutes( 1 );
		LocalDate end = start.toLocalDate().plusYears( SEARCH_YEARS );
		for( LocalDate date = start.toLocalDate(); date.isBefore( end ); date = date.plusDays( 1 ) ) {
			if( !matchesDay( date ) ) {
				continue;
			}
			boolean firstDay = date.equals( start.toLocalDate() );
			for( int hour = firstDay ? start.getHour() : 0; hour < 24; hour++ ) {
				if( !has( 1, hour ) ) {
					continue;
				}
				for( int minute = firstDay && hour == start.getHour() ? start.getMinute() : 0; minute < 60; minute++ ) {
					if( !has( 0, minute ) ) {
						continue;
					}
					// A local time in a DST gap resolves to the shifted time; one in an overlap to
					// its earlier offset, which may lie before the given time and is then skipped.
					ZonedDateTime candidate = ZonedDateTime.of( date.atTime( hour, minute ), time.getZone() );
					if( candidate.isAfter( time ) ) {
						return Optional.of( candidate );
					}
				}
			}
		}
		return Optional.empty();
	}
	
	private boolean matchesDay( @NotNull LocalDate date ) {
		if( !has( 3, date.getMonthValue() ) ) {
			return false;
		}
		boolean day = has( 2, date.getDayOfMonth() );
		boolean weekday = has( 4, date.getDayOfWeek().getValue() % 7 );
		return eitherDay ? day || weekday : day && weekday;
	}
	
	private boolean has( int field, int value ) {
		return ( masks[field] & 1L << value ) != 0;
	}
}
