package de.lanrezo.player_time_manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerJobsTest {
	
	private static final String CONFIG = "world/syncedconfig/player_time_manager-server.toml";
	
	private static final String NETHER = "playtime config dimension minecraft:the_nether ";
	
	@TempDir
	Path dir;
	
	/** J5: a counting player sees each active scope with its next refill, an excluded op sees "none", the console is refused. */
	@Test
	void playtimeShowsOwnTime() throws Exception {
		Host.write( dir, CONFIG, "[world]\nenabled = true\n[[dimensions]]\ndimension = \"minecraft:the_nether\"\n"
			+ "enabled = true\nuse_custom_refill = true\nrefill_cron = \"\"\n" );
		String out = Host.run( dir, "join Alex", "join Op", "op Op", "as Alex playtime", "as Op playtime", "playtime" );
		assertTrue( out.contains( "[Alex] Your remaining playtime:\n[Alex]   World: 2h - next refill " ), out );
		assertTrue( out.contains( "[Alex]   minecraft:the_nether: 1h - no automatic refill" ), out );
		assertTrue( out.contains( "[Op] No playtime limit applies to you." ), out );
		assertTrue( out.contains( "[console] ERROR: Only players have a playtime of their own." ), out );
	}
	
	/** J7: each display mode shows what it should, bars coloured by the yellow and red percentages. */
	@Test
	void displayModes() throws Exception {
		String[][] modes = {
			{ "BOSSBARS", "[Alex] look: bossbar \"World: T\" progress=0.49 color=YELLOW",
				"[Alex] look: bossbar \"minecraft:the_nether: T\" progress=0.08 color=RED",
				"[Bob] look: bossbar \"World: T\" progress=1.00 color=GREEN" },
			{ "BOSSBAR_SHORTEST", "[Alex] look: bossbar \"minecraft:the_nether: T\" progress=0.08 color=RED",
				"[Bob] look: bossbar \"World: T\" progress=1.00 color=GREEN" },
			{ "ACTIONBAR", "[Alex] look: actionbar \"World: T | minecraft:the_nether: T\"", "[Bob] look: actionbar \"World: T\"" },
			{ "NONE" }
		};
		for( String[] mode : modes ) {
			Path game = dir.resolve( mode[0] );
			Host.write( game, CONFIG, "[general]\ndisplay_mode = \"" + mode[0] + "\"\n[world]\nenabled = true\n" );
			String out = Host.run( game, NETHER + "enabled true", "join Alex", "join Bob", "travel Alex minecraft:the_nether",
				"playtime time set Alex world 59m", "playtime time set Alex dimension minecraft:the_nether 5m",
				"wait 1.2", "look Alex", "look Bob" );
			// Clocks may have moved by a second, so they are left out.
			String shown = out.lines().filter( line -> line.matches( "\\[\\w+] look: (bossbar|actionbar).*" ) )
				.map( line -> line.replaceAll( "[\\d:]+:\\d\\d", "T" ) ).collect( Collectors.joining( "\n" ) );
			assertEquals( String.join( "\n", Arrays.copyOfRange( mode, 1, mode.length ) ), shown, mode[0] );
		}
	}
	
	/** J10: a player in a used-up Nether goes to its target and is told; when the target is used up too, to the world spawn. */
	@Test
	void usedUpDimensionSendsOut() throws Exception {
		String out = Host.run( dir, NETHER + "enabled true", "playtime config dimension minecraft:the_end enabled true",
			NETHER + "target minecraft:the_end 5 60 5", "join Alex", "join Bob",
			"travel Alex minecraft:the_nether", "travel Bob minecraft:the_nether",
			"playtime time set Alex dimension minecraft:the_nether 0s", "playtime time set Bob all 0s",
			"wait 1.2", "look Alex", "look Bob" );
		assertTrue( out.contains( "[Alex] Your playtime in minecraft:the_nether is used up, so you were sent out of it - next refill" ), out );
		assertTrue( out.contains( "[Alex] look: dimension=minecraft:the_end pos=5 60 5 " ), out );
		assertTrue( out.contains( "[Bob] look: dimension=minecraft:overworld pos=0.5 64 0.5 " ), out );
	}
	
	/** J11: a trip into a used-up Nether is cancelled, also when the player only rides along; told once within 5 s. */
	@Test
	void tripIntoUsedUpDimensionIsCancelled() throws Exception {
		String out = Host.run( dir, NETHER + "enabled true", "join Alex", "join Bob",
			"playtime time set Alex dimension minecraft:the_nether 0s",
			"travel Bob minecraft:the_nether Alex", "travel Alex minecraft:the_nether" );
		assertTrue( out.contains( "[host] Bob stayed in minecraft:overworld (trip cancelled)" ), out );
		assertTrue( out.contains( "[host] Alex stayed in minecraft:overworld (trip cancelled)" ), out );
		assertEquals( 1, out.split( "\\[Alex] Your playtime in minecraft:the_nether is used up, you can't enter it", -1 ).length - 1, out );
	}
	
	/** J12: dying with a charged anchor in a used-up Nether respawns at the target, the anchor keeps its charge. */
	@Test
	void respawnIntoUsedUpDimensionIsRedirected() throws Exception {
		String out = Host.run( dir, NETHER + "enabled true", NETHER + "target minecraft:overworld 10 70 20", "join Alex",
			"travel Alex minecraft:the_nether", "anchor Alex 2", "travel Alex minecraft:overworld",
			"playtime time set Alex dimension minecraft:the_nether 0s", "kill Alex", "look Alex" );
		assertTrue( out.contains( "[host] Alex respawned in minecraft:overworld at 10 70 20\n"
			+ "[Alex] Your playtime in minecraft:the_nether is used up, so you were sent out of it" ), out );
		assertTrue( out.contains( "[Alex] look: anchor charge=2" ), out );
	}
	
	/** J14: an op is told at login how many config problems there are, a non-op is not. */
	@Test
	void opsToldOfConfigProblems() throws Exception {
		Host.write( dir, CONFIG, "[general]\ntime_zone = \"No/Where\"\nwarning_times = [\"x\"]\n" );
		String out = Host.run( dir, "op Op", "join Op", "join Alex" );
		assertTrue( out.contains( "[Op] Player Time Manager: the config has 2 problems, see the server log" ), out );
		assertFalse( out.contains( "[Alex] Player Time Manager" ), out );
	}
}
