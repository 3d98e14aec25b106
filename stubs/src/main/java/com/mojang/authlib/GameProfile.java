// Stand-in for the auth library's player profile (not served by any registry): a player's id and name.
package com.mojang.authlib;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record GameProfile( @NotNull UUID id, @NotNull String name ) {
}
