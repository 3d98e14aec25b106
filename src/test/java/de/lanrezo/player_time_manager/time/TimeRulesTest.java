/*
 * Exercises the time rules directly, with no server: cron parsing and next-occurrence search,
 * duration parsing and formatting, refill rollover, per-count time charging and exemption states.
 * The helpers turn offset-free ISO text into UTC instants or zoned times, and refill results
 * depend on how many cron occurrences fall between the last refill and now.
 */
package de.lanrezo.player_time_manager.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanrezo.player_time_manager.config.resolved.PlayerRules;
import de.lanrezo.player_time_manager.cron.CronExpression;
import de.lanrezo.player_time_manager.cron.CronParseException;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The time rules and the cron schedule, called directly.
 */
class TimeRulesTest {
	
	private static final ZoneId UTC = ZoneOffset.UTC;
	
	private static final long H = 3_600_000L;
	
	private static long utc( String time ) {
		return ZonedDateTime.parse( time + "Z" ).toInstant().toEpochMilli();
	}
	
	/**
	 * The zone is added in brackets, so from must carry its own offset; an empty result means no
	 * occurrence exists.
	 */
	private static Optional<ZonedDateTime> next( String cron, String from, String zone ) {
		return CronExpression.parse( cron ).next( ZonedDateTime.parse( from + "[" + zone + "]" ) );
	}
	
	/**
	 * LocalDateTime text leaves out zero seconds, so results read like 10:15, not 10:15:00.
	 */
	private static String at( String cron, String from ) {
		return next( cron, from + "Z", "UTC" ).orElseThrow().toLocalDateTime().toString();
	}
	
	/** Bad cron texts name the field and the text; normalized text. */
	@Test
	void cronErrors() {
		assertTrue( assertThrows( CronParseException.class, () -> CronExpression.parse( "* * * *" ) )
			.getMessage().contains( "5 fields" ) );
		// Each row pairs a bad text with the field name its message must name beside the whole
		// text: out-of-range values, a reversed range, a zero step, a minus, an empty item,
		// letters, two slashes.
		String[][] bad = { { "60 * * * *", "minute" }, { "* 24 * * *", "hour" }, { "* * 0 * *", "day" },
			{ "* * * 13 *", "month" }, { "* * * * 8", "weekday" }, { "5-1 * * * *", "minute" }, { "*/0 * * * *", "minute" },
			{ "-1 * * * *", "minute" }, { "1,,2 * * * *", "minute" }, { "* x * * *", "hour" }, { "1/2/3 * * * *", "minute" } };
		for( String[] test : bad ) {
			String message = assertThrows( IllegalArgumentException.class, () -> CronExpression.parse( test[0] ) ).getMessage();
			assertTrue( message.contains( test[1] ) && message.contains( test[0] ), message );
		}
		assertEquals( "0 6 * * 1-5", CronExpression.parse( " 0  6 * *\t1-5 " ).expression() );
	}
	
	/** Next occurrences: strictly after, steps, ranges, lists, either day field, month ends, none, DST. */
	@Test
	void cronNext() {
		assertEquals( "2026-03-02T10:15", at( "*/15 * * * *", "2026-03-02T10:00:00" ) );
		// 5/20 means minutes 5, 25 and 45; 10:25 already passed by 30 seconds, so 10:45 follows.
		assertEquals( "2026-03-02T10:45", at( "5/20 * * * *", "2026-03-02T10:25:30" ) );
		assertEquals( "2026-03-02T09:00", at( "0 9-17 * * 1-5", "2026-02-27T17:01:00" ) );
		// Weekday 7 counts as Sunday: from a Friday the Sunday comes before the Wednesday, at the
		// earlier listed hour 2.
		assertEquals( "2026-03-01T02:30", at( "30 2,4 * * 3,7", "2026-02-27T00:00:00" ) );
		// 13th or Friday, as in cron: 2026-03-06 is a Friday, 2026-03-13 too.
		assertEquals( "2026-03-06T00:00", at( "0 0 13 * 5", "2026-03-02T00:00:00" ) );
		assertEquals( "2026-04-13T00:00", at( "0 0 13 * 5", "2026-04-11T00:00:00" ) );
		// The start day itself is excluded and February has no 31st, so March's 31st follows.
		assertEquals( "2026-03-31T00:00", at( "0 0 31 * *", "2026-01-31T00:00:00" ) );
		assertEquals( "2028-02-29T00:00", at( "0 0 29 2 *", "2026-01-01T00:00:00" ) );
		assertEquals( Optional.empty(), next( "0 0 31 2 *", "2026-01-01T00:00:00Z", "UTC" ) );
		// Berlin springs forward at 02:00 on 29 March and falls back at 03:00 on 25 October 2026.
		assertEquals( "2026-03-29T03:30+02:00", next( "30 2 * * *", "2026-03-29T00:00+01:00", "Europe/Berlin" )
			.orElseThrow().toOffsetDateTime().toString() );
		// The 02:30 of the repeated hour is not returned again in its second, +01:00 pass, so from
		// 02:10 in that pass the next run is the following day.
		assertEquals( "2026-10-26T02:30+01:00", next( "30 2 * * *", "2026-10-25T02:10+01:00", "Europe/Berlin" )
			.orElseThrow().toOffsetDateTime().toString() );
		// 06:00 in Berlin after the switch back is +01:00, so 05:00 UTC; the start is already past
		// the previous day's run.
		assertEquals( "2026-10-25T05:00Z", next( "0 6 * * *", "2026-10-24T05:00Z", "Europe/Berlin" )
			.orElseThrow().withZoneSameInstant( UTC ).toOffsetDateTime().toString() );
	}
	
