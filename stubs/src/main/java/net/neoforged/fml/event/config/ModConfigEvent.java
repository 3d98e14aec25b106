// Stand-in for the config events (not served by any registry): posted on the mod bus when a config is loaded or reloaded.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.config.ModConfig;

import org.jetbrains.annotations.NotNull;

public abstract class ModConfigEvent extends Event {
	
	private final @NotNull ModConfig config;
	
	protected ModConfigEvent( @NotNull ModConfig config ) {
		this.config = config;
	}
	
	public @NotNull ModConfig getConfig() {
		return config;
	}
	
	public static class Loading extends ModConfigEvent {
		public Loading( @NotNull ModConfig config ) {
			super( config );
		}
	}
	
	public static class Reloading extends ModConfigEvent {
		public Reloading( @NotNull ModConfig config ) {
			super( config );
		}
	}
}
