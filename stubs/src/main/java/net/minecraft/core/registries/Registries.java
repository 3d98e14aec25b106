// Stand-in for the game's registry keys (not served by any registry): the key of the dimension registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public final class Registries {
	
	public static final @NotNull ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey( Identifier.parse( "minecraft:dimension" ) );
	
	private Registries() {
	}
}
