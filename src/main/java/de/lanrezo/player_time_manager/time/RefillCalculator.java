package de.lanrezo.player_time_manager.time;

import de.lanrezo.player_time_manager.cron.CronExpression;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class RefillCalculator {
	
	/**
	 * Due refills rolled over one by one at most; past this (a very frequent schedule after a
	 * long gap) the remaining occurrences are skipped by anchoring at now, which leads to the same
	 * next occurrence, so the rollover always ends.
	 */
	private static final int MAX_ROLLOVERS = 100_000;
	
	private RefillCalculator() {
	}
	
	/**
	 * A fresh, full entry.
	 */
	@NotNull
	public static TimeEntry create( @NotNull RefillRule rule, long now ) {
		return new TimeEntry( rule.limitMillis(), now, scheduleId( rule ) );
	}
	
	/**
	 * Applies the refills that fell due since the entry's last refill.
	 */
	@NotNull
	public static TimeEntry apply( @NotNull TimeEntry entry, @NotNull RefillRule rule, long now, @NotNull ZoneId zone ) {
		String scheduleId = scheduleId( rule );
		// Occurrences of a schedule that was not in force yet must not refill, so a changed
		// schedule only starts counting from now.
		if( !entry.scheduleId().equals( scheduleId ) ) {
			return new TimeEntry( entry.remainingMillis(), now, scheduleId );
		}
		CronExpression cron = rule.cron();
		if( cron == null ) {
			return entry;
		}
		long remaining = entry.remainingMillis();
		long lastRefill = entry.lastRefillMillis();
		for( int i = 0; ; i++ ) {
			Optional<ZonedDateTime> next = cron.next( Instant.ofEpochMilli( lastRefill ).atZone( zone ) );
			if( next.isEmpty() || next.get().toInstant().toEpochMilli() > now ) {
				break;
			}
			if( i == MAX_ROLLOVERS ) {
				lastRefill = now;
				break;
			}
			remaining = refilled( remaining, rule );
			lastRefill = next.get().toInstant().toEpochMilli();
		}
		return lastRefill == entry.lastRefillMillis() ? entry : new TimeEntry( remaining, lastRefill, scheduleId );
	}
	
	/**
	 * Applies the rule's mode once, at once; the schedule is left as it is.
	 */
	@NotNull
	public static TimeEntry refillNow( @NotNull TimeEntry entry, @NotNull RefillRule rule ) {
		return entry.withRemaining( refilled( entry.remainingMillis(), rule ) );
	}
	
	private static long refilled( long remaining, @NotNull RefillRule rule ) {
		if( rule.mode() == RefillMode.SET ) {
			return rule.limitMillis();
		}
		// An overshoot below zero is not carried into the new time, and an ADD never lowers a
		// time that is already above the maximum (set by a command, for instance).
		long base = Math.max( 0L, remaining );
		long added = base > Long.MAX_VALUE - rule.limitMillis() ? Long.MAX_VALUE : base + rule.limitMillis();
		Long max = rule.maxMillis();
		return max == null ? added : Math.max( base, Math.min( added, max ) );
	}
	
	@NotNull
	private static String scheduleId( @NotNull RefillRule rule ) {
		CronExpression cron = rule.cron();
		return cron == null ? "" : cron.expression();
	}
}
