// Stand-in for the mod loader's server started event (not served by any registry): posted when the server has started.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.NotNull;

public class ServerStartedEvent extends ServerLifecycleEvent {
	
	public ServerStartedEvent( @NotNull MinecraftServer server ) {
		super( server );
	}
}
