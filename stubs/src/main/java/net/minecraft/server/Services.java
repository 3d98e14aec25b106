// Stand-in for the game's server services (not served by any registry): the name cache.
package net.minecraft.server;

import net.minecraft.server.players.NameToIdCache;

import org.jetbrains.annotations.NotNull;

public record Services( @NotNull NameToIdCache nameToIdCache ) {
}
