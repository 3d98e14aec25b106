// Stand-in for the game's command source (not served by any registry): the console or a player, with a permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
	
	private final @NotNull MinecraftServer server;
	
	/** Null for the console. */
	private final @Nullable ServerPlayer player;
	
	private final int permissionLevel;
	
	public CommandSourceStack( @NotNull MinecraftServer _server, @Nullable ServerPlayer _player, int _permissionLevel ) {
		server = _server;
		player = _player;
		permissionLevel = _permissionLevel;
	}
	
	public @NotNull MinecraftServer getServer() {
		return server;
	}
	
	public @Nullable ServerPlayer getPlayer() {
		return player;
	}
	
	public @NotNull ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if( player == null ) {
			throw new CommandSyntaxException( "A player is required to run this command here" );
		}
		return player;
	}
	
	public int permissionLevel() {
		return permissionLevel;
	}
	
	/**
	 * The allowLogging argument is ignored, so the message only reaches this source; in the game,
	 * setting it also relays the message to operators and the server log.
	 */
	public void sendSuccess( @NotNull Supplier<Component> message, boolean allowLogging ) {
		sendSystemMessage( message.get() );
	}
	
	/**
	 * Always printed to the server output, even when a player ran the command, so the player never
	 * sees it; the game sends failures to the source as red chat text.
	 */
	public void sendFailure( @NotNull Component message ) {
		MinecraftServer.print( "[" + ( player == null ? "console" : player.getGameProfile().name() ) + "] ERROR: " + message.getString() );
	}
	
	public void sendSystemMessage( @NotNull Component message ) {
		if( player != null ) {
			player.sendSystemMessage( message );
		} else {
			MinecraftServer.print( "[console] " + message.getString() );
		}
	}
}
