// Stand-in for the dedicated server's console (not served by any registry): runs commands and the host's test lines.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

public class ServerConsole {
	
	private static final @NotNull Logger LOGGER = LogUtils.getLogger();
	
	private final @NotNull MinecraftServer server;
	
	/** The tick before which no further line is read (set by wait). */
	private int resumeTick;
	
	public ServerConsole( @NotNull MinecraftServer _server ) {
		server = _server;
	}
	
	public int resumeTick() {
		return resumeTick;
	}
	
	/** False for stop. */
	public boolean handle( @NotNull String line ) {
		String input = line.strip();
		if( input.startsWith( "/" ) ) {
			input = input.substring( 1 );
		}
		if( input.isEmpty() || input.startsWith( "#" ) ) {
			return true;
		}
		String[] words = input.split( " +" );
		try {
			switch( words[ 0 ] ) {
				case "stop" -> {
					return false;
				}
				case "join" -> join( word( words, 1 ) );
				case "leave" -> players().remove( player( word( words, 1 ) ) );
				case "as" -> {
					ServerPlayer player = player( word( words, 1 ) );
					String[] parts = input.split( " +", 3 );
					String command = parts.length > 2 ? parts[ 2 ] : "";
					// Every op gets level 4 here, unlike the game, where each ops.json entry
					// carries its own level.
					run( new CommandSourceStack( server, player, players().isOp( new NameAndId( player.getGameProfile() ) ) ? 4 : 0 ),
						command.startsWith( "/" ) ? command.substring( 1 ) : command );
				}
				case "op", "deop" -> op( word( words, 1 ), words[ 0 ].equals( "op" ) );
				case "gamemode" -> gamemode( GameType.byName( word( words, 1 ) ), player( word( words, 2 ) ) );
				case "travel" -> travel( player( word( words, 1 ) ), level( word( words, 2 ) ), Arrays.copyOfRange( words, 3, words.length ) );
				// The player comes back at once, with no death, drops or death screen, unlike the
				// game's /kill command.
				case "kill" -> players().respawn( player( word( words, 1 ) ) );
				case "anchor" -> anchor( player( word( words, 1 ) ), Integer.parseInt( word( words, 2 ) ) );
				case "look" -> look( player( word( words, 1 ) ) );
				case "wait" -> resumeTick = server.getTickCount() + (int)Math.round( Double.parseDouble( word( words, 1 ) ) * 20 );
				default -> run( new CommandSourceStack( server, null, 4 ), input );
			}
		} catch( RuntimeException error ) {
			MinecraftServer.print( "[host] ERROR: " + error.getMessage() );
			LOGGER.debug( "Console line failed: {}", input, error );
		}
		return true;
	}
	
	private static @NotNull String word( @NotNull String[] words, int index ) {
		if( index >= words.length ) {
			throw new IllegalArgumentException( "Missing argument " + index + " in: " + String.join( " ", words ) );
		}
		return words[ index ];
	}
	
	private @NotNull PlayerList players() {
		return server.getPlayerList();
	}
	
	private @NotNull ServerPlayer player( @NotNull String name ) {
		ServerPlayer player = players().getPlayerByName( name );
		if( player == null ) {
			throw new IllegalArgumentException( name + " is not online" );
		}
		return player;
	}
	
	private @NotNull ServerLevel level( @NotNull String dimension ) {
		Identifier id = Identifier.tryParse( dimension );
		ServerLevel level = id == null ? null : server.getLevel( ResourceKey.create( Registries.DIMENSION, id ) );
		if( level == null ) {
			throw new IllegalArgumentException( "Unknown dimension " + dimension );
		}
		return level;
	}
	
	private void run( @NotNull CommandSourceStack source, @NotNull String command ) {
		try {
			server.dispatcher().execute( command, source );
		} catch( CommandSyntaxException error ) {
			source.sendFailure( Component.literal( error.getMessage() ) );
		} catch( RuntimeException error ) {
			source.sendFailure( Component.literal( String.valueOf( error.getMessage() ) ) );
			LOGGER.error( "Command failed: {}", command, error );
		}
	}
	
	private void join( @NotNull String name ) {
		if( players().getPlayerByName( name ) != null ) {
			throw new IllegalArgumentException( name + " is already online" );
		}
		players().join( name );
	}
	
