// Stand-in for a registered mod config (not served by any registry): type, spec and file name.
package net.neoforged.fml.config;

import org.jetbrains.annotations.NotNull;

public class ModConfig {
	
	public enum Type { SYNCED }
	
	private final @NotNull Type type;
	private final @NotNull IConfigSpec spec;
	private final @NotNull String fileName;
	
	public ModConfig( @NotNull Type type, @NotNull IConfigSpec spec, @NotNull String fileName ) {
		this.type = type;
		this.spec = spec;
		this.fileName = fileName;
	}
	
	public @NotNull Type getType() {
		return type;
	}
	
	public @NotNull IConfigSpec getSpec() {
		return spec;
	}
	
	public @NotNull String getFileName() {
		return fileName;
	}
}