	/** Durations read the config's forms, refuse anything else with the text quoted, and format for chat and bars. */
	@Test
	void durations() {
		assertEquals( 2 * H, DurationParser.parse( "2h" ) );
		assertEquals( 90 * 60_000L, DurationParser.parse( "1h30m" ) );
		// Units are read without case and with spaces between parts.
		assertEquals( 90 * 60_000L, DurationParser.parse( " 1H 30m" ) );
		assertEquals( 24 * H + 10_000L, DurationParser.parse( "1d10s" ) );
		assertEquals( 0L, DurationParser.parse( "0m" ) );
		// Refused: empty, unknown unit, units out of order, negative, decimal, bare unit,
		// overflow, bare number; the message quotes the text and shows 1h30m.
		for( String bad : new String[] { "", "1x", "30m1h", "-5m", "1.5h", "h", "99999999999999999d", "5" } ) {
			String message = assertThrows( IllegalArgumentException.class, () -> DurationParser.parse( bad ) ).getMessage();
			assertTrue( message.contains( "\"" + bad + "\"" ) && message.contains( "1h30m" ), message );
		}
		assertEquals( "1h 30m", DurationParser.format( 90 * 60_000L ) );
		assertEquals( "1d 1h 1m 1s", DurationParser.format( 25 * H + 61_000L ) );
		// Partial seconds round up, so 44.001 s shows as 45s; negatives show as 0s.
		assertEquals( "45s", DurationParser.format( 44_001L ) );
		assertEquals( "0s", DurationParser.format( -5_000L ) );
		assertEquals( "1:05:09", DurationParser.formatClock( H + 309_000L ) );
		assertEquals( "5:09", DurationParser.formatClock( 309_000L ) );
		assertEquals( "0:00", DurationParser.formatClock( -1L ) );
	}
	
	/** Rollover of due refills: SET, ADD with and without max, none due, changed schedule, no cron, long gaps. */
	@Test
	void refills() {
		String id = "0 6 * * *";
		CronExpression daily = CronExpression.parse( id );
		// From 04:00 on the 1st to 07:00 on the 3rd, 06:00 occurs three times; the last of them is
		// lastDue.
		long last = utc( "2026-03-01T04:00:00" );
		long now = utc( "2026-03-03T07:00:00" );
		long lastDue = utc( "2026-03-03T06:00:00" );
		TimeEntry entry = new TimeEntry( 1_000L, last, id );
		RefillRule set = new RefillRule( daily, RefillMode.SET, H, null );
		RefillRule add = new RefillRule( daily, RefillMode.ADD, H, 5 * H / 2 );
		assertEquals( new TimeEntry( H, now, id ), RefillCalculator.create( set, now ) );
		// SET collapses the three due refills into one hour, anchored at the last due time rather
		// than at now.
		assertEquals( new TimeEntry( H, lastDue, id ), RefillCalculator.apply( entry, set, now, UTC ) );
		// ADD with max: 1s plus three hours is capped at 2.5 hours; without a max all three hours
		// are added.
		assertEquals( new TimeEntry( 5 * H / 2, lastDue, id ), RefillCalculator.apply( entry, add, now, UTC ) );
		assertEquals( new TimeEntry( 3 * H + 1_000L, lastDue, id ),
			RefillCalculator.apply( entry, new RefillRule( daily, RefillMode.ADD, H, null ), now, UTC ) );
		// 06:00 in Berlin is 05:00 UTC: due there, not yet in UTC.
		assertEquals( new TimeEntry( H, utc( "2026-03-01T05:00:00" ), id ),
			RefillCalculator.apply( entry, set, utc( "2026-03-01T05:30:00" ), ZoneId.of( "Europe/Berlin" ) ) );
		// Before the first 06:00 after the anchor nothing is due and the very same entry is
		// returned.
		assertSame( entry, RefillCalculator.apply( entry, set, utc( "2026-03-01T05:59:00" ), UTC ) );
		// A new schedule re-anchors without a refill; without cron nothing rolls over.
		RefillRule hourly = new RefillRule( CronExpression.parse( "0 * * * *" ), RefillMode.SET, H, null );
		// The stored schedule text differs from the rule's cron, so the time is kept, the anchor
		// moves to now and the new text is stored.
		assertEquals( new TimeEntry( 1_000L, now, "0 * * * *" ), RefillCalculator.apply( entry, hourly, now, UTC ) );
		RefillRule none = new RefillRule( null, RefillMode.SET, H, null );
		TimeEntry legacy = new TimeEntry( 1_000L, last, "" );
		assertSame( legacy, RefillCalculator.apply( legacy, none, now, UTC ) );
		assertEquals( new TimeEntry( 1_000L, now, id ), RefillCalculator.apply( legacy, set, now, UTC ) );
		// A used-up (negative) time refills from zero; a time above the max is not lowered.
		assertEquals( 5 * H / 2, RefillCalculator.refillNow( entry.withRemaining( 2 * H ), add ).remainingMillis() );
		assertEquals( H, RefillCalculator.refillNow( entry.withRemaining( -5_000L ), add ).remainingMillis() );
		assertEquals( 4 * H, RefillCalculator.refillNow( entry.withRemaining( 4 * H ), add ).remainingMillis() );
		assertEquals( entry.withRemaining( H ), RefillCalculator.refillNow( entry, set ) );
		RefillRule everyMinute = new RefillRule( CronExpression.parse( "* * * * *" ), RefillMode.ADD, 1L, null );
		// An anchor of -3e13 ms leaves over half a billion minutes to catch up, and the call must
		// still finish within ten seconds.
		TimeEntry rolled = assertTimeoutPreemptively( Duration.ofSeconds( 10 ), () -> RefillCalculator.apply(
			new TimeEntry( 0L, -30_000_000_000_000L, "* * * * *" ), everyMinute, now, UTC ) );
		assertTrue( rolled.remainingMillis() > 0 && rolled.lastRefillMillis() <= now, rolled::toString );
		// Still the same entry 59.999 s later, which shows the new anchor sits on a whole minute.
		assertSame( rolled, RefillCalculator.apply( rolled, everyMinute, rolled.lastRefillMillis() + 59_999L, UTC ) );
	}
	
