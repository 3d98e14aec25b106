// Stand-in for the game's player connection (not served by any registry): prints what the client would get.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.NotNull;

public class ServerGamePacketListenerImpl {
	
	private final @NotNull ServerPlayer player;
	
	public ServerGamePacketListenerImpl( @NotNull ServerPlayer _player ) {
		player = _player;
	}
	
	/**
	 * Every packet but a sound is dropped in this stub.
	 */
	public void send( @NotNull Object packet ) {
		if( packet instanceof ClientboundSoundPacket sound ) {
			MinecraftServer.print( "[" + player.getGameProfile().name() + "] sound: " + sound.sound().location() );
		}
	}
	
	public void disconnect( @NotNull Component reason ) {
		MinecraftServer.print( "[" + player.getGameProfile().name() + "] kicked: " + reason.getString() );
		player.level().getServer().getPlayerList().remove( player );
	}
}
