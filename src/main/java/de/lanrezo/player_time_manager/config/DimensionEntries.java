/*
 * Maps one dimension list entry between a config key/value map and DimensionRaw. fromValues reads
 * each key with a fallback default, converting non-string values with String.valueOf and booleans
 * only from a Boolean or a case-insensitive "true"/"false". It also collects malformed boolean
 * values so the caller can warn. toValues writes the keys in the same order as COMMENTS, so a
 * table built with ConfigTables.toTable lists values and comments consistently. defaults supplies
 * disabled Nether and End entries.
 */
package de.lanrezo.player_time_manager.config;

import de.lanrezo.player_time_manager.config.raw.DimensionRaw;
import de.lanrezo.player_time_manager.config.raw.ScopeRaw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * One entry of the dimension list in the server config.
 */
public final class DimensionEntries {
	
	
	/**
	 * Descriptions of all values stored in a dimension list entry.
	 */
	@NotNull
	public static final Map<String, String> COMMENTS = Collections.unmodifiableMap( new LinkedHashMap<>() {{
		// Insertion order (LinkedHashMap) is the key order of an entry; these keys must stay
		// identical to the ones read in fromValues and written in toValues.
		put( "dimension", "Name of the dimension, e.g. \"minecraft:the_nether\" or \"modid:dimension\"" );
		put( "enabled", "Is the time limit for this dimension active?" );
		put( "limit", "Time per refill, e.g. \"2h\", \"1h30m\", \"45m\"" );
		put( "use_custom_refill", "true = use the refill settings below, false = use the refill settings "
			+ "from [general]" );
		put( "refill_cron", "Refill schedule in cron format (minute hour day month weekday), "
			+ "see https://crontab.guru (\"\" = no automatic refill)" );
		put( "refill_mode", "SET = set the remaining time to the limit, ADD = add the limit to the "
			+ "remaining time" );
		put( "refill_max", "Maximum remaining time after an ADD refill, e.g. \"4h\" (\"\" = no maximum)" );
		put( "target_dimension", "Dimension players are sent to when their time in this dimension is used up" );
		put( "target_position", "Target position \"x y z\" or \"x y z yaw pitch\" (\"\" = world spawn, "
			+ "obsidian platform in the End; required for all other dimensions)" );
	} } );
	
	
	private DimensionEntries() {}
	
	/**
	 * Converts config values into the raw entry; missing values get their defaults,
	 * invalid boolean values get recorded as invalid values so the caller can warn.
	 */
	@NotNull
	public static DimensionRaw fromValues( @NotNull Map<String, ?> values ) {
		
		// Filled as a side effect while the arguments below are evaluated, then passed as an
		// immutable copy.
		List<String> invalidValues = new ArrayList<>();
		return new DimensionRaw(
			string( values, "dimension", "" ),
			new ScopeRaw(
				checkedBool( values, "enabled", invalidValues ),
				string( values, "limit", "1h" ),
				checkedBool( values, "use_custom_refill", invalidValues ),
				string( values, "refill_cron", "0 6 * * *" ),
				string( values, "refill_mode", "SET" ),
				string( values, "refill_max", "" )
			),
			string( values, "target_dimension", "minecraft:overworld" ),
			string( values, "target_position", "" ),
			List.copyOf( invalidValues )
		);
	}
	
	/**
	 * Reads a boolean config value (false if missing or invalid) and records values that are
	 * neither a boolean nor a true/false string.
	 */
	private static boolean checkedBool(
		@NotNull Map<String, ?> values,
		@NotNull String key,
		@NotNull List<String> invalidValues
	) {
		
		Object value = values.get( key );
		// A missing key is not an error, since it just takes the default. A Boolean or "TRUE" is
		// valid, while enabled = "yes" records "enabled = yes" and reads as false.
		boolean valid = value == null || value instanceof Boolean ||
			( value instanceof String text && (
				text.equalsIgnoreCase( "true" ) || text.equalsIgnoreCase( "false" ) ) );
		if( !valid ) {
			invalidValues.add( key + " = " + value );
		}
		// The actual value comes from bool, so the accepted forms are defined in one place.
		return bool( values, key, false );
	}
	
	/**
	 * Converts the raw entry into the values of a comment enabled config table in the comments order.
	 */
	@NotNull
	public static Map<String, Object> toValues( @NotNull DimensionRaw dimension ) {
		
		// LinkedHashMap keeps the COMMENTS order; booleans stay Boolean objects rather than text.
		Map<String, Object> values = new LinkedHashMap<>();
		values.put( "dimension", dimension.dimension() );
		values.put( "enabled", dimension.scope().enabled() );
		values.put( "limit", dimension.scope().limit() );
		values.put( "use_custom_refill", dimension.scope().useCustomRefill() );
		values.put( "refill_cron", dimension.scope().refillCron() );
		values.put( "refill_mode", dimension.scope().refillMode() );
		values.put( "refill_max", dimension.scope().refillMax() );
		values.put( "target_dimension", dimension.targetDimension() );
		values.put( "target_position", dimension.targetPosition() );
		return values;
	}
	
	/**
	 * Default entries for a fresh config.
	 */
	@NotNull
	public static List<DimensionRaw> defaults() {
		
		// Both entries start disabled, so a fresh config restricts no dimension until one is
		// enabled.
		return List.of(
			new DimensionRaw(
				"minecraft:the_nether",
				new ScopeRaw( false, "1h", false, "0 6 * * *", "SET", "" ),
				"minecraft:overworld",
				""
			),
			new DimensionRaw(
				"minecraft:the_end",
				new ScopeRaw( false, "1h", false, "0 6 * * *", "SET", "" ),
				"minecraft:overworld",
				""
			)
		);
	}
	
	@NotNull
	static String string(
		@NotNull Map<String, ?> values,
		@NotNull String key,
		@NotNull String defaultValue
	) {
		
		Object value = values.get( key );
		// A missing key and a null value both yield the default; other values are stringified,
		// e.g. the number 5 becomes "5".
		return value == null ? defaultValue : String.valueOf( value );
	}
	
	static boolean bool( @NotNull Map<String, ?> values, @NotNull String key, boolean defaultValue ) {
		
		Object value = values.get( key );
		// A real Boolean is returned as is before any text handling.
		if( value instanceof Boolean booleanValue ) {
			return booleanValue;
		}
		// Only "true"/"false" in any case are parsed; Boolean.parseBoolean alone would turn "yes"
		// into false, while this returns defaultValue for it.
		return value instanceof String text && ( text.equalsIgnoreCase( "true" ) || text.equalsIgnoreCase( "false" ) ) ?
			Boolean.parseBoolean( text ) : defaultValue;
	}
}
