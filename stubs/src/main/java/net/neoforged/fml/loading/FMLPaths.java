// Stand-in for the loader's paths (not served by any registry): the game directory, set by the host.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum FMLPaths {
	GAMEDIR;
	
	private static @Nullable Path gameDir;
	
	public @NotNull Path get() {
		return Objects.requireNonNull( gameDir, "game directory not set" );
	}
	
	public static void setGameDir( @NotNull Path dir ) {
		gameDir = dir;
	}
}
