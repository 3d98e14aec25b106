// Stand-in for the mod loader's game hooks (not served by any registry): the game event bus, a real bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

import org.jetbrains.annotations.NotNull;

public final class NeoForge {
	
	public static final @NotNull IEventBus EVENT_BUS = BusBuilder.builder().build();
	
	private NeoForge() {
	}
}
