package de.lanrezo.player_time_manager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerConsole;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.players.PlayerList;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostJobsTest {
	
	private static final String SYNCED = "world/syncedconfig/player_time_manager-server.toml";
	
	/** J1: the host constructs the mod, its SYNCED config is written in the world, /playtime answers a player. */
	@Test
	void modStarts( @TempDir Path dir ) throws Exception {
		String out = Host.run( dir, "join Alex", "as Alex playtime" );
		assertTrue( out.contains( "Loaded mod player_time_manager" ), out );
		assertTrue( out.contains( "[Alex] No playtime limit applies to you." ), out );
		assertTrue( Files.readString( dir.resolve( SYNCED ) ).contains( "command_permission_level = 3" ), out );
	}
	
	/** J2: the world's serverconfig file (level-name from server.properties) is copied once and used; an edited copy stays. */
	@Test
	void legacyConfigCopiedOnce( @TempDir Path dir ) throws Exception {
		Host.write( dir, "server.properties", "level-name=w\n" );
		Host.write( dir, "w/serverconfig/player_time_manager-server.toml", "[world]\nenabled = true\nlimit = \"3h\"\n" );
		String out = Host.run( dir, "join Alex", "playtime time get Alex" );
		assertTrue( out.contains( "Copied the world config" ), out );
		assertTrue( out.contains( "[console] Alex has 3h left in World." ), out );
		Path synced = dir.resolve( "w/syncedconfig/player_time_manager-server.toml" );
		Files.writeString( synced, Files.readString( synced ).replace( "\"3h\"", "\"4h\"" ) );
		out = Host.run( dir, "playtime config world limit" );
		assertFalse( out.contains( "Copied" ), out );
		assertTrue( out.contains( "[console] world.limit = 4h" ), out );
	}
	
	/** J4: the file edited while the server runs is reloaded; its command_permission_level 0 opens the admin commands (J25). */
	@Test
	void editedConfigReloads( @TempDir Path dir ) throws Exception {
		// usercache.txt is written at the join, so the edit comes after the start and after the first two lines.
		Thread editor = new Thread( () -> {
			try {
				while( !Files.exists( dir.resolve( "usercache.txt" ) ) ) {
					Thread.sleep( 20 );
				}
				Host.write( dir, SYNCED, "[general]\ncommand_permission_level = 0\n[world]\nenabled = true\n" );
			} catch( Exception error ) {
				throw new IllegalStateException( error );
			}
		} );
		editor.setDaemon( true );
		editor.start();
		String out = Host.run( dir, "join Bob", "as Bob playtime config world limit", "as Bob playtime", "wait 2",
			"as Bob playtime config world limit", "as Bob playtime" );
		assertTrue( out.contains( "[Bob] ERROR: Unknown or incomplete command: playtime config world limit" ), out );
		assertTrue( out.contains( "[Bob] No playtime limit applies to you." ), out );
		assertTrue( out.contains( "[Bob] world.limit = 2h" ), out );
		assertTrue( out.contains( "[Bob]   World: " ), out );
	}
	
	/** J25: below command_permission_level each admin subcommand is refused; an op may use them. */
	@Test
	void adminNeedsPermissionLevel( @TempDir Path dir ) throws Exception {
		String out = Host.run( dir, "join Bob", "as Bob playtime time get Bob world", "as Bob playtime config world limit",
			"as Bob playtime players limited list", "op Bob", "as Bob playtime time get Bob world",
			"as Bob playtime config world limit", "as Bob playtime players limited list" );
		for( String command : new String[] { "time get Bob world", "config world limit", "players limited list" } ) {
			assertTrue( out.contains( "[Bob] ERROR: Unknown or incomplete command: playtime " + command ), out );
		}
		assertTrue( out.contains( "[Bob] ERROR: World has no active time limit." ), out );
		assertTrue( out.contains( "[Bob] world.limit = 2h" ), out );
		assertTrue( out.contains( "[Bob] Players on the limited list: -" ), out );
	}
	
	/** J28: stop hides every boss bar; the host prints nothing at that point, so it runs in this JVM to see the bars. */
	@Test
	void stopHidesBossbars( @TempDir Path dir ) {
		MinecraftServer server = new MinecraftServer( dir, dir.resolve( "world" ), ModLoader.load( dir ) );
		server.start();
		ServerConsole console = new ServerConsole( server );
		console.handle( "playtime config world enabled true" );
		console.handle( "join Alex" );
		for( int i = 0; i < 20; i++ ) {
			server.tick();
		}
		UUID alex = PlayerList.offlineId( "Alex" );
		assertFalse( ServerBossEvent.shownTo( alex ).isEmpty() );
		server.stop();
		assertTrue( ServerBossEvent.shownTo( alex ).isEmpty() );
	}
}
