// Stand-in for the game's boss bar (not served by any registry): text, progress and colour of a bar.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public abstract class BossEvent {
	
	public enum BossBarColor {
		GREEN,
		YELLOW,
		RED
	}
	
	public enum BossBarOverlay {
		PROGRESS
	}
	
	private @NotNull Component name;
	
	private float progress = 1;
	
	private @NotNull BossBarColor color;
	
	protected BossEvent( @NotNull Component _name, @NotNull BossBarColor _color ) {
		name = _name;
		color = _color;
	}
	
	public @NotNull Component getName() {
		return name;
	}
	
	public void setName( @NotNull Component _name ) {
		name = _name;
	}
	
	public float getProgress() {
		return progress;
	}
	
	public void setProgress( float _progress ) {
		progress = _progress;
	}
	
	public @NotNull BossBarColor getColor() {
		return color;
	}
	
	public void setColor( @NotNull BossBarColor _color ) {
		color = _color;
	}
}
