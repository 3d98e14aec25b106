/*
 * Parses and formats a teleport position written as "x y z" or "x y z yaw pitch". Every malformed
 * or non-finite number is reported with the same message built by invalid. format prints at most
 * two decimals, so parsing its output gives back the value rounded. describe builds a label from
 * raw dimension and position strings.
 */
package de.lanrezo.player_time_manager.config;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record TargetPosition(
	double x,
	double y,
	double z,
	@Nullable Float yaw,
	@Nullable Float pitch
) {
	
	@NotNull
	public static TargetPosition parse( @NotNull String text ) {
		
		String trimmed = text.trim();
		// Splitting an empty string would yield one empty part, so it is mapped to zero parts; the
		// count check rejects both cases.
		String[] parts = trimmed.isEmpty() ? new String[]{} : trimmed.split( "\\s+" );
		if (parts.length != 3 && parts.length != 5) {
			throw invalid( text );
		}
		// parseDouble accepts "NaN" and "Infinity", so finite rejects them separately.
		try {
			double x = finite( Double.parseDouble( parts[0] ), text );
			double y = finite( Double.parseDouble( parts[1] ), text );
			double z = finite( Double.parseDouble( parts[2] ), text );
			if (parts.length == 3) {
				return new TargetPosition( x, y, z, null, null );
			}
			// Yaw and pitch are parsed as float, so a value beyond float range becomes infinity
			// and is rejected.
			return new TargetPosition(
				x,
				y,
				z,
				(float) finite( Float.parseFloat( parts[3] ), text ),
				(float) finite( Float.parseFloat( parts[4] ), text )
			);
		} catch (NumberFormatException exception) {
			throw invalid( text );
		}
	}
	
	@NotNull
	public static String describe( @NotNull String dimension, @NotNull String position ) {
		
		if (!position.isEmpty()) {
			return dimension + " " + position;
		}
		return switch (dimension) {
			case SettingsResolver.OVERWORLD -> dimension + " (world spawn)";
			case SettingsResolver.THE_END -> dimension + " (End platform)";
			default -> dimension + " (no position, world spawn is used)";
		};
	}
	
	private static double finite( double value, @NotNull String text ) {
		
		if (!Double.isFinite( value )) {
			throw invalid( text );
		}
		return value;
	}
	
	@NotNull
	private static IllegalArgumentException invalid( @NotNull String text ) {
		
		return new IllegalArgumentException( "Invalid position \"" + text
			+ "\", expected \"x y z\" or \"x y z yaw pitch\"" );
	}
	
	@NotNull
	public String format() {
		
		String position = number( x ) + " " + number( y ) + " " + number( z );
		// parse always sets both or neither, so this prints rotation exactly when it was given.
		if (yaw != null && pitch != null) {
			return position + " " + number( yaw ) + " " + number( pitch );
		}
		return position;
	}
	
	@NotNull
	private static String number( double value ) {
		
		// Rounds half up to two places and drops trailing zeros, e.g. 12.345 gives 12.35 and
		// 100.10 gives 100.1. toPlainString turns the 1E+2 that stripping gives for 100.0 back
		// into 100.
		return BigDecimal.valueOf( value )
			.setScale( 2, RoundingMode.HALF_UP )
			.stripTrailingZeros()
			.toPlainString();
	}
}
