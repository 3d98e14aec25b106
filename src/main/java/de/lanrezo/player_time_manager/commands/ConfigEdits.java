/*
 * Copy-with-one-change helpers for the raw config records, plus validators that turn command input
 * into the text to store. Each with-method builds a new record, copying every other component from
 * the given one. withScope takes a UnaryOperator so scope edits compose, e.g. withScope( dim, s ->
 * withLimit( s, "2h" ) ). The validators trim input, treat "none" as a request to clear, and throw
 * IllegalArgumentException with a message meant for the command user.
 */
package de.lanrezo.player_time_manager.commands;

import de.lanrezo.player_time_manager.config.raw.DimensionRaw;
import de.lanrezo.player_time_manager.config.raw.ScopeRaw;
import de.lanrezo.player_time_manager.cron.CronExpression;
import de.lanrezo.player_time_manager.time.DurationParser;
import de.lanrezo.player_time_manager.time.RefillMode;

import java.util.Locale;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.NotNull;

/**
 * Edits on the raw config records used by the commands.
 */
public final class ConfigEdits {
	
	
	private ConfigEdits() {}
	
	@NotNull
	public static DimensionRaw withScope(
		@NotNull DimensionRaw dimension,
		@NotNull UnaryOperator<ScopeRaw> change
	) {
		
		// Dimension id and target fields carry over unchanged; only the scope passes through
		// change.
		return new DimensionRaw(
			dimension.dimension(),
			change.apply( dimension.scope() ),
			dimension.targetDimension(),
			dimension.targetPosition()
		);
	}
	
	@NotNull
	public static ScopeRaw withEnabled( @NotNull ScopeRaw scope, boolean value ) {
		
		// Arguments follow ScopeRaw's component order (enabled, limit, useCustomRefill,
		// refillCron, refillMode, refillMax); several are Strings, so swapping two of them still
		// compiles.
		return new ScopeRaw( value, scope.limit(), scope.useCustomRefill(), scope.refillCron(),
			scope.refillMode(), scope.refillMax() );
	}
	
	@NotNull
	public static ScopeRaw withLimit( @NotNull ScopeRaw scope, @NotNull String value ) {
		
		return new ScopeRaw( scope.enabled(), value, scope.useCustomRefill(), scope.refillCron(),
			scope.refillMode(), scope.refillMax() );
	}
	
	@NotNull
	public static ScopeRaw withUseCustomRefill( @NotNull ScopeRaw scope, boolean value ) {
		
		return new ScopeRaw( scope.enabled(), scope.limit(), value, scope.refillCron(),
			scope.refillMode(), scope.refillMax() );
	}
	
	@NotNull
	public static ScopeRaw withRefillCron( @NotNull ScopeRaw scope, @NotNull String value ) {
		
		return new ScopeRaw( scope.enabled(), scope.limit(), scope.useCustomRefill(), value,
			scope.refillMode(), scope.refillMax() );
	}
	
	@NotNull
	public static ScopeRaw withRefillMode( @NotNull ScopeRaw scope, @NotNull String value ) {
		
		return new ScopeRaw( scope.enabled(), scope.limit(), scope.useCustomRefill(), scope.refillCron(),
			value, scope.refillMax() );
	}
	
	@NotNull
	public static ScopeRaw withRefillMax( @NotNull ScopeRaw scope, @NotNull String value ) {
		
		return new ScopeRaw( scope.enabled(), scope.limit(), scope.useCustomRefill(), scope.refillCron(),
			scope.refillMode(), value );
	}
	
	@NotNull
	public static DimensionRaw withTarget(
		@NotNull DimensionRaw dimension,
		@NotNull String targetDimension,
		@NotNull String targetPosition
	) {
		
		return new DimensionRaw( dimension.dimension(), dimension.scope(), targetDimension, targetPosition );
	}
	
	/**
	 * A new dimension with the default limit settings; disabled, so nothing is restricted yet.
	 */
	@NotNull
	public static DimensionRaw newDimension( @NotNull String id ) {
		
		// Scope values match DimensionEntries.defaults and the fallbacks in
		// DimensionEntries.fromValues; keep them aligned. The target position is left blank.
		return new DimensionRaw(
			id,
			new ScopeRaw( false, "1h", false, "0 6 * * *", "SET", "" ),
			"minecraft:overworld",
			""
		);
	}
	
	/**
	 * Validates a cron input from the command ("none" clears the text, which means "no
	 * automatic refill").
	 */
	@NotNull
	public static String cronValue( @NotNull String input ) {
		
		// The stored text comes from the parsed expression rather than the raw input; parse errors
		// from CronExpression reach the caller.
		return input.trim().equalsIgnoreCase( "none" ) ? "" : CronExpression.parse( input ).expression();
	}
	
	/**
	 * Validates a duration input from the command ("none" clears it where the text is
	 * optional).
	 */
	@NotNull
	public static String durationValue( @NotNull String input, boolean clearable ) {
		
		String trimmed = input.trim();
		// "none" is matched ignoring case after trimming, so " NONE " returns "" when clearable is
		// true.
		if( trimmed.equalsIgnoreCase( "none" ) ) {
			if( clearable ) {
				return "";
			}
			throw new IllegalArgumentException( "This value can't be empty, use a duration like \"2h\"" );
		}
		// A parse result of zero or less is rejected, and parse errors from DurationParser
		// propagate. The trimmed input text is returned as typed, not normalized.
		if( DurationParser.parse( trimmed ) <= 0L ) {
			throw new IllegalArgumentException( "The duration must be greater than 0" );
		}
		return trimmed;
	}
	
	/**
	 * Validates and normalizes a refill mode input from the command ("SET" or "ADD",
	 * case-insensitive).
	 */
	@NotNull
	public static String modeValue( @NotNull String input ) {
		
		try {
			// Locale.ROOT keeps upper-casing independent of the server locale; e.g. " add "
			// becomes "ADD", and name() returns the enum's own spelling.
			return RefillMode.valueOf( input.trim().toUpperCase( Locale.ROOT ) ).name();
		} catch( IllegalArgumentException exception ) {
			// Replaces the enum lookup's message with one that names the accepted modes.
			throw new IllegalArgumentException( "Unknown refill mode \"" + input + "\", use SET or ADD" );
		}
	}
}
