// Stand-in for the game's player list (not served by any registry): online players, ops, logins, logouts and respawns.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerList {
	
	private final @NotNull MinecraftServer server;
	
	private final @NotNull Path opsFile;
	
	private final @NotNull Path placesFile;
	
	private final @NotNull List<ServerPlayer> players = new ArrayList<>();
	
	private final @NotNull Map<UUID, NameAndId> ops = new LinkedHashMap<>();
	
	/** Where each player left: "dimension x y z yRot xRot gamemode". */
	private final @NotNull Map<UUID, String> places = new LinkedHashMap<>();
	
	public PlayerList( @NotNull MinecraftServer _server, @NotNull Path _opsFile, @NotNull Path _placesFile ) {
		server = _server;
		opsFile = _opsFile;
		placesFile = _placesFile;
		NameToIdCache.read( opsFile ).forEach( op -> ops.put( op.id(), op ) );
		try {
			if( Files.exists( placesFile ) ) {
				Files.readAllLines( placesFile ).stream().filter( line -> !line.isBlank() ).map( line -> line.split( " ", 2 ) )
					.forEach( parts -> places.put( UUID.fromString( parts[ 0 ] ), parts[ 1 ] ) );
			}
		} catch( IOException error ) {
			throw new UncheckedIOException( error );
		}
	}
	
	public @NotNull List<ServerPlayer> getPlayers() {
		return Collections.unmodifiableList( players );
	}
	
	public boolean isOp( @NotNull NameAndId player ) {
		return ops.containsKey( player.id() );
	}
	
	public @Nullable ServerPlayer getPlayerByName( @NotNull String name ) {
		return players.stream().filter( player -> player.getGameProfile().name().equalsIgnoreCase( name ) ).findFirst().orElse( null );
	}
	
	public void setOp( @NotNull NameAndId player, boolean op ) {
		if( op ) {
			ops.put( player.id(), player );
		} else {
			ops.remove( player.id() );
		}
		NameToIdCache.write( opsFile, ops.values() );
	}
	
	/** The UUID an offline-mode server gives a name. */
	public static @NotNull UUID offlineId( @NotNull String name ) {
		return UUID.nameUUIDFromBytes( ( "OfflinePlayer:" + name ).getBytes( StandardCharsets.UTF_8 ) );
	}
	
	public void join( @NotNull String name ) {
		// Every player gets the offline-mode UUID here, unlike an online-mode server, which takes
		// it from the account.
		GameProfile profile = new GameProfile( offlineId( name ), name );
		server.services().nameToIdCache().add( new NameAndId( profile ) );
		ServerPlayer player = placed( profile );
		players.add( player );
		MinecraftServer.print( "[host] joined " + name );
		NeoForge.EVENT_BUS.post( new PlayerEvent.PlayerLoggedInEvent( player ) );
	}
	
	/** A new player object where the player left, or at the world spawn. */
	private @NotNull ServerPlayer placed( @NotNull GameProfile profile ) {
		String place = places.get( profile.id() );
		String[] parts = place == null ? null : place.split( " " );
		Identifier dimension = parts == null ? null : Identifier.tryParse( parts[ 0 ] );
		ServerLevel level = dimension == null ? null : server.getLevel( ResourceKey.create( Registries.DIMENSION, dimension ) );
		if( level == null ) {
			LevelData.RespawnData spawn = server.getRespawnData();
			return new ServerPlayer( profile, server.getLevel( spawn.dimension() ), Vec3.atBottomCenterOf( spawn.pos() ), spawn.yaw(), spawn.pitch() );
		}
		ServerPlayer player = new ServerPlayer( profile, level,
			new Vec3( Double.parseDouble( parts[ 1 ] ), Double.parseDouble( parts[ 2 ] ), Double.parseDouble( parts[ 3 ] ) ),
			Float.parseFloat( parts[ 4 ] ), Float.parseFloat( parts[ 5 ] ) );
		player.setGameMode( GameType.byName( parts[ 6 ] ) );
		return player;
	}
	
	public void remove( @NotNull ServerPlayer player ) {
		if( !players.contains( player ) ) {
			return;
		}
		MinecraftServer.print( "[host] " + player.getGameProfile().name() + " left" );
		NeoForge.EVENT_BUS.post( new PlayerEvent.PlayerLoggedOutEvent( player ) );
		players.remove( player );
		// Only memory changes here and the file is written by save alone, unlike the game, which
		// writes each player's data as they leave.
		places.put( player.getUUID(), String.join( " ", player.level().dimension().identifier().toString(),
			String.valueOf( player.getX() ), String.valueOf( player.getY() ), String.valueOf( player.getZ() ),
			String.valueOf( player.getYRot() ), String.valueOf( player.getXRot() ), player.gameMode().getName() ) );
	}
	
	public void save() {
		StringBuilder text = new StringBuilder();
		places.forEach( ( id, place ) -> text.append( id ).append( ' ' ).append( place ).append( '\n' ) );
		try {
			Files.createDirectories( placesFile.getParent() );
			Files.writeString( placesFile, text );
		} catch( IOException error ) {
			throw new UncheckedIOException( error );
		}
	}
	
	/** Dies and comes back at once, as a new player object, where the game bus finally says. */
	public void respawn( @NotNull ServerPlayer player ) {
		TeleportTransition transition = NeoForge.EVENT_BUS.post(
			new PlayerRespawnPositionEvent( player, respawnTransition( player ), false ) ).getTeleportTransition();
		ServerPlayer reborn = new ServerPlayer( player.getGameProfile(), transition.newLevel(), transition.position(),
			transition.yRot(), transition.xRot() );
		reborn.restoreFrom( player );
		players.set( players.indexOf( player ), reborn );
		MinecraftServer.print( "[host] " + player.getGameProfile().name() + " respawned in "
			+ transition.newLevel().dimension().identifier() + " at " + MinecraftServer.coordinates( transition.position() ) );
		NeoForge.EVENT_BUS.post( new PlayerEvent.PlayerRespawnEvent( reborn ) );
	}
	
	/** At a respawn anchor that has a charge (using one unless forced), else at the world spawn. */
	private @NotNull TeleportTransition respawnTransition( @NotNull ServerPlayer player ) {
		ServerPlayer.RespawnConfig config = player.getRespawnConfig();
		if( config != null ) {
			LevelData.RespawnData data = config.respawnData();
			ServerLevel level = server.getLevel( data.dimension() );
			BlockState state = level == null ? null : level.getBlockState( data.pos() );
			// An anchor counts in any dimension here, unlike the game, where it works only in
			// dimensions that allow it, such as the Nether.
			if( state != null && state.getBlock() instanceof RespawnAnchorBlock
				&& ( config.forced() || state.getValue( RespawnAnchorBlock.CHARGE ) > 0 ) ) {
				if( !config.forced() ) {
					level.setBlock( data.pos(), state.setValue( RespawnAnchorBlock.CHARGE, state.getValue( RespawnAnchorBlock.CHARGE ) - 1 ), 3 );
				}
				BlockPos pos = data.pos();
				// This is always the block above the anchor's center, unlike the game, which looks
				// for a free spot around the anchor.
				return new TeleportTransition( level, new Vec3( pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5 ), Vec3.ZERO,
					data.yaw(), data.pitch(), TeleportTransition.DO_NOTHING );
			}
		}
		LevelData.RespawnData spawn = server.getRespawnData();
		return new TeleportTransition( server.getLevel( spawn.dimension() ), Vec3.atBottomCenterOf( spawn.pos() ), Vec3.ZERO,
			spawn.yaw(), spawn.pitch(), config != null, TeleportTransition.DO_NOTHING );
	}
}