	/** Charged time per count: none at first or when the clock went back, a long gap bounded. */
	@Test
	void elapsed() {
		// -1 as the previous count time gives nothing, as does a clock that went back; a one-hour
		// gap is charged 5 s at most.
		assertEquals( 0L, TimeAccounting.elapsedToCount( -1L, 5_000L ) );
		assertEquals( 0L, TimeAccounting.elapsedToCount( 5_000L, 4_000L ) );
		assertEquals( 1_000L, TimeAccounting.elapsedToCount( 0L, 1_000L ) );
		assertEquals( 5_000L, TimeAccounting.elapsedToCount( 0L, H ) );
	}
	
	/** Exempt list (id or lower-cased name) over the limited list, ops when exempt, exclusion before pausing. */
	@Test
	void exemption() {
		UUID id = UUID.randomUUID();
		Set<UUID> ids = Set.of( id );
		Set<UUID> no = Set.of();
		Set<String> none = Set.of();
		PlayerFacts player = new PlayerFacts( id, "Alex", false, false, false );
		PlayerFacts op = new PlayerFacts( id, "Alex", true, true, false );
		PlayerFacts spectator = new PlayerFacts( id, "Alex", false, false, true );
		// All three rule flags on and all sets empty: the plain player counts, the op facts give
		// EXCLUDED and the spectator facts PAUSED.
		PlayerRules all = new PlayerRules( true, true, true, no, none, no, none );
		assertEquals( TimeState.COUNTING, ExemptionChecker.state( player, all ) );
		assertEquals( TimeState.EXCLUDED, ExemptionChecker.state( op, all ) );
		assertEquals( TimeState.PAUSED, ExemptionChecker.state( spectator, all ) );
		assertEquals( TimeState.PAUSED, ExemptionChecker.state( op, new PlayerRules( false, true, false, no, none, no, none ) ) );
		assertEquals( TimeState.COUNTING, ExemptionChecker.state( op, new PlayerRules( false, false, true, no, none, no, none ) ) );
		// A match in the second id and name pair excludes the player even when the first pair
		// lists them too, by id or by lower-cased name.
		assertEquals( TimeState.EXCLUDED, ExemptionChecker.state( player, new PlayerRules( false, true, true, ids, none, no, Set.of( "alex" ) ) ) );
		assertEquals( TimeState.EXCLUDED, ExemptionChecker.state( player, new PlayerRules( false, true, true, no, Set.of( "alex" ), ids, none ) ) );
		// A non-empty first pair that does not list the player excludes them before the spectator
		// pause; when it lists them they count or pause as usual.
		assertEquals( TimeState.EXCLUDED, ExemptionChecker.state( spectator, new PlayerRules( false, true, true, no, Set.of( "bob" ), no, none ) ) );
		assertEquals( TimeState.COUNTING, ExemptionChecker.state( player, new PlayerRules( false, true, true, no, Set.of( "alex" ), no, none ) ) );
		assertEquals( TimeState.PAUSED, ExemptionChecker.state( spectator, new PlayerRules( false, true, true, ids, none, no, none ) ) );
	}
}
