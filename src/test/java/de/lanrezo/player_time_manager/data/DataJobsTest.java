package de.lanrezo.player_time_manager.data;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanrezo.player_time_manager.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataJobsTest {
	
	private static final String FILE = "world/attachments.toml";
	
	private static final String ENABLE = "playtime config world enabled true";
	
	private static final String A = "00000000-0000-0000-0000-00000000000a";
	
	private static final String B = "00000000-0000-0000-0000-00000000000b";
	
	/** A stored entry in the host's format; without "schedule" the remaining time is kept as it is. */
	private static String entry( String level, String player, String remaining ) {
		return "[\"minecraft:" + level + "\".\"player_time_manager:world_time_data\"." + player + "]\n"
			+ "remaining = " + remaining + "\nlast_refill = 0\n";
	}
	
	/** J26: world and dimension entries set by command are read after a restart, one of them stripped of "schedule". */
	@Test
	void entriesSurviveRestart( @TempDir Path dir ) throws Exception {
		Host.run( dir, "join Alex", "leave Alex", ENABLE, "playtime config world limit 1h",
			"playtime config dimension minecraft:the_nether enabled true",
			"playtime config dimension minecraft:the_nether limit 2h",
			"playtime time set Alex world 30m", "playtime time set Alex dimension minecraft:the_nether 40m" );
		Path file = dir.resolve( FILE );
		String saved = Files.readString( file );
		assertTrue( saved.contains( "schedule = " ), saved );
		Files.writeString( file, saved.replaceFirst( "schedule = .*", "" ) );
		String out = Host.run( dir, "playtime time get Alex" );
		assertTrue( out.contains( "Alex has 30m left in World." ), out );
		assertTrue( out.contains( "Alex has 40m left in minecraft:the_nether." ), out );
	}
	
	/** J27: a world entry on the Nether moves to the Overworld, an Overworld entry stays, the stray attachment goes. */
	@Test
	void netherWorldEntriesMoveToOverworld( @TempDir Path dir ) throws Exception {
		Host.write( dir, FILE, entry( "the_nether", A, "600000" ) + entry( "the_nether", B, "600000" )
			+ entry( "overworld", B, "3000000" ) );
		String out = Host.run( dir, ENABLE, "playtime time overview world" );
		assertTrue( out.contains( A + ": 10m" ), out );
		assertTrue( out.contains( B + ": 50m" ), out );
		assertFalse( Files.readString( dir.resolve( FILE ) ).contains( "the_nether\".\"player_time_manager:world" ), out );
	}
	
	/** FlatMapCodec: entries with a bad key or a bad value are left out and reported, the others load. */
	@Test
	void badEntriesAreSkipped( @TempDir Path dir ) throws Exception {
		Host.write( dir, FILE, entry( "overworld", "bad", "600000" ) + entry( "overworld", B, "\"x\"" )
			+ entry( "overworld", A, "600000" ) );
		String out = Host.run( dir, ENABLE, "playtime time overview world" );
		assertTrue( out.contains( A + ": 10m" ), out );
		assertFalse( out.contains( "[console]   " + B ), out );
		assertTrue( out.contains( "bad key" ) && out.contains( "Skipped the stored entry " + B ), out );
	}
}
