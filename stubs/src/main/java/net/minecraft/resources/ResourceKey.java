// Stand-in for the game's registry key (not served by any registry): an id together with the id of its registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

import org.jetbrains.annotations.NotNull;

public record ResourceKey<T>( @NotNull Identifier registry, @NotNull Identifier identifier ) {
	
	public static <T> @NotNull ResourceKey<T> create( @NotNull ResourceKey<? extends Registry<T>> registryKey, @NotNull Identifier id ) {
		return new ResourceKey<>( registryKey.identifier(), id );
	}
	
	public static <T> @NotNull ResourceKey<Registry<T>> createRegistryKey( @NotNull Identifier id ) {
		return new ResourceKey<>( Identifier.parse( "minecraft:root" ), id );
	}
}
