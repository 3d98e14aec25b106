// Stand-in for the game's user cache (not served by any registry): every player that ever joined, kept in a text file.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class NameToIdCache {
	
	private final @NotNull Path file;
	
	private final @NotNull Map<UUID, NameAndId> entries = new LinkedHashMap<>();
	
	public NameToIdCache( @NotNull Path _file ) {
		file = _file;
		read( file ).forEach( entry -> entries.put( entry.id(), entry ) );
	}
	
	public @NotNull Optional<NameAndId> get( @NotNull UUID id ) {
		return Optional.ofNullable( entries.get( id ) );
	}
	
	public @NotNull Optional<NameAndId> get( @NotNull String name ) {
		return entries.values().stream().filter( entry -> entry.name().equalsIgnoreCase( name ) ).findFirst();
	}
	
	/**
	 * Entries never expire here, unlike the game's user cache, which stores an expiry with each
	 * entry.
	 */
	public void add( @NotNull NameAndId entry ) {
		if( !entry.equals( entries.put( entry.id(), entry ) ) ) {
			write( file, entries.values() );
		}
	}
	
	/** Reads "uuid name" lines; a missing file is empty. */
	public static @NotNull List<NameAndId> read( @NotNull Path file ) {
		try {
			return !Files.exists( file ) ? List.of() : Files.readAllLines( file ).stream()
				.filter( line -> !line.isBlank() )
				.map( line -> line.split( " ", 2 ) )
				.map( parts -> new NameAndId( UUID.fromString( parts[ 0 ] ), parts[ 1 ] ) )
				.toList();
		} catch( IOException error ) {
			throw new UncheckedIOException( error );
		}
	}
	
	public static void write( @NotNull Path file, @NotNull Iterable<NameAndId> entries ) {
		StringBuilder text = new StringBuilder();
		entries.forEach( entry -> text.append( entry.id() ).append( ' ' ).append( entry.name() ).append( '\n' ) );
		try {
			Files.writeString( file, text );
		} catch( IOException error ) {
			throw new UncheckedIOException( error );
		}
	}
}
