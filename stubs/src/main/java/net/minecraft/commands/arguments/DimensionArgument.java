// Stand-in for the game's dimension argument (not served by any registry): a dimension id, resolved to its level.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.NotNull;

public final class DimensionArgument implements ArgumentType<Identifier> {
	
	public static @NotNull DimensionArgument dimension() {
		return new DimensionArgument();
	}
	
	@Override
	public @NotNull Identifier parse( @NotNull StringReader reader ) throws CommandSyntaxException {
		// Takes the whole token up to the next space; the game reads only the characters allowed
		// in an id and leaves the rest to the parser.
		String text = reader.readUntilSpace();
		Identifier id = Identifier.tryParse( text );
		if( id == null ) {
			throw new CommandSyntaxException( "Invalid ID: " + text );
		}
		return id;
	}
	
	public static @NotNull ServerLevel getDimension( @NotNull CommandContext<CommandSourceStack> context, @NotNull String name )
		throws CommandSyntaxException {
		Identifier id = context.getArgument( name, Identifier.class );
		ServerLevel level = context.getSource().getServer().getLevel( ResourceKey.create( Registries.DIMENSION, id ) );
		if( level == null ) {
			throw new CommandSyntaxException( "Unknown dimension '" + id + "'" );
		}
		return level;
	}
}
