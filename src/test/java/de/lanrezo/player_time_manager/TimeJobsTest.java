package de.lanrezo.player_time_manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Counting, warnings, kicks, refills and the time commands, run through the stand-in host.
 */
class TimeJobsTest {
	
	@TempDir
	Path dir;
	
	/** Runs the host with a world limit of 1h and a Nether limit of 30m, daily refill at 06:00 (the default). */
	private String run( String... lines ) throws Exception {
		Host.write( dir, "world/syncedconfig/player_time_manager-server.toml", "[world]\nenabled = true\nlimit = \"1h\"\n"
			+ "[[dimensions]]\ndimension = \"minecraft:the_nether\"\nenabled = true\nlimit = \"30m\"\n" );
		return Host.run( dir, lines );
	}
	
	private static void has( String out, String... parts ) {
		for( String part : parts ) {
			assertTrue( out.contains( part ), out );
		}
	}
	
	private static int count( String out, String part ) {
		return out.split( Pattern.quote( part ), -1 ).length - 1;
	}
	
	/** J6: world and dimension time count down for a counting player, creative pauses, an op is excluded. */
	@Test
	void counting() throws Exception {
		String out = run( "join Alex", "join Bob", "join Carl", "op Carl", "gamemode creative Bob",
			"travel Alex minecraft:the_nether", "wait 3", "look Alex", "look Bob", "look Carl", "as Carl playtime" );
		has( out, "[Alex] look: bossbar \"World: 59:5", "[Alex] look: bossbar \"minecraft:the_nether: 29:5",
			"[Bob] look: bossbar \"World: 1:00:00 (paused)\"", "[Carl] No playtime limit applies to you." );
		assertFalse( out.contains( "[Carl] look: bossbar" ), out );
	}
	
	/** J8: crossing the 10s warning time sends that one warning, with a sound. */
	@Test
	void warning() throws Exception {
		String out = run( "join Alex", "playtime time set Alex world 11s", "wait 3" );
		has( out, "[Alex] Only 10s of playtime left in World!" );
		assertEquals( 1, count( out, "[Alex] Only " ), out );
		assertEquals( 1, count( out, "[Alex] sound: minecraft:block.note_block.bell" ), out );
	}
	
	/** J9: used-up world time kicks the player, and the next login is kicked too. */
	@Test
	void kick() throws Exception {
		String out = run( "join Alex", "playtime time set Alex world 1s", "wait 3", "join Alex" );
		assertEquals( 2, count( out, "[Alex] kicked: Your playtime on this server is used up - next refill " ), out );
	}
	
	/** J13: a refill that fell due while the server was down is applied at start to a stored entry. */
	@Test
	void refillAtStart() throws Exception {
		Host.write( dir, "world/attachments.toml", "[\"minecraft:overworld\".\"player_time_manager:world_time_data\"."
			+ "36532b5e-c442-3dbb-a24c-c7e55d0f979a]\nremaining = 1000\nlast_refill = 1000000000000\nschedule = \"0 6 * * *\"\n" );
		run();
		String saved = Files.readString( dir.resolve( "world/attachments.toml" ) );
		assertTrue( saved.contains( "remaining = 3600000" ), saved );
	}
	
	/** J16: time get for all players in all scopes, in one dimension, and for an inactive one. */
	@Test
	void timeGet() throws Exception {
		String out = run( "join Alex", "join Bob", "playtime time set Bob world 10m", "playtime time get @a",
			"playtime time get Bob dimension minecraft:the_nether", "playtime time get Bob dimension minecraft:the_end" );
		has( out, "[console] Alex has 1h left in World.", "[console] Bob has 10m left in World.",
			"[console] Alex has 30m left in minecraft:the_nether.", "[console] ERROR: minecraft:the_end has no active time limit." );
		assertEquals( 2, count( out, "[console] Bob has 30m left in minecraft:the_nether." ), out );
	}
	
	/** J17: time set, remove (down to zero at most) and add; a bad duration changes nothing. */
	@Test
	void timeChange() throws Exception {
		String out = run( "join Alex", "join Bob", "playtime time set Alex world 30m", "playtime time remove Alex world 5m",
			"playtime time add @a all 10m", "playtime time remove Bob dimension minecraft:the_nether 2h",
			"playtime time set Alex world 1x", "playtime time get Alex world" );
		has( out, "Alex now has 25m left in World.", "Alex now has 35m left in World.", "Bob now has 1h 10m left in World.",
			"Alex now has 40m left in minecraft:the_nether.", "Bob now has 0s left in minecraft:the_nether.",
			"[console] ERROR: Invalid value: Invalid duration \"1x\"", "[console] Alex has 35m left in World." );
	}
	
	/** J18: time refill of one scope, one dimension and all scopes. */
	@Test
	void timeRefill() throws Exception {
		String out = run( "join Alex", "join Bob", "playtime time set @a all 1m", "playtime time refill Alex world",
			"playtime time refill Bob dimension minecraft:the_nether", "playtime time refill @a all" );
		assertEquals( 2, count( out, "Alex now has 1h left in World." ), out );
		assertEquals( 2, count( out, "Bob now has 30m left in minecraft:the_nether." ), out );
		has( out, "Bob now has 1h left in World.", "Alex now has 30m left in minecraft:the_nether." );
	}
	
	/** J19: time overview lists the least time first, per scope. */
	@Test
	void timeOverview() throws Exception {
		String out = run( "join Alex", "join Bob", "playtime time set Bob world 10m", "playtime time set Alex dimension "
			+ "minecraft:the_nether 5m", "playtime time overview", "playtime time overview dimension minecraft:the_end" );
		has( out, "[console] Playtime left in World:\n[console]   Bob: 10m\n[console]   Alex: 1h\n",
			"[console] Playtime left in minecraft:the_nether:\n[console]   Alex: 5m\n",
			"[console] ERROR: minecraft:the_end has no active time limit." );
	}
}
