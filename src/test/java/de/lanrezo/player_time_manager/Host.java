package de.lanrezo.player_time_manager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the stand-in server with the mod, as the README's start command does, in a game directory of the test.
 */
public final class Host {
	
	private Host() {
	}
	
	/**
	 * Feeds the console lines to a fresh server process in the given game directory and returns all it printed.
	 */
	@NotNull
	public static String run( @NotNull Path gameDir, @NotNull String... lines ) throws IOException, InterruptedException {
		Path log = Files.createTempFile( "host", ".log" );
		String classPath = Path.of( "target/classes" ).toAbsolutePath() + java.io.File.pathSeparator
			+ Files.readString( Path.of( "target/classpath.txt" ) ).trim();
		Process process = new ProcessBuilder(
			Path.of( System.getProperty( "java.home" ), "bin", "java" ).toString(),
			"-cp", classPath, "net.minecraft.server.Main"
		).directory( gameDir.toFile() ).redirectErrorStream( true ).redirectOutput( log.toFile() ).start();
		process.getOutputStream().write( ( String.join( "\n", lines ) + "\n" ).getBytes( StandardCharsets.UTF_8 ) );
		process.getOutputStream().close();
		// A hung server is ended after a minute, so its output still reaches the failing assertion.
		if( !process.waitFor( 60, TimeUnit.SECONDS ) ) {
			process.destroyForcibly();
		}
		return Files.readString( log );
	}
	
	/**
	 * Writes a file of the game directory, creating its folders.
	 */
	@NotNull
	public static Path write( @NotNull Path gameDir, @NotNull String file, @NotNull String text ) throws IOException {
		Path path = gameDir.resolve( file );
		Files.createDirectories( path.getParent() );
		return Files.writeString( path, text );
	}
}
