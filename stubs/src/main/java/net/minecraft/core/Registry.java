// Stand-in for the game's registry (not served by any registry): a small id to value map.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Registry<T> {
	
	private final @NotNull Map<Identifier, T> entries = new LinkedHashMap<>();
	
	public void register( @NotNull Identifier id, @NotNull T value ) {
		entries.put( id, value );
	}
	
	public @Nullable T get( @NotNull Identifier id ) {
		return entries.get( id );
	}
	
	public @Nullable Identifier getKey( @NotNull T value ) {
		return entries.entrySet().stream().filter( entry -> entry.getValue() == value )
			.map( Map.Entry::getKey ).findFirst().orElse( null );
	}
}
