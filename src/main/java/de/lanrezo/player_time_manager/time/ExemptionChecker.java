package de.lanrezo.player_time_manager.time;

import de.lanrezo.player_time_manager.config.resolved.PlayerRules;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class ExemptionChecker {
	
	private ExemptionChecker() {
	}
	
	/**
	 * Exclusion is checked before pausing, and the exempt list before everything else, as the
	 * config comments promise.
	 */
	@NotNull
	public static TimeState state( @NotNull PlayerFacts facts, @NotNull PlayerRules rules ) {
		String name = facts.name().toLowerCase( Locale.ROOT );
		if( rules.exemptIds().contains( facts.uuid() ) || rules.exemptNames().contains( name ) ) {
			return TimeState.EXCLUDED;
		}
		if( facts.op() && rules.opsExempt() ) {
			return TimeState.EXCLUDED;
		}
		// An empty limited list limits everybody.
		boolean limitedList = !rules.limitedIds().isEmpty() || !rules.limitedNames().isEmpty();
		if( limitedList && !rules.limitedIds().contains( facts.uuid() ) && !rules.limitedNames().contains( name ) ) {
			return TimeState.EXCLUDED;
		}
		if( facts.creative() && rules.pauseInCreative() || facts.spectator() && rules.pauseInSpectator() ) {
			return TimeState.PAUSED;
		}
		return TimeState.COUNTING;
	}
}
