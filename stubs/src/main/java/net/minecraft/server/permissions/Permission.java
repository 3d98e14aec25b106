// Stand-in for the game's permissions (not served by any registry): a permission granted from a command level on.
package net.minecraft.server.permissions;

import org.jetbrains.annotations.NotNull;

public interface Permission {
	
	boolean allows( int sourceLevel );
	
	record HasCommandLevel( @NotNull PermissionLevel level ) implements Permission {
		
		@Override
		public boolean allows( int sourceLevel ) {
			return sourceLevel >= level.id();
		}
	}
}
