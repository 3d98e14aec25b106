/*
 * Turns raw configuration values into immutable resolved settings, and records a readable problem
 * message for each bad value instead of failing. resolve reads the general section first. Its
 * refill cron, mode and maximum become defaults that the world scope and each dimension scope
 * inherit unless that scope turns on custom refill. Dimension entries are checked in list order,
 * and only accepted ones get a scope and a teleport target. One problems list is passed to every
 * helper and copied into the result at the very end.
 */
package de.lanrezo.player_time_manager.config;

import de.lanrezo.player_time_manager.config.raw.DimensionRaw;
import de.lanrezo.player_time_manager.config.raw.GeneralRaw;
import de.lanrezo.player_time_manager.config.raw.PlayerRef;
import de.lanrezo.player_time_manager.config.raw.RawSettings;
import de.lanrezo.player_time_manager.config.raw.ScopeRaw;
import de.lanrezo.player_time_manager.config.resolved.DisplayMode;
import de.lanrezo.player_time_manager.config.resolved.DisplaySettings;
import de.lanrezo.player_time_manager.config.resolved.PlayerRules;
import de.lanrezo.player_time_manager.config.resolved.ResolvedDimension;
import de.lanrezo.player_time_manager.config.resolved.ResolvedScope;
import de.lanrezo.player_time_manager.config.resolved.ResolvedSettings;
import de.lanrezo.player_time_manager.config.resolved.TargetSpec;
import de.lanrezo.player_time_manager.cron.CronExpression;
import de.lanrezo.player_time_manager.cron.CronParseException;
import de.lanrezo.player_time_manager.time.DurationParser;
import de.lanrezo.player_time_manager.time.RefillMode;
import de.lanrezo.player_time_manager.time.RefillRule;

