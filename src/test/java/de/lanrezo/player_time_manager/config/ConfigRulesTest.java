/*
 * Checks the configuration rules through their static entry points: SettingsResolver turns raw
 * general and dimension sections into resolved settings plus an ordered list of problem texts,
 * DimensionEntries reads loose flag values from a map, and ConfigEdits validates values typed into
 * commands. The two helpers fix everything except the inputs a case is about, and problems are
 * matched by prefix, so wording after the pinned part may change.
 */
package de.lanrezo.player_time_manager.config;

import static org.junit.jupiter.api.Assertions.*;

import de.lanrezo.player_time_manager.commands.ConfigEdits;
import de.lanrezo.player_time_manager.config.raw.DimensionRaw;
import de.lanrezo.player_time_manager.config.raw.GeneralRaw;
import de.lanrezo.player_time_manager.config.raw.RawSettings;
import de.lanrezo.player_time_manager.config.raw.ScopeRaw;
import de.lanrezo.player_time_manager.config.resolved.DisplayMode;
import de.lanrezo.player_time_manager.config.resolved.DisplaySettings;
import de.lanrezo.player_time_manager.config.resolved.ResolvedSettings;
import de.lanrezo.player_time_manager.config.resolved.TargetSpec;

import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

class ConfigRulesTest {
	
	/**
	 * Used both as the general scope and as every dimension's scope, so dimensions differ only by
	 * their own entries.
	 */
	private static final ScopeRaw ON = new ScopeRaw( true, "1h", false, "", "SET", "" );
	
	@NotNull
	private static ResolvedSettings resolve( @NotNull String mode, int yellow, int red, @NotNull List<String> warnings,
		@NotNull DimensionRaw... dimensions ) {
		// Only display mode, the two thresholds and warning texts vary; resolution knows exactly
		// three dimension ids, so any other id, such as mod:moon, is unknown.
		GeneralRaw general = new GeneralRaw( 3, true, true, true, List.of(), List.of(), "", "", "SET", "", mode,
			yellow, red, warnings, true );
		return SettingsResolver.resolve( new RawSettings( general, ON, List.of( dimensions ) ),
			Set.of( "minecraft:overworld", "minecraft:the_nether", "minecraft:the_end" ), ZoneOffset.UTC );
	}
	
	@NotNull
	private static DimensionRaw dim( @NotNull String id, @NotNull String target, @NotNull String... invalid ) {
		// The trailing texts become the entry's recorded invalid values, reported ahead of the
		// entry's own problems.
		return new DimensionRaw( id, ON, target, "", List.of( invalid ) );
	}
	
	/** Empty, Overworld, duplicate and unknown entries are reported and left out; a target without position falls back. */
	@Test
	void dimensionEntries() {
		// Seven entries, indexed from zero: an empty id, the Overworld, a padded Nether id with an
		// End target, a second Nether, mod:moon twice, and the End with a Nether target but no
		// position.
		ResolvedSettings settings = resolve( "BOSSBARS", 50, 10, List.of(),
			dim( "", "" ), dim( "minecraft:overworld", "", "enabled = yes" ), dim( " minecraft:the_nether ", "minecraft:the_end" ),
			dim( "minecraft:the_nether", "" ), dim( "mod:moon", "" ), dim( "mod:moon", "" ),
			dim( "minecraft:the_end", "minecraft:the_nether" ) );
		// Order follows the entries; the repeated mod:moon is reported as unknown both times, not
		// as a duplicate.
		List<String> expected = List.of( "[0] (\"\"): dimension is empty",
			"[1] (\"minecraft:overworld\").enabled = yes: expected true or false",
			"[1] (\"minecraft:overworld\"): the Overworld",
			"[3] (\"minecraft:the_nether\"): duplicate entry for minecraft:the_nether",
			"[4] (\"mod:moon\"): unknown dimension mod:moon",
			"[5] (\"mod:moon\"): unknown dimension mod:moon",
			"[6] (\"minecraft:the_end\"): target_dimension minecraft:the_nether needs a target_position" );
		assertEquals( expected.size(), settings.problems().size(), settings.problems().toString() );
		for( int i = 0; i < expected.size(); i++ ) {
			assertTrue( settings.problems().get( i ).startsWith( "dimensions" + expected.get( i ) ), settings.problems().get( i ) );
		}
		// Only the trimmed Nether and the End survive, in entry order, so the map must keep
		// insertion order.
		assertEquals( List.of( "minecraft:the_nether", "minecraft:the_end" ), List.copyOf( settings.dimensions().keySet() ) );
		// An End target without a position is kept, while the End entry's Nether target without
		// one becomes null and that entry stays active.
		assertEquals( new TargetSpec( "minecraft:the_end", null ), settings.dimensions().get( "minecraft:the_nether" ).target() );
		assertNull( settings.dimensions().get( "minecraft:the_end" ).target() );
		assertTrue( settings.dimensions().get( "minecraft:the_end" ).scope().active() );
	}
	
