// Stand-in for a loaded mod (not served by any registry): its id, its mod bus and its registered configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

import org.jetbrains.annotations.NotNull;

public class ModContainer {
	
	private final @NotNull String modId;
	private final @NotNull IEventBus eventBus;
	private final @NotNull List<ModConfig> configs = new ArrayList<>();
	
	ModContainer( @NotNull String modId, @NotNull IEventBus eventBus ) {
		this.modId = modId;
		this.eventBus = eventBus;
	}
	
	public @NotNull String getModId() {
		return modId;
	}
	
	public @NotNull IEventBus getEventBus() {
		return eventBus;
	}
	
	public void registerConfig( @NotNull ModConfig.Type type, @NotNull IConfigSpec spec, @NotNull String fileName ) {
		configs.add( new ModConfig( type, spec, fileName ) );
	}
	
	@NotNull List<ModConfig> getConfigs() {
		return configs;
	}
}
