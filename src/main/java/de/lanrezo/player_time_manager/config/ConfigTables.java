package de.lanrezo.player_time_manager.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.InMemoryCommentedFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for config list entries stored as tables.
 */
public final class ConfigTables {
	
	
	private ConfigTables() {}
	
	/**
	 * Checks whether a raw list entry value is a config table.
	 */
	public static boolean isTable( Object value ) {
		
		return value instanceof UnmodifiableConfig;
	}
	
	/**
	 * Creates a comment enabled config table from the values, commented with the matching comments.
	 */
	@NotNull
	public static CommentedConfig toTable(
		@NotNull Map<String, Object> values,
		@NotNull Map<String, String> comments
	) {
		
		// LinkedHashMap keeps insertion order, so keys are written in the order of the values map.
		// Universal support accepts any value type.
		CommentedConfig config = CommentedConfig.of( LinkedHashMap::new,
			InMemoryCommentedFormat.withUniversalSupport() );
		values.forEach( ( key, value ) -> {
			config.set( key, value );
			// A key without a comment is written uncommented. Comments without a matching value
			// are ignored.
			String comment = comments.get( key );
			if( comment != null ) {
				config.setComment( key, comment );
			}
		} );
		return config;
	}
}
