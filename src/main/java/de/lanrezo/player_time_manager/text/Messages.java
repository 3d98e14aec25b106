/*
 * Builds every chat, boss bar and status line as a Component without keeping any state. Most
 * public methods hand their pieces to the private line method, which joins them in order.
 * Dimension scopes are named through scopeName, and refill times through nextRefill, which formats
 * them with REFILL_TIME. Callers pass durations and player names in as text that is already
 * formatted.
 */
package de.lanrezo.player_time_manager.text;

import de.lanrezo.player_time_manager.time.Scope;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every line the mod shows. The mod runs on the server only, so the texts are plain English
 * instead of translation keys that clients could not resolve.
 */
public final class Messages {
	
	/**
	 * The pattern's "z" prints the zone's short name, and Locale.ROOT keeps the output the same on
	 * every server locale. format writes the time in the ZonedDateTime's own zone and does no
	 * conversion.
	 */
	@NotNull
	private static final DateTimeFormatter REFILL_TIME = DateTimeFormatter.ofPattern( "yyyy-MM-dd HH:mm z", Locale.ROOT );
	
	/**
	 * Only the static methods are used, so no instance is ever created.
	 */
	private Messages() {
	}
	
	/**
	 * Joins texts and components into one line.
	 */
	@NotNull
	private static Component line( @NotNull Object... parts ) {
		// The parts are appended as siblings of an empty root, so the root adds no text or style
		// of its own.
		MutableComponent line = Component.empty();
		for( Object part : parts ) {
			// A Component part is kept as it is, along with its own style.
			if( part instanceof Component component ) {
				line.append( component );
			} else {
				// Any other part, such as the int count in configProblems, becomes text through
				// String.valueOf, so a null part shows as "null".
				line.append( String.valueOf( part ) );
			}
		}
		return line;
	}
	
	@NotNull
	public static Component scopeName( @NotNull Scope scope ) {
		// A null dimension marks the world scope and shows as "World". Any other scope shows its
		// dimension id exactly as stored.
		String dimension = scope.dimension();
		return Component.literal( dimension == null ? "World" : dimension );
	}
	
	@NotNull
	public static Component bossbar( @NotNull Component scope, @NotNull String clock, boolean paused ) {
		// For example, bossbar(World, "5:09", true) gives "World: 5:09 (paused)". When the scope
		// is not paused, nothing follows the clock.
		return line( scope, ": ", clock, paused ? " (paused)" : "" );
	}
	
	@NotNull
	public static Component statusHeader() {
		return Component.literal( "Your remaining playtime:" );
	}
	
	@NotNull
	public static Component statusLine(
		@NotNull Component scope,
		@NotNull String remaining,
		@NotNull Component nextRefill,
		boolean paused
	) {
		// The two leading spaces indent each line under statusHeader, for example "  World: 1h 30m
		// (paused) - next refill …".
		return line( "  ", scope, ": ", remaining, paused ? " (paused)" : "", " - ", nextRefill );
	}
	
	@NotNull
	public static Component statusNone() {
		return Component.literal( "No playtime limit applies to you." );
	}
	
	@NotNull
	public static Component nextRefill( @Nullable ZonedDateTime time ) {
		// A null time gives "no automatic refill". Any other time gives "next refill " followed by
		// REFILL_TIME's text for it.
		return Component.literal( time == null ? "no automatic refill" : "next refill " + REFILL_TIME.format( time ) );
	}
	
	@NotNull
	public static Component onlyPlayers() {
		return Component.literal( "Only players have a playtime of their own." );
	}
	
	@NotNull
	public static Component noLimit( @NotNull Component scope ) {
		return line( scope, " has no active time limit." );
	}
	
	@NotNull
	public static Component timeGet( @NotNull String player, @NotNull Component scope, @NotNull String remaining ) {
		return line( player, " has ", remaining, " left in ", scope, "." );
	}
	
