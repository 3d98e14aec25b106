// Stand-in for the game's server level (not served by any registry): a loaded dimension with its blocks and attachments.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class ServerLevel extends Level {
	
	/** Where the End's obsidian platform lets players stand. */
	public static final @NotNull BlockPos END_SPAWN_POINT = new BlockPos( 100, 49, 0 );
	
	private static final @NotNull BlockState AIR = new Block().defaultBlockState();
	
	private final @NotNull MinecraftServer server;
	
	/** Only placed blocks; every other position holds air. */
	private final @NotNull Map<BlockPos, BlockState> blocks = new HashMap<>();
	
	public ServerLevel( @NotNull MinecraftServer _server, @NotNull ResourceKey<Level> dimension ) {
		super( dimension );
		server = _server;
	}
	
	public @NotNull MinecraftServer getServer() {
		return server;
	}
	
	public @NotNull BlockState getBlockState( @NotNull BlockPos pos ) {
		return blocks.getOrDefault( pos, AIR );
	}
	
	public boolean setBlock( @NotNull BlockPos pos, @NotNull BlockState state, int flags ) {
		blocks.put( pos, state );
		return true;
	}
	
	public @NotNull BlockPos getSharedSpawnPos() {
		return new BlockPos( 0, 64, 0 );
	}
}
