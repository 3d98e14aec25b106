// Stand-in for the game's namespaced id (not served by any registry): "namespace:path" ids of dimensions, sounds and registry entries.
package net.minecraft.resources;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record Identifier( @NotNull String namespace, @NotNull String path ) {
	
	/** Null when the text is no valid id; a missing namespace is the game's own. */
	public static @Nullable Identifier tryParse( @NotNull String text ) {
		int colon = text.indexOf( ':' );
		String namespace = colon < 0 ? "minecraft" : text.substring( 0, colon );
		String path = text.substring( colon + 1 );
		return namespace.matches( "[a-z0-9_.-]+" ) && path.matches( "[a-z0-9_./-]+" ) ? new Identifier( namespace, path ) : null;
	}
	
	public static @NotNull Identifier parse( @NotNull String text ) {
		Identifier id = tryParse( text );
		if( id == null ) {
			throw new IllegalArgumentException( "Invalid id: " + text );
		}
		return id;
	}
	
	public static @NotNull Identifier fromNamespaceAndPath( @NotNull String namespace, @NotNull String path ) {
		return parse( namespace + ":" + path );
	}
	
	@Override
	public @NotNull String toString() {
		return namespace + ":" + path;
	}
}