import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsResolver {
	
	/**
	 * The Overworld cannot be limited per dimension, and it is the default target; it and the End
	 * are the only targets allowed without a position.
	 */
	@NotNull
	public static final String OVERWORLD = "minecraft:overworld";
	
	@NotNull
	public static final String THE_END = "minecraft:the_end";
	
	private SettingsResolver() {
	}
	
	@NotNull
	public static ResolvedSettings resolve(
		@NotNull RawSettings raw,
		@NotNull Set<String> knownDimensions,
		@NotNull ZoneId systemZone
	) {
		
		// Helpers append here instead of throwing, so one bad value falls back to a default while
		// the rest still resolve.
		List<String> problems = new ArrayList<>();
		GeneralRaw general = raw.general();
		
		ZoneId zone = resolveZone( general.timeZone(), systemZone, problems );
		
		// SET is used only when the general mode is unreadable; a scope's unreadable mode falls
		// back to whatever this resolves to.
		RefillMode generalMode = parseMode( general.refillMode(), RefillMode.SET, "general.refill_mode", problems );
		CronExpression generalCron = parseCron( general.refillCron(), "general.refill_cron", problems );
		Long generalMax = parseMax( general.refillMax(), "general.refill_max", problems );
		RefillDefaults defaults = new RefillDefaults( generalCron, generalMode, generalMax );
		
		ResolvedScope world = resolveScope( "world", raw.world(), defaults, problems );
		
		Map<String, ResolvedDimension> dimensions = new LinkedHashMap<>();
		
		List<DimensionRaw> entries = raw.dimensions();
		// The index loop lets messages name the entry, e.g. dimensions[2]
		// ("minecraft:the_nether").
		for (int i = 0; i < entries.size(); i++) {
			DimensionRaw entry = entries.get( i );
			String id = entry.dimension().trim();
			String prefix = String.format("dimensions[%d] (\"%s\")", i, id);
			
			for (String invalidValue : entry.invalidValues()) {
				problems.add( prefix + "." + invalidValue + ": expected true or false - false is used" );
			}
			
			// The order of checks matters. An empty id is reported before anything else. The
			// duplicate check only sees entries accepted earlier, because an unknown dimension is
			// never put in the map. Two entries for the same unknown id are therefore both
			// reported as unknown, not as duplicates.
			if (id.isEmpty()) {
				problems.add( prefix + ": dimension is empty - entry ignored" );
			} else if (id.equals( OVERWORLD )) {
				problems.add( prefix + ": the Overworld can't be limited here, use [world] - entry ignored" );
			} else if (dimensions.containsKey( id )) {
				problems.add( prefix + ": duplicate entry for " + id + ", the first one is used - entry ignored" );
			} else if (!knownDimensions.contains( id )) {
				problems.add( prefix + ": unknown dimension " + id + " - entry inactive" );
			} else {
				ResolvedScope scope = resolveScope( prefix, entry.scope(), defaults, problems );
				TargetSpec target = resolveTarget( prefix, id, entry, knownDimensions, problems );
				dimensions.put( id, new ResolvedDimension( id, scope, target ) );
			}
		}
		
		// Arguments are evaluated left to right, so player and display problems are added after
		// the dimension messages; List.copyOf(problems) must stay last or it would miss them.
		return new ResolvedSettings(
			general.commandPermissionLevel(),
			resolvePlayerRules( general, problems ),
			zone,
			resolveDisplay( general, problems ),
			world,
			Collections.unmodifiableMap( dimensions ),
			List.copyOf( problems )
		);
	}
	
	/**
	 * Returns INACTIVE for a disabled scope or an unusable limit. Otherwise it builds a refill
	 * rule whose amount is the limit itself, with the general defaults unless custom refill is on.
	 */
	@NotNull
	private static ResolvedScope resolveScope(
		@NotNull String prefix,
		@NotNull ScopeRaw scope,
		@NotNull RefillDefaults defaults,
		@NotNull List<String> problems
	) {
		
		if (!scope.enabled()) {
			return ResolvedScope.INACTIVE;
		}
		
		long limit;
		try {
			limit = DurationParser.parse( scope.limit() );
		} catch (IllegalArgumentException exception) {
			problems.add( prefix + ".limit: " + exception.getMessage() + " - time limit disabled" );
			return ResolvedScope.INACTIVE;
		}
		// Any parsed result not above zero also disables the scope, e.g. "0".
		if (limit <= 0) {
			problems.add( prefix + ".limit: \"" + scope.limit() + "\" must be greater than 0 - time limit disabled" );
			return ResolvedScope.INACTIVE;
		}
		
		CronExpression cron = defaults.cron();
		RefillMode mode = defaults.mode();
		Long max = defaults.max();
		
		// With custom refill on, a blank cron or max means none, not the general value. Only an
		// unreadable mode falls back, and it falls back to the general mode.
		if (scope.useCustomRefill()) {
			cron = parseCron( scope.refillCron(), prefix + ".refill_cron", problems );
			mode = parseMode( scope.refillMode(), defaults.mode(), prefix + ".refill_mode", problems );
			max = parseMax( scope.refillMax(), prefix + ".refill_max", problems );
		}
		
		return new ResolvedScope( true, limit, new RefillRule( cron, mode, limit, max ) );
	}
	
	/**
	 * Null means no usable target. The dimension is still stored with its scope, and the message
	 * tells the admin the command that sets a target.
	 */
	@Nullable
	private static TargetSpec resolveTarget(
		@NotNull String prefix,
		@NotNull String id,
		@NotNull DimensionRaw entry,
		@NotNull Set<String> knownDimensions,
		@NotNull List<String> problems
	) {
		
		// A blank target means the Overworld, so an entry with neither target nor position
		// resolves to TargetSpec(Overworld, null).
		String targetDimension = entry.targetDimension().isBlank()
			? OVERWORLD
			: entry.targetDimension().trim();
		
		String fix = " Players are sent to the world spawn instead. Fix: /playtime config dimension "
			+ id + " target here";
		
		if (!knownDimensions.contains( targetDimension )) {
			problems.add( prefix + ".target_dimension: unknown dimension " + targetDimension + "." + fix );
			return null;
		}
		
		if (entry.targetPosition().isBlank()) {
			// Only these two targets may omit a position; any other target without one is reported
			// and yields null.
			if (targetDimension.equals( OVERWORLD ) || targetDimension.equals( THE_END )) {
				return new TargetSpec( targetDimension, null );
			}
			problems.add( prefix + ": target_dimension " + targetDimension
				+ " needs a target_position." + fix );
			return null;
		}
		
		try {
			TargetPosition position = TargetPosition.parse( entry.targetPosition() );
			return new TargetSpec( targetDimension, position );
		} catch (IllegalArgumentException exception) {
			problems.add( prefix + ".target_position: " + exception.getMessage() + "." + fix );
			return null;
		}
	}
	
	@NotNull
	private static PlayerRules resolvePlayerRules( @NotNull GeneralRaw general, @NotNull List<String> problems ) {
		
		Set<UUID> limitedIds = new HashSet<>();
		Set<String> limitedNames = new HashSet<>();
		Set<UUID> exemptIds = new HashSet<>();
		Set<String> exemptNames = new HashSet<>();
		
		readPlayers( general.limitedPlayers(), "general.limited_players", limitedIds, limitedNames, problems );
		readPlayers( general.exemptPlayers(), "general.exempt_players", exemptIds, exemptNames, problems );
		
		return new PlayerRules(
			general.opsExempt(),
			general.pauseInCreative(),
			general.pauseInSpectator(),
			Set.copyOf( limitedIds ),
			Set.copyOf( limitedNames ),
			Set.copyOf( exemptIds ),
			Set.copyOf( exemptNames )
		);
	}
	
	/**
	 * A parsable uuid takes priority, and the name is then not stored. A bad uuid is reported and
	 * the entry falls back to its name. Names are lower-cased with Locale.ROOT, so "Steve" and
	 * "steve" collapse into one set entry.
	 */
	private static void readPlayers(
		@NotNull List<PlayerRef> players,
		@NotNull String key,
		@NotNull Set<UUID> ids,
		@NotNull Set<String> names,
		@NotNull List<String> problems
	) {
		
		for (PlayerRef player : players) {
			String name = player.name().trim();
			String uuid = player.uuid().trim();
			if (!uuid.isEmpty()) {
				try {
					ids.add( UUID.fromString( uuid ) );
					continue;
				} catch (IllegalArgumentException exception) {
					problems.add( key + ": invalid uuid \"" + uuid + "\" for \"" + name + "\" - matching by name" );
				}
			}
			if (name.isEmpty()) {
				problems.add( key + ": entry without name and uuid - entry ignored" );
			} else {
				names.add( name.toLowerCase( Locale.ROOT ) );
			}
		}
	}
	
	@NotNull
	private static DisplaySettings resolveDisplay( @NotNull GeneralRaw general, @NotNull List<String> problems ) {
		
		DisplayMode mode;
		try {
			// The text is trimmed and upper-cased before valueOf, so " bossbars " matches; a blank
			// value throws and is reported.
			mode = DisplayMode.valueOf( general.displayMode().trim().toUpperCase( Locale.ROOT ) );
		} catch (IllegalArgumentException exception) {
			problems.add( "general.display_mode: unknown value \"" + general.displayMode()
				+ "\" - using BOSSBARS" );
			mode = DisplayMode.BOSSBARS;
		}
		
		int yellow = general.bossbarYellowBelowPercent();
		int red = general.bossbarRedBelowPercent();
		// Accepted only when 0 <= red < yellow <= 100. For example, yellow 30 and red 30 fails red
		// >= yellow, and both values are then reset to 50 and 10, never just one of them.
		if (red < 0 || yellow > 100 || red >= yellow) {
			problems.add( "general.bossbar_yellow_below_percent/bossbar_red_below_percent: need "
				+ "0 <= red < yellow <= 100 - using 50 and 10" );
			yellow = 50;
			red = 10;
		}
		
		// Largest warning time first
		TreeSet<Long> warningTimes = new TreeSet<>( Comparator.reverseOrder() );
		// Unparsable entries are reported, but parsed values not above zero are dropped silently.
		// Equal durations collapse into one entry of the set.
		for (String warningTime : general.warningTimes()) {
			try {
				long millis = DurationParser.parse( warningTime );
				if (millis > 0) {
					warningTimes.add( millis );
				}
			} catch (IllegalArgumentException exception) {
				problems.add( "general.warning_times: " + exception.getMessage() + " - value ignored" );
			}
		}
		
		return new DisplaySettings(
			mode,
			yellow,
			red,
			List.copyOf( warningTimes ),
			general.warningSound()
		);
	}
	
	@NotNull
	private static ZoneId resolveZone(
		@NotNull String timeZone,
		@NotNull ZoneId systemZone,
		@NotNull List<String> problems
	) {
		
		// A blank zone silently means the server's zone; only a non-blank invalid id is reported.
		if (timeZone.isBlank()) {
			return systemZone;
		}
		try {
			return ZoneId.of( timeZone.trim() );
		} catch (DateTimeException exception) {
			problems.add( "general.time_zone: \"" + timeZone + "\" is not a valid time zone"
				+ " - using the time zone of the server" );
			return systemZone;
		}
	}
	
	@Nullable
	private static CronExpression parseCron(
		@NotNull String text,
		@NotNull String key,
		@NotNull List<String> problems
	) {
		
		// Blank means no automatic refill and is not reported; only unparsable text adds a
		// problem.
		if (text.isBlank()) {
			return null;
		}
		try {
			return CronExpression.parse( text );
		} catch (CronParseException exception) {
			problems.add( key + ": " + exception.getMessage() + " - no automatic refill" );
			return null;
		}
	}
	
	@NotNull
	private static RefillMode parseMode(
		@NotNull String text,
		@NotNull RefillMode fallback,
		@NotNull String key,
		@NotNull List<String> problems
	) {
		
		// Unlike cron and max, a blank mode is not exempt: valueOf("") throws, so the blank value
		// is reported and the fallback is used.
		try {
			return RefillMode.valueOf( text.trim().toUpperCase( Locale.ROOT ) );
		} catch (IllegalArgumentException exception) {
			problems.add( key + ": unknown value \"" + text + "\" (SET or ADD) - using " + fallback );
			return fallback;
		}
	}
	
	@Nullable
	private static Long parseMax( @NotNull String text, @NotNull String key, @NotNull List<String> problems ) {
		
		// Blank means no maximum. The parsed value is not checked for being positive, unlike the
		// scope limit.
		if (text.isBlank()) {
			return null;
		}
		try {
			return DurationParser.parse( text );
		} catch (IllegalArgumentException exception) {
			problems.add( key + ": " + exception.getMessage() + " - no maximum" );
			return null;
		}
	}
	
	/**
	 * General refill values that each scope inherits when it has no custom refill; cron and max
	 * may be null.
	 */
	private record RefillDefaults(
		@Nullable CronExpression cron,
		@NotNull RefillMode mode,
		@Nullable Long max
	) {
	}
}
