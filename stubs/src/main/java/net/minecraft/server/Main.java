// Stand-in for the game's dedicated server start (not served by any registry): starts the server in the working directory and feeds it the console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.neoforged.fml.ModLoader;

import org.jetbrains.annotations.NotNull;

public final class Main {
	
	private static final long TICK_NANOS = 50_000_000L;
	
	private Main() {
	}
	
	/**
	 * The arguments are ignored here, unlike the game, which reads options such as the world name
	 * from them.
	 */
	public static void main( @NotNull String[] args ) throws IOException, InterruptedException {
		Path gameDir = Path.of( "" ).toAbsolutePath();
		Properties properties = new Properties();
		if( Files.isRegularFile( gameDir.resolve( "server.properties" ) ) ) {
			try( Reader reader = Files.newBufferedReader( gameDir.resolve( "server.properties" ) ) ) {
				properties.load( reader );
			}
		}
		ModLoader loader = ModLoader.load( gameDir );
		MinecraftServer server = new MinecraftServer( gameDir, gameDir.resolve( properties.getProperty( "level-name", "world" ) ), loader );
		server.start();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread( () -> {
			try( BufferedReader in = new BufferedReader( new InputStreamReader( System.in, StandardCharsets.UTF_8 ) ) ) {
				for( String line = in.readLine(); line != null; line = in.readLine() ) {
					lines.add( line );
				}
			} catch( IOException error ) {
				error.printStackTrace();
			}
			// The end of the input stops the server, after the lines before it.
			lines.add( "stop" );
		}, "Console reader" );
		reader.setDaemon( true );
		reader.start();
		ServerConsole console = new ServerConsole( server );
		long nextTick = System.nanoTime();
		while( true ) {
			if( server.getTickCount() >= console.resumeTick() ) {
				String line = lines.poll();
				if( line != null ) {
					if( !console.handle( line ) ) {
						break;
					}
					continue;
				}
			}
			// Ticks on the main thread, unlike the game, which runs its own server thread.
			server.tick();
			nextTick += TICK_NANOS;
			long sleep = nextTick - System.nanoTime();
			if( sleep > 0 ) {
				Thread.sleep( sleep / 1_000_000L, (int)( sleep % 1_000_000L ) );
			}
		}
		server.stop();
	}
}
