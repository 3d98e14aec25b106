/*
 * Checks TargetResolver, which maps a TargetSpec to a Destination for one player, and the two
 * rules of AnchorRefund. The predicate passed to resolve refuses dimension ids; an unusable,
 * refused or missing target falls back to the world spawn.
 */
package de.lanrezo.player_time_manager.teleport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import de.lanrezo.player_time_manager.config.TargetPosition;
import de.lanrezo.player_time_manager.config.resolved.TargetSpec;

import java.nio.file.Path;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeleportRulesTest {
	
	private static final String END = "minecraft:the_end";
	
	/** A position keeps its rotation or takes the player's; defaults are the world spawn and the End platform; unusable targets give the world spawn. */
	@Test
	void targetResolution( @TempDir Path dir ) {
		MinecraftServer server = new MinecraftServer( dir, dir, null );
		ServerLevel overworld = server.overworld();
		ServerLevel end = server.getLevel( Level.END );
		// Player in the End facing yaw 30, pitch 10; these angles reappear wherever a target gives
		// no rotation of its own.
		ServerPlayer player = new ServerPlayer( new GameProfile( UUID.randomUUID(), "Alex" ), end, Vec3.ZERO, 30, 10 );
		Predicate<String> none = id -> false;
		server.setRespawnData( new LevelData.RespawnData( Level.OVERWORLD, new BlockPos( 7, 70, 7 ), 180, 5 ) );
		// The world spawn block 7,70,7 becomes the block centre 7.5 and 7.5 for x and z, with y
		// unchanged and the spawn's own angles 180 and 5.
		Destination spawn = new Destination( overworld, new Vec3( 7.5, 70, 7.5 ), 180, 5 );
		
		assertEquals( new Destination( end, new Vec3( 1, 2, 3 ), 90, 45 ),
			TargetResolver.resolve( server, player, new TargetSpec( END, new TargetPosition( 1, 2, 3, 90f, 45f ) ), none ) );
		assertEquals( new Destination( end, new Vec3( 1, 2, 3 ), 30, 10 ),
			TargetResolver.resolve( server, player, new TargetSpec( END, new TargetPosition( 1, 2, 3, null, null ) ), none ) );
		// The End with no position gives the fixed platform point 100.5, 49, 0.5 with the player's
		// angles.
		assertEquals( new Destination( end, new Vec3( 100.5, 49, 0.5 ), 30, 10 ),
			TargetResolver.resolve( server, player, new TargetSpec( END, null ), none ) );
		assertEquals( spawn, TargetResolver.resolve( server, player, new TargetSpec( "minecraft:overworld", null ), none ) );
		// A missing level, a refused dimension and no target at all.
		assertEquals( spawn, TargetResolver.resolve( server, player, new TargetSpec( "x:y", new TargetPosition( 1, 2, 3, null, null ) ), none ) );
		// The End level exists, yet the refusing predicate still sends the player to the world
		// spawn.
		assertEquals( spawn, TargetResolver.resolve( server, player, new TargetSpec( END, null ), END::equals ) );
		assertEquals( spawn, TargetResolver.resolve( server, player, null, none ) );
		
		// A world spawn outside the Overworld: the Overworld's own spawn, also when that world spawn is refused.
		server.setRespawnData( new LevelData.RespawnData( Level.END, new BlockPos( 7, 70, 7 ), 180, 5 ) );
		// With the world spawn set in the End, the Overworld's own spawn is used instead: 0.5, 64,
		// 0.5 with the player's angles, not 180 and 5.
		Destination overworldSpawn = new Destination( overworld, new Vec3( 0.5, 64, 0.5 ), 30, 10 );
		assertEquals( overworldSpawn, TargetResolver.resolve( server, player, new TargetSpec( "minecraft:overworld", null ), none ) );
		assertEquals( overworldSpawn, TargetResolver.worldSpawn( server, player, END::equals ) );
	}
	
	/** A charge is refunded only when vanilla used one; the refund stops at four. */
	@Test
	void anchorRefund() {
		// Needed only when the first flag is true and the other three are false, as these five
		// cases show.
		assertTrue( AnchorRefund.isNeeded( true, false, false, false ) );
		assertFalse( AnchorRefund.isNeeded( false, false, false, false ) );
		assertFalse( AnchorRefund.isNeeded( true, true, false, false ) );
		assertFalse( AnchorRefund.isNeeded( true, false, true, false ) );
		assertFalse( AnchorRefund.isNeeded( true, false, false, true ) );
		// No charge becomes one, and four stays four.
		assertEquals( 1, AnchorRefund.refundedCharge( 0 ) );
		assertEquals( 4, AnchorRefund.refundedCharge( 4 ) );
	}
}
