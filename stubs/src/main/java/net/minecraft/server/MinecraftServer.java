// Stand-in for the game's server (not served by any registry): the three levels, players, ticks, start and stop.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameToIdCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.attachment.AttachmentFile;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
	
	private static final @NotNull DecimalFormat NUMBER = new DecimalFormat( "0.##", DecimalFormatSymbols.getInstance( Locale.ROOT ) );
	
	private final @NotNull Path worldDir;
	
	private final @NotNull ModLoader loader;
	
	private final @NotNull Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	
	private final @NotNull Services services;
	
	private final @NotNull PlayerList playerList;
	
	private final @NotNull CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	
	private final @NotNull Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	
	private @NotNull LevelData.RespawnData respawnData = new LevelData.RespawnData( Level.OVERWORLD, new BlockPos( 0, 64, 0 ), 0, 0 );
	
	private int tickCount;
	
	public MinecraftServer( @NotNull Path gameDir, @NotNull Path _worldDir, @NotNull ModLoader _loader ) {
		worldDir = _worldDir;
		loader = _loader;
		for( ResourceKey<Level> key : List.of( Level.OVERWORLD, Level.NETHER, Level.END ) ) {
			levels.put( key, new ServerLevel( this, key ) );
		}
		services = new Services( new NameToIdCache( gameDir.resolve( "usercache.txt" ) ) );
		playerList = new PlayerList( this, gameDir.resolve( "ops.txt" ), worldDir.resolve( "players.txt" ) );
		ServerLifecycleHooks.setCurrentServer( this );
	}
	
	/** Every line for the console's reader, flushed at once. */
	public static void print( @NotNull String line ) {
		System.out.println( line );
		System.out.flush();
	}
	
	/** "x y z" with two decimals at most. */
	public static @NotNull String coordinates( @NotNull Vec3 position ) {
		return NUMBER.format( position.x() ) + " " + NUMBER.format( position.y() ) + " " + NUMBER.format( position.z() );
	}
	
	public @NotNull Set<ResourceKey<Level>> levelKeys() {
		return levels.keySet();
	}
	
	public @Nullable ServerLevel getLevel( @NotNull ResourceKey<Level> key ) {
		return levels.get( key );
	}
	
	public @NotNull ServerLevel overworld() {
		return levels.get( Level.OVERWORLD );
	}
	
	public @NotNull PlayerList getPlayerList() {
		return playerList;
	}
	
	public @NotNull Services services() {
		return services;
	}
	
	public @NotNull CommandDispatcher<CommandSourceStack> dispatcher() {
		return dispatcher;
	}
	
	public @NotNull LevelData.RespawnData getRespawnData() {
		return respawnData;
	}
	
	public void setRespawnData( @NotNull LevelData.RespawnData data ) {
		respawnData = data;
	}
	
	public int getTickCount() {
		return tickCount;
	}
	
	/** Runs the task on the server thread in the next tick. */
	public void execute( @NotNull Runnable task ) {
		tasks.add( task );
	}
	
	private @NotNull Map<String, ServerLevel> levelsById() {
		Map<String, ServerLevel> byId = new LinkedHashMap<>();
		levels.forEach( ( key, level ) -> byId.put( key.identifier().toString(), level ) );
		return byId;
	}
	
	/**
	 * No ServerAboutToStartEvent is posted before these, unlike NeoForge, which fires one ahead of
	 * ServerStartingEvent.
	 */
	public void start() {
		loader.loadConfigs( worldDir );
		AttachmentFile.load( worldDir.resolve( "attachments.toml" ), levelsById() );
		NeoForge.EVENT_BUS.post( new RegisterCommandsEvent( dispatcher ) );
		NeoForge.EVENT_BUS.post( new ServerStartingEvent( this ) );
		NeoForge.EVENT_BUS.post( new ServerStartedEvent( this ) );
		print( "[host] started" );
	}
	
	public void tick() {
		tickCount++;
		for( Runnable task = tasks.poll(); task != null; task = tasks.poll() ) {
			task.run();
		}
		// Only the Post tick event is posted and no level or player is ticked, unlike the game,
		// which posts ServerTickEvent.Pre first and ticks every level.
		NeoForge.EVENT_BUS.post( new ServerTickEvent.Post( this ) );
		// The loader's stand-in for the config file watcher.
		if( tickCount % 20 == 0 ) {
			loader.checkConfigChanges();
		}
	}
	
	/**
	 * No ServerStoppedEvent follows, unlike NeoForge, which posts one once the server has shut
	 * down.
	 */
	public void stop() {
		NeoForge.EVENT_BUS.post( new ServerStoppingEvent( this ) );
		List.copyOf( playerList.getPlayers() ).forEach( playerList::remove );
		playerList.save();
		AttachmentFile.save( worldDir.resolve( "attachments.toml" ), levelsById() );
		ServerLifecycleHooks.setCurrentServer( null );
		print( "[host] stopped" );
	}
}