	/** An unknown display mode, a red not below yellow and bad warning times fall back; good values are kept. */
	@Test
	void displayFallbacks() {
		// Worked case: the mode falls back to BOSSBARS, thresholds 30 and 30 fall back to 50 and
		// 10, and only 10m and 1m remain as warnings, in descending millis, with 60s merged into
		// 1m; only the first and third of three problems are pinned.
		ResolvedSettings bad = resolve( "flashy", 30, 30, List.of( "1m", "10m", "60s", "0s", "soon" ) );
		assertEquals( new DisplaySettings( DisplayMode.BOSSBARS, 50, 10, List.of( 600_000L, 60_000L ), true ), bad.display() );
		assertEquals( 3, bad.problems().size(), bad.problems().toString() );
		assertTrue( bad.problems().get( 0 ).startsWith( "general.display_mode: unknown value \"flashy\" - using BOSSBARS" ) );
		assertTrue( bad.problems().get( 2 ).contains( "\"soon\"" ) );
		// The mode is trimmed and matched without case; red 0 below yellow 100 is accepted.
		ResolvedSettings good = resolve( " actionbar ", 100, 0, List.of() );
		assertEquals( new DisplaySettings( DisplayMode.ACTIONBAR, 100, 0, List.of(), true ), good.display() );
		assertEquals( List.of(), good.problems() );
	}
	
	/** Flags accept booleans and true/false in any case; anything else is false and recorded. */
	@Test
	void dimensionEntryFlags() {
		// The text TRUE counts as true, while the number 1 is not accepted, so that flag is false
		// and recorded as key = value.
		DimensionRaw mixed = DimensionEntries.fromValues( Map.of( "enabled", "TRUE", "use_custom_refill", 1 ) );
		assertTrue( mixed.scope().enabled() && !mixed.scope().useCustomRefill() );
		assertEquals( List.of( "use_custom_refill = 1" ), mixed.invalidValues() );
		DimensionRaw yes = DimensionEntries.fromValues( Map.of( "enabled", "yes", "use_custom_refill", "False" ) );
		assertTrue( !yes.scope().enabled() && !yes.scope().useCustomRefill() );
		assertEquals( List.of( "enabled = yes" ), yes.invalidValues() );
		assertEquals( ConfigEdits.newDimension( "" ), DimensionEntries.fromValues( Map.of() ) );
	}
	
	/** Command values: "none" clears where allowed; bad cron, duration and mode are refused; good ones normalized. */
	@Test
	void commandValues() {
		// none is trimmed and matched without case; valid cron text has its runs of spaces
		// collapsed.
		assertEquals( "", ConfigEdits.cronValue( " None " ) );
		assertEquals( "0 6 * * *", ConfigEdits.cronValue( " 0  6 * * * " ) );
		assertThrows( IllegalArgumentException.class, () -> ConfigEdits.cronValue( "61 * * * *" ) );
		// The second argument decides whether none may clear the value; a zero duration is refused
		// even then.
		assertEquals( "", ConfigEdits.durationValue( "none", true ) );
		assertEquals( "1h30m", ConfigEdits.durationValue( " 1h30m ", false ) );
		assertThrows( IllegalArgumentException.class, () -> ConfigEdits.durationValue( "none", false ) );
		assertThrows( IllegalArgumentException.class, () -> ConfigEdits.durationValue( "0s", true ) );
		assertThrows( IllegalArgumentException.class, () -> ConfigEdits.durationValue( "soon", true ) );
		assertEquals( "ADD", ConfigEdits.modeValue( " add " ) );
		assertEquals( "Unknown refill mode \"often\", use SET or ADD",
			assertThrows( IllegalArgumentException.class, () -> ConfigEdits.modeValue( "often" ) ).getMessage() );
	}
}
