package de.lanrezo.player_time_manager.time;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a time entry counts for: the whole world, or one dimension by its id.
 *
 * @param dimension the dimension id, null for the world scope
 */
public record Scope( @Nullable String dimension ) {
	
	@NotNull
	public static final Scope WORLD = new Scope( null );
	
	@NotNull
	public static Scope dimension( @NotNull String id ) {
		return new Scope( id );
	}
	
	public boolean isWorld() {
		return dimension == null;
	}
}
