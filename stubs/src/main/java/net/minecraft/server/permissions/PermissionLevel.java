// Stand-in for the game's permission levels (not served by any registry): levels 0 to 4.
package net.minecraft.server.permissions;

import org.jetbrains.annotations.NotNull;

public enum PermissionLevel {
	ALL,
	MODERATORS,
	GAMEMASTERS,
	ADMINS,
	OWNERS;
	
	public static @NotNull PermissionLevel byId( int id ) {
		return values()[ id ];
	}
	
	public int id() {
		return ordinal();
	}
}
