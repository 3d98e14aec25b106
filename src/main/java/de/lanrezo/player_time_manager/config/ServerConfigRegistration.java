/*
 * Registers the mod's server config spec as a SYNCED config under the file name
 * "<modid>-server.toml". Before that, LegacyServerConfigMigration may copy an existing world
 * config into the syncedconfig location, and the copied path is logged. A failing copy is only
 * logged as an error, and registration still goes ahead.
 */
package de.lanrezo.player_time_manager.config;

import com.mojang.logging.LogUtils;

import java.io.IOException;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

/**
 * Registers the server config as SYNCED config, after copying an existing world config to the
 * syncedconfig location.
 */
public final class ServerConfigRegistration {

	private static final @NotNull Logger LOGGER = LogUtils.getLogger();

	private ServerConfigRegistration() {}

	public static void register( @NotNull ModContainer modContainer, @NotNull IConfigSpec spec ) {

		String fileName = modContainer.getModId() + "-server.toml";

		try {
			// migrate returns an Optional of the copied file; an empty result means nothing was
			// copied, and nothing is logged.
			LegacyServerConfigMigration.migrate( FMLPaths.GAMEDIR.get(), fileName )
				.ifPresent( file -> LOGGER.info(
					"Copied the world config to {} (NeoForge 26.3 reads world configs from syncedconfig)", file
				) );
		} catch( IOException exception ) {
			LOGGER.error( "Could not copy the world config {} to syncedconfig", fileName, exception );
		}
		modContainer.registerConfig( ModConfig.Type.SYNCED, spec, fileName );
	}
}
