// Stand-in for the mod loader's server lifecycle events (not served by any registry): an event about the server.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.NotNull;

public abstract class ServerLifecycleEvent extends Event {
	
	private final @NotNull MinecraftServer server;
	
	protected ServerLifecycleEvent( @NotNull MinecraftServer _server ) {
		server = _server;
	}
	
	public @NotNull MinecraftServer getServer() {
		return server;
	}
}
