// Stand-in for the mod loader's server tick events (not served by any registry): posted after each server tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.NotNull;

public abstract class ServerTickEvent extends Event {
	
	private final @NotNull MinecraftServer server;
	
	protected ServerTickEvent( @NotNull MinecraftServer _server ) {
		server = _server;
	}
	
	public @NotNull MinecraftServer getServer() {
		return server;
	}
	
	public static class Post extends ServerTickEvent {
		
		public Post( @NotNull MinecraftServer server ) {
			super( server );
		}
	}
}
