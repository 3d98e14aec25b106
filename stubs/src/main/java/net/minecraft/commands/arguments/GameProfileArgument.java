// Stand-in for the game's player profile argument (not served by any registry): @a, @s, or a name online or seen before.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

import org.jetbrains.annotations.NotNull;

public final class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
	
	/** Resolved when the command runs, as players come and go. */
	@FunctionalInterface
	public interface Result {
		
		@NotNull Collection<NameAndId> getNames( @NotNull CommandSourceStack source ) throws CommandSyntaxException;
	}
	
	public static @NotNull GameProfileArgument gameProfile() {
		return new GameProfileArgument();
	}
	
	@Override
	public @NotNull Result parse( @NotNull StringReader reader ) {
		String token = reader.readUntilSpace();
		return source -> names( source, token );
	}
	
	public static @NotNull Collection<NameAndId> getGameProfiles( @NotNull CommandContext<CommandSourceStack> context, @NotNull String name )
		throws CommandSyntaxException {
		return context.getArgument( name, Result.class ).getNames( context.getSource() );
	}
	
	private static @NotNull Collection<NameAndId> names( @NotNull CommandSourceStack source, @NotNull String token ) throws CommandSyntaxException {
		// Only the exact tokens @a and @s are treated as selectors, and anything else, such as @p
		// or @a[...], is looked up as a name; the game parses full selectors.
		if( token.equals( "@a" ) ) {
			List<NameAndId> all = source.getServer().getPlayerList().getPlayers().stream()
				.map( player -> new NameAndId( player.getGameProfile() ) ).toList();
			if( all.isEmpty() ) {
				throw new CommandSyntaxException( "No player was found" );
			}
			return all;
		}
		if( token.equals( "@s" ) ) {
			// From the console this throws the player-required error, where the game's @s gives no
			// player and reports that no player was found.
			return List.of( new NameAndId( source.getPlayerOrException().getGameProfile() ) );
		}
		ServerPlayer online = source.getServer().getPlayerList().getPlayerByName( token );
		if( online != null ) {
			return List.of( new NameAndId( online.getGameProfile() ) );
		}
		return List.of( source.getServer().services().nameToIdCache().get( token )
			.orElseThrow( () -> new CommandSyntaxException( "Unknown player" ) ) );
	}
}
