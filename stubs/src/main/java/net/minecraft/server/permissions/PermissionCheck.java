// Stand-in for the game's permission checks (not served by any registry): tests a command source's level.
package net.minecraft.server.permissions;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface PermissionCheck {
	
	boolean check( int sourceLevel );
	
	record Require( @NotNull Permission permission ) implements PermissionCheck {
		
		@Override
		public boolean check( int sourceLevel ) {
			return permission.allows( sourceLevel );
		}
	}
}
