package de.lanrezo.player_time_manager.time;

public final class TimeAccounting {
	
	/**
	 * At most 5 s are charged for one count (nominally 1 s apart): a lagging server still charges
	 * its players, but one that stopped ticking, for instance while empty, does not charge the
	 * whole pause to whoever joins next.
	 */
	private static final long MAX_CHARGED_MILLIS = 5_000L;
	
	private TimeAccounting() {
	}
	
	public static long elapsedToCount( long lastCountMillis, long now ) {
		// Nothing on the first count (negative last) and nothing when the clock went back.
		if( lastCountMillis < 0 || now <= lastCountMillis ) {
			return 0L;
		}
		return Math.min( now - lastCountMillis, MAX_CHARGED_MILLIS );
	}
}
