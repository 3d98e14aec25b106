/*
 * Bootstraps the mod by building the server config, registering its spec with the mod container
 * and wrapping it in a settings holder that the reload handler and the game event handler both
 * receive. Attachment types and the config reload handler go on the mod event bus. The gameplay
 * handler and the legacy attachment migration go on the NeoForge game bus.
 */
package de.lanrezo.player_time_manager;

import de.lanrezo.player_time_manager.config.ServerConfig;
import de.lanrezo.player_time_manager.config.ServerConfigRegistration;
import de.lanrezo.player_time_manager.config.SettingsHolder;
import de.lanrezo.player_time_manager.data.LegacyAttachmentMigration;
import de.lanrezo.player_time_manager.data.ModAttachmentTypes;
import de.lanrezo.player_time_manager.handlers.ConfigReloadHandler;
import de.lanrezo.player_time_manager.handlers.GameEventHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.NotNull;

@Mod( PlayerTimeManager.MODID )
public class PlayerTimeManager {
	
	
	@NotNull
	public static final String MODID = "player_time_manager";
	
	
	/**
	 * Mod entry point: registers the server config, the attachment types and the event handlers.
	 */
	public PlayerTimeManager( @NotNull IEventBus modEventBus, @NotNull ModContainer modContainer ) {
		
		ServerConfig serverConfig = new ServerConfig();
		ServerConfigRegistration.register( modContainer, serverConfig.getSpec() );
		// One holder instance is shared by both handlers constructed below, so they see the same
		// settings object.
		SettingsHolder settings = new SettingsHolder( serverConfig );
		ModAttachmentTypes.ATTACHMENT_TYPES.register( modEventBus );
		// Gets the same spec object that was registered with the container, so it handles events
		// for this config.
		modEventBus.register( new ConfigReloadHandler( settings, serverConfig.getSpec() ) );
		NeoForge.EVENT_BUS.register( new GameEventHandler( settings ) );
		NeoForge.EVENT_BUS.register( new LegacyAttachmentMigration() );
	}
}
