package de.lanrezo.player_time_manager.teleport;

public final class AnchorRefund {
	
	/** A respawn anchor holds at most four charges. */
	private static final int MAX_CHARGE = 4;
	
	private AnchorRefund() {
	}
	
	/**
	 * True exactly when vanilla used an anchor charge for this respawn: a forced spawn, the
	 * respawn after the End fight and a missing block use none.
	 */
	public static boolean isNeeded( boolean isAnchor, boolean forced, boolean fromEndFight, boolean missingRespawnBlock ) {
		return isAnchor && !forced && !fromEndFight && !missingRespawnBlock;
	}
	
	public static int refundedCharge( int charge ) {
		return Math.min( charge + 1, MAX_CHARGE );
	}
}
