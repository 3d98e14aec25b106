/*
 * Snapshot of one scope's remaining time, its limit and its pause state, which DisplayManager
 * renders as text and a boss bar.
 */
package de.lanrezo.player_time_manager.display;

import de.lanrezo.player_time_manager.time.Scope;

import org.jetbrains.annotations.NotNull;

public record ScopeStatus(
	@NotNull Scope scope,
	long remainingMillis,
	long limitMillis,
	boolean paused
) {
}
