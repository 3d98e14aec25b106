// Stand-in for the mod loader's dimension travel event (not served by any registry): cancellable, posted before an entity changes dimension.
package net.neoforged.neoforge.event.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.NotNull;

public class EntityTravelToDimensionEvent extends Event implements ICancellableEvent {
	
	private final @NotNull Entity entity;
	
	private final @NotNull ResourceKey<Level> dimension;
	
	public EntityTravelToDimensionEvent( @NotNull Entity _entity, @NotNull ResourceKey<Level> _dimension ) {
		entity = _entity;
		dimension = _dimension;
	}
	
	public @NotNull Entity getEntity() {
		return entity;
	}
	
	public @NotNull ResourceKey<Level> getDimension() {
		return dimension;
	}
}
