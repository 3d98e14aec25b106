package de.lanrezo.player_time_manager.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Copies a config file from the world's serverconfig folder to its syncedconfig folder,
 * if it doesn't exist there yet.
 */
public final class LegacyServerConfigMigration {
	
	
	private LegacyServerConfigMigration() {}
	
	/**
	 * @param gameDir game folder, containing the server.properties
	 * @param fileName config file name
	 * @return target of a performed copy, otherwise empty
	 */
	@NotNull
	public static Optional<Path> migrate( @NotNull Path gameDir, @NotNull String fileName ) throws IOException {
		
		Path serverProperties = gameDir.resolve( "server.properties" );
		// Without a server.properties there is no world folder to locate, so nothing is copied.
		if( !Files.isRegularFile( serverProperties ) ) {
			return Optional.empty();
		}
		Properties properties = new Properties();
		try( Reader reader = Files.newBufferedReader( serverProperties ) ) {
			properties.load( reader );
		}
		// A missing level-name falls back to "world".
		Path world = gameDir.resolve( properties.getProperty( "level-name", "world" ) );
		Path source = world.resolve( "serverconfig" ).resolve( fileName );
		Path target = world.resolve( "syncedconfig" ).resolve( fileName );
		// An existing target is never overwritten, so repeated calls copy at most once.
		if( Files.isRegularFile( source ) && !Files.exists( target ) ) {
			// The syncedconfig folder may not exist yet.
			Files.createDirectories( target.getParent() );
			Files.copy( source, target );
			return Optional.of( target );
		}
		return Optional.empty();
	}
}
