// Stand-in for the game's level (not served by any registry): a dimension of the world, holding attachments.
package net.minecraft.world.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.jetbrains.annotations.NotNull;

public abstract class Level extends AttachmentHolder {
	
	public static final @NotNull ResourceKey<Level> OVERWORLD = key( "minecraft:overworld" );
	
	public static final @NotNull ResourceKey<Level> NETHER = key( "minecraft:the_nether" );
	
	public static final @NotNull ResourceKey<Level> END = key( "minecraft:the_end" );
	
	private final @NotNull ResourceKey<Level> dimension;
	
	/**
	 * The game's constructor also takes level data, registry access, the dimension type and more;
	 * this stub keeps only the dimension key.
	 */
	protected Level( @NotNull ResourceKey<Level> _dimension ) {
		dimension = _dimension;
	}
	
	private static @NotNull ResourceKey<Level> key( @NotNull String id ) {
		return ResourceKey.create( Registries.DIMENSION, Identifier.parse( id ) );
	}
	
	public @NotNull ResourceKey<Level> dimension() {
		return dimension;
	}
}
