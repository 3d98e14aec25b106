// Stand-in for the mod loader (not served by any registry): finds and constructs the mods, loads and watches their SYNCED configs.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
	
	private static final @NotNull Logger LOGGER = LoggerFactory.getLogger( ModLoader.class );
	
	private final @NotNull List<ModContainer> containers = new ArrayList<>();
	
	private @Nullable Path configDir;
	
	private ModLoader() {}
	
	public static @NotNull ModLoader load( @NotNull Path gameDir ) {
		FMLPaths.setGameDir( gameDir );
		ModLoader loader = new ModLoader();
		ClassLoader classLoader = ModLoader.class.getClassLoader();
		try {
			for( URL url : Collections.list( classLoader.getResources( "META-INF/neoforge.mods.toml" ) ) ) {
				URI uri = url.toURI();
				if( "jar".equals( uri.getScheme() ) ) {
					FileSystems.newFileSystem( uri, Map.of() );
				}
				Path toml = Path.of( uri );
				List<Config> mods;
				try( Reader reader = Files.newBufferedReader( toml ) ) {
					mods = new TomlParser().parse( reader ).get( "mods" );
				}
				for( Config mod : mods ) {
					loader.construct( mod.get( "modId" ), toml.getParent().getParent(), classLoader );
				}
			}
		} catch( IOException | URISyntaxException | ReflectiveOperationException exception ) {
			throw new IllegalStateException( "Could not load the mods", exception );
		}
		return loader;
	}
	
	private void construct( @NotNull String modId, @NotNull Path root, @NotNull ClassLoader classLoader )
		throws IOException, ReflectiveOperationException {
		List<String> names;
		try( Stream<Path> files = Files.walk( root ) ) {
			// module-info, package-info and META-INF entries are no loadable classes.
			names = files.map( file -> root.relativize( file ).toString() )
				.filter( name -> name.endsWith( ".class" ) && !name.contains( "-" ) )
				.map( name -> name.substring( 0, name.length() - 6 ).replace( root.getFileSystem().getSeparator(), "." ) )
				.toList();
		}
		for( String name : names ) {
			Class<?> type = Class.forName( name, false, classLoader );
			Mod mod = type.getAnnotation( Mod.class );
			if( mod != null && mod.value().equals( modId ) ) {
				ModContainer container = new ModContainer( modId, BusBuilder.builder().build() );
				Constructor<?> constructor = type.getConstructors()[ 0 ];
				Class<?>[] parameters = constructor.getParameterTypes();
				Object[] arguments = new Object[ parameters.length ];
				for( int i = 0; i < parameters.length; i++ ) {
					// Every parameter that is not IEventBus gets the container; NeoForge also
					// accepts a Dist parameter, which here would get the container and fail.
					arguments[ i ] = parameters[ i ] == IEventBus.class ? container.getEventBus() : container;
				}
				constructor.newInstance( arguments );
				containers.add( container );
				LOGGER.info( "Loaded mod {} ({})", modId, name );
				return;
			}
		}
		throw new IllegalStateException( "No @Mod class for " + modId + " in " + root );
	}
	
	/**
	 * Loads every SYNCED config from {@code <worldDir>/syncedconfig} and posts the loading events.
	 */
	public void loadConfigs( @NotNull Path worldDir ) {
		configDir = worldDir.resolve( "syncedconfig" );
		loadSynced( false );
	}
	
	/**
	 * Reloads every loaded config whose file changed on disk and posts the reloading events.
	 */
	public void checkConfigChanges() {
		// Reloads only when called, unlike NeoForge, which watches config files and reloads
		// changed ones on its own.
		loadSynced( true );
	}
	
	private void loadSynced( boolean onlyChanged ) {
		for( ModContainer container : containers ) {
			for( ModConfig config : container.getConfigs() ) {
				ModConfigSpec spec = (ModConfigSpec)config.getSpec();
				if( config.getType() != ModConfig.Type.SYNCED || onlyChanged && !spec.isChanged() ) {
					continue;
				}
				try {
					spec.load( configDir.resolve( config.getFileName() ) );
				} catch( ParsingException exception ) {
					// A file broken while the server runs keeps the old values until its next change.
					if( !onlyChanged ) {
						throw exception;
					}
					LOGGER.error( "Could not reload the config {}", config.getFileName(), exception );
					continue;
				}
				container.getEventBus().post(
					onlyChanged ? new ModConfigEvent.Reloading( config ) : new ModConfigEvent.Loading( config )
				);
			}
		}
	}
}