	private void op( @NotNull String name, boolean op ) {
		ServerPlayer online = players().getPlayerByName( name );
		NameAndId player = online != null ? new NameAndId( online.getGameProfile() )
			: server.services().nameToIdCache().get( name ).orElseGet( () -> new NameAndId( PlayerList.offlineId( name ), name ) );
		players().setOp( player, op );
		MinecraftServer.print( "[console] Made " + player.name() + ( op ? " a server operator" : " no longer a server operator" ) );
	}
	
	private void gamemode( @NotNull GameType mode, @NotNull ServerPlayer player ) {
		player.setGameMode( mode );
		MinecraftServer.print( "[console] Set " + player.getGameProfile().name() + "'s game mode to " + mode.getName() );
	}
	
	/** Through a portal, with the riders brought to the player as passengers; they get off after the trip. */
	private void travel( @NotNull ServerPlayer player, @NotNull ServerLevel target, @NotNull String[] riders ) {
		String name = player.getGameProfile().name();
		String from = player.level().dimension().identifier().toString();
		if( target == player.level() ) {
			throw new IllegalArgumentException( name + " is already in " + from );
		}
		try {
			for( String riderName : riders ) {
				ServerPlayer rider = player( riderName );
				if( rider.teleport( new TeleportTransition( player.level(), player.position(), Vec3.ZERO, rider.getYRot(),
					rider.getXRot(), TeleportTransition.DO_NOTHING ) ) == null ) {
					throw new IllegalArgumentException( riderName + " could not get to " + name );
				}
				player.addPassenger( rider );
			}
			BlockPos arrival = target.dimension().equals( Level.END ) ? ServerLevel.END_SPAWN_POINT : target.getSharedSpawnPos();
			ServerPlayer arrived = player.teleport( new TeleportTransition( target, Vec3.atBottomCenterOf( arrival ), Vec3.ZERO,
				player.getYRot(), player.getXRot(), TeleportTransition.DO_NOTHING ) );
			MinecraftServer.print( arrived == null ? "[host] " + name + " stayed in " + from + " (trip cancelled)"
				: "[host] " + name + " travelled to " + target.dimension().identifier() );
		} finally {
			player.ejectPassengers();
		}
	}
	
	private void anchor( @NotNull ServerPlayer player, int charge ) {
		BlockPos pos = BlockPos.containing( player.getX(), player.getY(), player.getZ() );
		player.level().setBlock( pos, new RespawnAnchorBlock().defaultBlockState().setValue( RespawnAnchorBlock.CHARGE, charge ), 3 );
		player.setRespawnConfig( new ServerPlayer.RespawnConfig(
			new LevelData.RespawnData( player.level().dimension(), pos, player.getYRot(), player.getXRot() ), false ) );
		MinecraftServer.print( "[host] " + player.getGameProfile().name() + " placed a respawn anchor with charge " + charge + " in "
			+ player.level().dimension().identifier() + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ() );
	}
	
	private void look( @NotNull ServerPlayer player ) {
		String prefix = "[" + player.getGameProfile().name() + "] look: ";
		MinecraftServer.print( prefix + "dimension=" + player.level().dimension().identifier() + " pos="
			+ MinecraftServer.coordinates( player.position() ) + " gamemode=" + player.gameMode().getName() );
		for( ServerBossEvent bar : ServerBossEvent.shownTo( player.getUUID() ) ) {
			MinecraftServer.print( prefix + "bossbar \"" + bar.getName().getString() + "\" progress="
				+ String.format( Locale.ROOT, "%.2f", bar.getProgress() ) + " color=" + bar.getColor() );
		}
		if( player.overlay() != null ) {
			MinecraftServer.print( prefix + "actionbar \"" + player.overlay() + "\"" );
		}
		ServerPlayer.RespawnConfig respawn = player.getRespawnConfig();
		ServerLevel level = respawn == null ? null : server.getLevel( respawn.respawnData().dimension() );
		BlockState state = level == null ? null : level.getBlockState( respawn.respawnData().pos() );
		if( state != null && state.getBlock() instanceof RespawnAnchorBlock ) {
			MinecraftServer.print( prefix + "anchor charge=" + state.getValue( RespawnAnchorBlock.CHARGE ) );
		}
	}
}
