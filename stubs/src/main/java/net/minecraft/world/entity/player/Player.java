// Stand-in for the game's player (not served by any registry): an entity with a game profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public abstract class Player extends Entity {
	
	private final @NotNull GameProfile profile;
	
	protected Player( @NotNull GameProfile _profile, @NotNull Level level, @NotNull Vec3 position, float yRot, float xRot ) {
		super( _profile.id(), level, position, yRot, xRot );
		profile = _profile;
	}
	
	public @NotNull GameProfile getGameProfile() {
		return profile;
	}
}