	@NotNull
	public static Component timeChanged( @NotNull String player, @NotNull Component scope, @NotNull String remaining ) {
		return line( player, " now has ", remaining, " left in ", scope, "." );
	}
	
	@NotNull
	public static Component overviewHeader( @NotNull Component scope ) {
		return line( "Playtime left in ", scope, ":" );
	}
	
	@NotNull
	public static Component overviewEmpty() {
		// Uses the same two-space indent as overviewLine, so the empty case lines up under
		// overviewHeader.
		return Component.literal( "  no players yet" );
	}
	
	@NotNull
	public static Component overviewLine( @NotNull String player, @NotNull String remaining ) {
		return line( "  ", player, ": ", remaining );
	}
	
	@NotNull
	public static Component configValue( @NotNull String key, @NotNull String value ) {
		return line( key, " = ", value );
	}
	
	@NotNull
	public static Component configSet( @NotNull String key, @NotNull String value ) {
		return line( key, " set to ", value );
	}
	
	@NotNull
	public static Component invalidValue( @NotNull String message ) {
		return line( "Invalid value: ", message );
	}
	
	@NotNull
	public static Component dimensionUnknown( @NotNull String id ) {
		// The id is printed twice: once as the missing entry and once inside the command that
		// would add it.
		return line( "The config has no entry for ", id, " (add it with /playtime config dimension ", id, " add)" );
	}
	
	@NotNull
	public static Component dimensionExists( @NotNull String id ) {
		return line( "The config already has an entry for ", id );
	}
	
	@NotNull
	public static Component dimensionAdded( @NotNull String id ) {
		// The entry added here does not limit anything until the enabled command shown in the
		// message is run.
		return line( "Added ", id, ", not limited yet (/playtime config dimension ", id, " enabled true)" );
	}
	
	@NotNull
	public static Component dimensionRemoved( @NotNull String id ) {
		return line( "Removed ", id, " from the config" );
	}
	
	@NotNull
	public static Component overworldNotAllowed() {
		return Component.literal( "The Overworld can't be limited here, use /playtime config world" );
	}
	
	@NotNull
	public static Component playersList( @NotNull String list, @NotNull String players ) {
		return line( "Players on the ", list, " list: ", players );
	}
	
	@NotNull
	public static Component playerAlreadyListed( @NotNull String list, @NotNull String player ) {
		return line( player, " is already on the ", list, " list" );
	}
	
	@NotNull
	public static Component playerAdded( @NotNull String list, @NotNull String player ) {
		return line( "Added ", player, " to the ", list, " list" );
	}
	
	@NotNull
	public static Component playerRemoved( @NotNull String list, @NotNull String player ) {
		return line( "Removed ", player, " from the ", list, " list" );
	}
	
	@NotNull
	public static Component playerNotListed( @NotNull String list, @NotNull String player ) {
		return line( player, " is not on the ", list, " list" );
	}
	
	@NotNull
	public static Component warning( @NotNull String threshold, @NotNull Component scope ) {
		// The threshold arrives already formatted, so this method does not convert any durations.
		return line( "Only ", threshold, " of playtime left in ", scope, "!" );
	}
	
	@NotNull
	public static Component worldExpired( @NotNull Component nextRefill ) {
		return line( "Your playtime on this server is used up - ", nextRefill );
	}
	
	@NotNull
	public static Component dimensionExpired( @NotNull Component scope, @NotNull Component nextRefill ) {
		return line( "Your playtime in ", scope, " is used up, so you were sent out of it - ", nextRefill );
	}
	
	@NotNull
	public static Component dimensionBlocked( @NotNull Component scope, @NotNull Component nextRefill ) {
		return line( "Your playtime in ", scope, " is used up, you can't enter it - ", nextRefill );
	}
	
	@NotNull
	public static Component configProblems( int count ) {
		// A count of 1 takes "problem", and every other count takes "problems". For example, 0
		// gives "the config has 0 problems".
		return line( "Player Time Manager: the config has ", count, count == 1 ? " problem" : " problems",
			", see the server log" );
	}
}
