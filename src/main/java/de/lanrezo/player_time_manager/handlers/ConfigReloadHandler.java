/*
 * Reapplies settings when the mod's own config file is reloaded while a server is running.
 */
package de.lanrezo.player_time_manager.handlers;

import de.lanrezo.player_time_manager.config.SettingsHolder;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.NotNull;

public class ConfigReloadHandler {
	
	@NotNull
	private final SettingsHolder settings;
	
	@NotNull
	private final ModConfigSpec spec;
	
	public ConfigReloadHandler( @NotNull SettingsHolder _settings, @NotNull ModConfigSpec _spec ) {
		settings = _settings;
		spec = _spec;
	}
	
	@SubscribeEvent
	public void handleReloading( @NotNull ModConfigEvent.Reloading event ) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		// Reloads of other config files, reloads with no server, and reloads before settings were
		// first loaded are ignored.
		if( event.getConfig().getSpec() == spec && server != null && settings.isLoaded() ) {
			// The reload is handed to the server thread so settings never change in the middle of
			// a tick.
			server.execute( () -> settings.reload( server ) );
		}
	}
}
