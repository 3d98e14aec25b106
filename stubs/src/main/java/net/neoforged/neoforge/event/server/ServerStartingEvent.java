// Stand-in for the mod loader's server starting event (not served by any registry): posted when levels are loaded, before the server has started.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.NotNull;

public class ServerStartingEvent extends ServerLifecycleEvent {
	
	public ServerStartingEvent( @NotNull MinecraftServer server ) {
		super( server );
	}
}
