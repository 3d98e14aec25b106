// Stand-in for the game's name and id pair (not served by any registry): a player as the server knows it.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record NameAndId( @NotNull UUID id, @NotNull String name ) {
	
	public NameAndId( @NotNull GameProfile profile ) {
		this( profile.id(), profile.name() );
	}
}
