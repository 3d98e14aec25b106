package de.lanrezo.player_time_manager.config;

import com.mojang.logging.LogUtils;

import de.lanrezo.player_time_manager.config.resolved.ResolvedSettings;

import java.time.ZoneId;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Owns the server config and the current resolved settings.
 */
public class SettingsHolder {

	private static final @NotNull Logger LOGGER = LogUtils.getLogger();

	private final @NotNull ServerConfig config;

	/**
	 * volatile so a settings object swapped in by reload is seen whole by other threads without
	 * locking.
	 */
	private volatile @Nullable ResolvedSettings current;

	public SettingsHolder( @NotNull ServerConfig config ) {

		this.config = config;
	}

	public @NotNull ServerConfig config() {

		return config;
	}

	/**
	 * Are the settings loaded yet (reload was called at least once).
	 */
	public boolean isLoaded() {

		return current != null;
	}

	public @NotNull ResolvedSettings current() {

		// Read once into a local so the null check and the return use the same instance even if
		// reload runs concurrently.
		ResolvedSettings settings = current;
		if( settings == null ) {
			throw new IllegalStateException( "Player Time Manager settings are not loaded yet" );
		}
		return settings;
	}

	/**
	 * Resolves the raw settings into runtime settings and logs the problems of
	 * the resolved settings.
	 *
	 * @param server the running server (its dimension ids are used to check the dimension entries)
	 * @return the problems of the resolved settings
	 */
	public @NotNull List<@NotNull String> reload( @NotNull MinecraftServer server ) {

		// Ids as strings such as "minecraft:the_nether", matched against the dimension entries.
		Set<@NotNull String> knownDimensions = server.levelKeys()
			.stream()
			.map( ResourceKey::identifier )
			.map( Identifier::toString )
			.collect( Collectors.toSet() );
		ResolvedSettings settings = SettingsResolver.resolve(
			config.read(), knownDimensions, ZoneId.systemDefault()
		);
		// The settings become current even when problems were found; problems are only logged and
		// returned.
		current = settings;
		settings.problems().forEach( problem -> LOGGER.warn( "Player Time Manager config: {}", problem ) );
		LOGGER.info( "Player Time Manager settings loaded ({} problem(s))", settings.problems().size() );
		return settings.problems();
	}
}
