// Stand-in for the mod loader's server stopping event (not served by any registry): posted when the server begins to stop.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.NotNull;

public class ServerStoppingEvent extends ServerLifecycleEvent {
	
	public ServerStoppingEvent( @NotNull MinecraftServer server ) {
		super( server );
	}
}
