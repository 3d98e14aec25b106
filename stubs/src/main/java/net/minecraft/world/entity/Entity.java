// Stand-in for the game's entity (not served by any registry): position, rotation, level and riders.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public abstract class Entity {
	
	private final @NotNull UUID uuid;
	
	private @NotNull Level level;
	
	private @NotNull Vec3 position;
	
	private float yRot;
	
	private float xRot;
	
	private final @NotNull List<Entity> passengers = new ArrayList<>();
	
	protected Entity( @NotNull UUID _uuid, @NotNull Level _level, @NotNull Vec3 _position, float _yRot, float _xRot ) {
		uuid = _uuid;
		level = _level;
		position = _position;
		yRot = _yRot;
		xRot = _xRot;
	}
	
	public @NotNull UUID getUUID() {
		return uuid;
	}
	
	public @NotNull Level level() {
		return level;
	}
	
	public @NotNull Vec3 position() {
		return position;
	}
	
	public double getX() {
		return position.x();
	}
	
	public double getY() {
		return position.y();
	}
	
	public double getZ() {
		return position.z();
	}
	
	public float getYRot() {
		return yRot;
	}
	
	public float getXRot() {
		return xRot;
	}
	
	/** Riders, and their riders, recursively. */
	public @NotNull Iterable<Entity> getIndirectPassengers() {
		List<Entity> all = new ArrayList<>();
		for( Entity passenger : passengers ) {
			all.add( passenger );
			passenger.getIndirectPassengers().forEach( all::add );
		}
		return all;
	}
	
	public void addPassenger( @NotNull Entity passenger ) {
		passengers.add( passenger );
	}
	
	public void ejectPassengers() {
		// Only clears the list, unlike the game, where each rider is made to stop riding.
		passengers.clear();
	}
	
	/** Moves the entity and its riders along. */
	public void moveTo( @NotNull Level _level, @NotNull Vec3 _position, float _yRot, float _xRot ) {
		level = _level;
		position = _position;
		yRot = _yRot;
		xRot = _xRot;
		// Riders get the mount's exact position here; the game's moveTo does not move riders,
		// which it places with offsets as it ticks.
		passengers.forEach( passenger -> passenger.moveTo( _level, _position, passenger.yRot, passenger.xRot ) );
	}
}
