/*
 * Tests that start a fresh server process through Host.run, feed it console lines, then check what
 * it printed and the config file it saved. JUnit gives each test method its own temporary game
 * directory in the dir field, so no test sees another's files or stored times. Some tests first
 * place a config with Host.write, so the server starts from those values. The helpers once and has
 * check the output, and file() strips comment lines so assertions can match the keys and tables
 * the server wrote.
 */
package de.lanrezo.player_time_manager;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigJobsTest {
	
	private static final String CONFIG = "world/syncedconfig/player_time_manager-server.toml";
	
	@TempDir
	Path dir;
	
	/** The config file without its comment lines. */
	@NotNull
	private String file() throws Exception {
		// In multiline mode ^ matches at each line start, so every line whose first non-blank
		// character is # is removed with its newline; since \s also matches newlines, blank lines
		// directly before a comment go too, and a comment on a last line without a newline stays.
		return Files.readString( dir.resolve( CONFIG ) ).replaceAll( "(?m)^\\s*#.*\\n", "" );
	}
	
	private static void once( @NotNull String out, @NotNull String text ) {
		// Pattern.quote makes brackets and parentheses in the text literal, and limit -1 keeps
		// trailing empty pieces, so pieces minus one is the count: "aXbX" split on X gives "a",
		// "b", "" and 3 - 1 = 2.
		assertEquals( 1, out.split( Pattern.quote( text ), -1 ).length - 1, text + " in\n" + out );
	}
	
	private static void has( @NotNull String out, @NotNull String... lines ) {
		for( String line : lines ) {
			// The whole output is put in the failure message so a missing line can be seen in
			// context.
			assertTrue( out.contains( line ), line + " in\n" + out );
		}
	}
	
	/** J3: bad values are each reported once with their fallback; the good ones are in effect. */
	@Test
	void badValuesFallBack() throws Exception {
		// Each value here breaks a different rule, while world.limit 30m is valid and must stay in
		// effect.
		Host.write( dir, CONFIG, """
			[general]
			time_zone = "Mars/Olympus"
			refill_cron = "0 25 * * *"
			display_mode = "FLASHY"
			bossbar_yellow_below_percent = 20
			bossbar_red_below_percent = 30
			warning_times = ["5m", "soon"]
			[world]
			enabled = true
			limit = "30m"
			[[dimensions]]
			dimension = "minecraft:the_nether"
			enabled = "yes"
			[[dimensions]]
			dimension = "minecraft:the_end"
			enabled = true
			limit = "0m"
			""" );
		// Both dimension overviews must be refused: the Nether's enabled falls back to false and
		// the End's limit is disabled.
		String out = Host.run( dir, "join Alex", "as Alex playtime", "playtime time overview dimension minecraft:the_nether",
			"playtime time overview dimension minecraft:the_end", "stop" );
		once( out, "\"Mars/Olympus\" is not a valid time zone - using the time zone of the server" );
		once( out, "general.refill_cron: Invalid hour field" );
		once( out, "display_mode = FLASHY is invalid, corrected to BOSSBARS" );
		once( out, "need 0 <= red < yellow <= 100 - using 50 and 10" );
		once( out, "\"soon\"" );
		once( out, "(\"minecraft:the_nether\").enabled = yes: expected true or false - false is used" );
		once( out, "(\"minecraft:the_end\").limit: \"0m\" must be greater than 0 - time limit disabled" );
		// The world line shows the good 30m limit in force, and the refused cron leaves no
		// automatic refill.
		has( out, "(6 problem(s))", "[Alex]   World: 30m - no automatic refill",
			"ERROR: minecraft:the_nether has no active time limit", "ERROR: minecraft:the_end has no active time limit" );
	}
	
	/** J15: a name-only exempt entry gets the UUID at the login of that player, others stay name-only. */
	@Test
	void nameOnlyEntryGetsUuid() throws Exception {
		// The lower-case name still matches the player Alex, while Bob never joins.
		Host.write( dir, CONFIG, """
			[general]
			exempt_players = [{ name = "alex" }, { name = "Bob" }]
			[world]
			enabled = true
			""" );
		String out = Host.run( dir, "join Alex", "as Alex playtime", "stop" );
		has( out, "[Alex] No playtime limit applies to you." );
		// Alex's entry is rewritten with his own capitalisation and offline UUID; Bob's keeps an
		// empty uuid.
		has( file(), "name = \"Alex\"\n\t\tuuid = \"36532b5e-c442-3dbb-a24c-c7e55d0f979a\"", "name = \"Bob\"\n\t\tuuid = \"\"" );
	}
	
	/** J20: a general value is shown, set (saved, in effect) and a bad one refused. */
	@Test
	void configGeneral() throws Exception {
		// The value is read again after the refused 61 to show that the refusal left 30 5
		// unchanged.
		String out = Host.run( dir, "playtime config world enabled true",
			"playtime config general refill_cron", "playtime config general refill_cron 30 5 * * *",
			"playtime config general refill_cron 61 * * * *", "playtime config general refill_cron",
			"join Alex", "as Alex playtime", "stop" );
		has( out, "[console] general.refill_cron = 0 6 * * *", "[console] general.refill_cron set to 30 5 * * *",
			"[console] ERROR: Invalid value: Invalid minute field \"61\"", "[console] general.refill_cron = 30 5 * * *",
			" 05:30 " );
		// " 05:30 " in the player's view shows the new cron is in effect, not only saved.
		has( file(), "refill_cron = \"30 5 * * *\"" );
	}
	
	/** J21: a world value is shown, set (saved, in effect) and an empty limit refused. */
	@Test
	void configWorld() throws Exception {
		// "none" is refused as an empty limit, so the following read must still give 45m.
		String out = Host.run( dir, "playtime config world limit", "playtime config world enabled true",
			"playtime config world limit 45m", "playtime config world limit none", "playtime config world limit",
			"join Alex", "as Alex playtime", "stop" );
		has( out, "[console] world.limit = 2h", "[console] world.limit set to 45m",
			"[console] ERROR: Invalid value: This value can't be empty", "[console] world.limit = 45m",
			"[Alex]   World: 45m" );
		has( file(), "[world]\n\tenabled = true\n\tlimit = \"45m\"" );
	}
	
	/** J22: a dimension entry is shown with its problem, set, removed and added; bad values refused. */
	@Test
	void configDimension() throws Exception {
		// The End entry has a 5m limit but no enabled key, and the Nether's enabled is not a
		// boolean.
		Host.write( dir, CONFIG, """
			[[dimensions]]
			dimension = "minecraft:the_nether"
			enabled = "yes"
			[[dimensions]]
			dimension = "minecraft:the_end"
			limit = "5m"
			""" );
		// Removing and adding the End again replaces its 5m with the default limit, and 0s is
		// refused so the Nether keeps 1h.
		String out = Host.run( dir, "playtime config dimension minecraft:the_nether",
			"playtime config dimension minecraft:the_nether enabled true",
			"playtime config dimension minecraft:the_nether limit 0s",
			"playtime config dimension minecraft:the_end remove", "playtime config dimension minecraft:the_end add",
			"playtime config dimension minecraft:overworld add",
			"join Alex", "travel Alex minecraft:the_nether", "as Alex playtime", "stop" );
		has( out, "[console] minecraft:the_nether.enabled = false", "[console] minecraft:the_nether.target_position = \"\"",
			"[console] ERROR: dimensions[0] (\"minecraft:the_nether\").enabled = yes",
			"[console] minecraft:the_nether.enabled set to true",
			"[console] ERROR: Invalid value: The duration must be greater than 0",
			"[console] Removed minecraft:the_end", "[console] Added minecraft:the_end",
			"[console] ERROR: The Overworld", "[Alex]   minecraft:the_nether: 1h" );
		// The re-added End is disabled with a 1h limit, which shows the added entry starts from
		// defaults.
		has( file(), "\"minecraft:the_nether\"\n\tenabled = true\n\tlimit = \"1h\"",
			"\"minecraft:the_end\"\n\tenabled = false\n\tlimit = \"1h\"" );
	}
	
	/** J23: a target is shown, set by coordinates, here and default; one inside its own dimension refused. */
	@Test
	void configTarget() throws Exception {
		String end = "playtime config dimension minecraft:the_end ";
		// The End gets a 1s limit, so after wait 3 Alex is sent out of it to the Nether target set
		// by coordinates.
		String out = Host.run( dir, end + "target", end + "target minecraft:the_nether 10 70 -5",
			end + "target minecraft:the_end 1 2 3", end + "enabled true", end + "limit 1s",
			"join Bob", "op Bob", "as Bob playtime config dimension minecraft:the_nether target here",
			"playtime config dimension minecraft:the_nether target default",
			"join Alex", "travel Alex minecraft:the_end", "wait 3", "look Alex", "stop" );
		// Bob's "here" records his own position and rotation, and "default" resets to the world
		// spawn.
		has( out, "[console] minecraft:the_end.target = minecraft:overworld (world spawn)",
			"[console] minecraft:the_end.target set to minecraft:the_nether 10 70 -5",
			"[console] ERROR: Invalid value: The target can't be inside the limited dimension itself",
			"[Bob] minecraft:the_nether.target set to minecraft:overworld 0.5 64 0.5 0 0",
			"[console] minecraft:the_nether.target set to minecraft:overworld (world spawn)",
			"[Alex] look: dimension=minecraft:the_nether pos=10 70 -5" );
		has( file(), "target_dimension = \"minecraft:the_nether\"\n\ttarget_position = \"10 70 -5\"" );
	}
	
	/** J24: a player is added to the exempt list (twice refused), listed and removed, each in effect. */
	@Test
	void playersLists() throws Exception {
		// Adding Alex twice checks the duplicate refusal; Alex's own view is taken once while
		// exempt and once after removal.
		String out = Host.run( dir, "playtime config world enabled true", "join Alex",
			"playtime players exempt add Alex", "playtime players exempt add Alex", "playtime players exempt list",
			"as Alex playtime", "playtime players exempt remove Alex", "as Alex playtime", "stop" );
		has( out, "[console] Added Alex to the exempt list", "[console] ERROR: Alex is already on the exempt list",
			"[console] Players on the exempt list: Alex\n", "[Alex] No playtime limit applies to you.",
			"[console] Removed Alex from the exempt list" );
		// The world line must come after the removal message, so removal takes effect without a
		// restart.
		assertTrue( out.indexOf( "[Alex]   World: 2h" ) > out.indexOf( "Removed Alex" ), out );
		has( file(), "exempt_players = []" );
		// An entry whose uuid is written in capitals is the same player.
		Path capitals = dir.resolve( "capitals" );
		// A separate game directory gives this second server fresh files and stored times.
		Host.write( capitals, CONFIG, """
			[general]
			exempt_players = [{ name = "Alex", uuid = "36532B5E-C442-3DBB-A24C-C7E55D0F979A" }]
			[world]
			enabled = true
			""" );
		// The add is refused, so a UUID written in capitals matches Alex's lower-case id.
		out = Host.run( capitals, "join Alex", "playtime players exempt add Alex", "playtime players exempt remove Alex",
			"as Alex playtime", "stop" );
		has( out, "[console] ERROR: Alex is already on the exempt list", "[console] Removed Alex from the exempt list",
			"[Alex]   World: 2h" );
	}
}
