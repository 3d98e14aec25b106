// Stand-in for the mod loader's server hooks (not served by any registry): the server that currently runs.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class ServerLifecycleHooks {
	
	private static volatile @Nullable MinecraftServer currentServer;
	
	private ServerLifecycleHooks() {
	}
	
	public static @Nullable MinecraftServer getCurrentServer() {
		return currentServer;
	}
	
	public static void setCurrentServer( @Nullable MinecraftServer server ) {
		currentServer = server;
	}
}
