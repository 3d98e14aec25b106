// Stand-in for the game's server-side player (not served by any registry): game mode, messages, respawn point and teleports.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
	
	public record RespawnConfig( @NotNull LevelData.RespawnData respawnData, boolean forced ) {
	}
	
	public final @NotNull ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl( this );
	
	private final @NotNull Random random = new Random();
	
	private @NotNull GameType gameMode = GameType.SURVIVAL;
	
	private @Nullable RespawnConfig respawnConfig;
	
	/** The last action bar text, for look. */
	private @Nullable String overlay;
	
	public ServerPlayer( @NotNull GameProfile profile, @NotNull ServerLevel level, @NotNull Vec3 position, float yRot, float xRot ) {
		super( profile, level, position, yRot, xRot );
	}
	
	@Override
	public @NotNull ServerLevel level() {
		return (ServerLevel)super.level();
	}
	
	public @NotNull Random getRandom() {
		return random;
	}
	
	public boolean isCreative() {
		return gameMode == GameType.CREATIVE;
	}
	
	public boolean isSpectator() {
		return gameMode == GameType.SPECTATOR;
	}
	
	public @NotNull GameType gameMode() {
		return gameMode;
	}
	
	public void setGameMode( @NotNull GameType mode ) {
		gameMode = mode;
	}
	
	public @Nullable RespawnConfig getRespawnConfig() {
		return respawnConfig;
	}
	
	public void setRespawnConfig( @Nullable RespawnConfig config ) {
		respawnConfig = config;
	}
	
	/** What a respawned player keeps from the one that died. */
	public void restoreFrom( @NotNull ServerPlayer old ) {
		gameMode = old.gameMode;
		respawnConfig = old.respawnConfig;
	}
	
	public void sendSystemMessage( @NotNull Component message ) {
		MinecraftServer.print( "[" + getGameProfile().name() + "] " + message.getString() );
	}
	
	public void sendOverlayMessage( @NotNull Component message ) {
		overlay = message.getString();
	}
	
	public @Nullable String overlay() {
		return overlay;
	}
	
	/** A change of dimension asks the game bus first; null when that trip was cancelled. */
	public @Nullable ServerPlayer teleport( @NotNull TeleportTransition transition ) {
		if( transition.newLevel() != level()
			&& NeoForge.EVENT_BUS.post( new EntityTravelToDimensionEvent( this, transition.newLevel().dimension() ) ).isCanceled() ) {
			return null;
		}
		// The transition's motion is ignored here, unlike the game, which sets it on the player.
		moveTo( transition.newLevel(), transition.position(), transition.yRot(), transition.xRot() );
		transition.postTeleportTransition().onTransition( this );
		return this;
	}
}
