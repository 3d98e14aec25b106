// Stand-in for the game's UUID helpers (not served by any registry): the codec of a UUID written as its string.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class UUIDUtil {
	
	public static final @NotNull Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap( UUIDUtil::parse, UUID::toString );
	
	private UUIDUtil() {
	}
	
	private static @NotNull DataResult<UUID> parse( @NotNull String text ) {
		try {
			return DataResult.success( UUID.fromString( text ) );
		} catch( IllegalArgumentException error ) {
			return DataResult.error( () -> "Invalid UUID " + text + ": " + error.getMessage() );
		}
	}
}
