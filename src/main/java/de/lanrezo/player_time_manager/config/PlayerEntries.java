package de.lanrezo.player_time_manager.config;

import de.lanrezo.player_time_manager.config.raw.PlayerRef;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * One entry of a player list in the server config. An entry without uuid is matched by
 * name (case-insensitive).
 */
public final class PlayerEntries {
	
	
	/**
	 * Human readable descriptions of all values stored in a player list entry.
	 */
	@NotNull
	public static final Map<String, String> COMMENTS = Map.of(
		"name", "Player name (only used to show the entry and to fill in the uuid on the next login)",
		"uuid", "Player uuid (\"\" = filled in automatically on the next login of a player with this name)"
	);
	
	
	private PlayerEntries() {}
	
	/**
	 * Checks whether an entry belongs to the given player, by uuid or — for an entry that
	 * doesn't have one yet — by name.
	 */
	public static boolean matches(
		@NotNull PlayerRef player,
		@NotNull String name,
		@NotNull String uuid
	) {
		
		// The uuid match comes first, ignoring case as the resolver's UUID.fromString does. The name
		// fallback applies only while the entry's uuid is blank, so once the uuid is filled in, a
		// player using the old name no longer matches.
		// Example: entry ("Steve", "") matches a player named "steve" with any uuid.
		return player.uuid().equalsIgnoreCase( uuid ) ||
			player.uuid().isBlank() && player.name().equalsIgnoreCase( name );
	}
	
	/**
	 * Converts config values into the raw entry.
	 */
	@NotNull
	public static PlayerRef fromValues( @NotNull Map<String, ?> values ) {
		
		// Missing values become "", and an empty uuid marks the entry to be filled in by name.
		return new PlayerRef(
			DimensionEntries.string( values, "name", "" ),
			DimensionEntries.string( values, "uuid", "" )
		);
	}
	
	/**
	 * Converts the raw entry into the values of a comment enabled config table in the comments order.
	 */
	@NotNull
	public static Map<String, Object> toValues( @NotNull PlayerRef player ) {
		
		// A LinkedHashMap so that name is written before uuid.
		Map<String, Object> values = new LinkedHashMap<>();
		values.put( "name", player.name() );
		values.put( "uuid", player.uuid() );
		return values;
	}
}
