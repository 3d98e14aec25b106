// Stand-in for the game's command helpers (not served by any registry): tree nodes and permission predicates.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.function.Predicate;

import net.minecraft.server.permissions.PermissionCheck;

import org.jetbrains.annotations.NotNull;

public final class Commands {
	
	public static final @NotNull PermissionCheck LEVEL_ALL = level -> true;
	
	private Commands() {
	}
	
	public static @NotNull LiteralArgumentBuilder<CommandSourceStack> literal( @NotNull String name ) {
		return LiteralArgumentBuilder.literal( name );
	}
	
	public static <T> @NotNull RequiredArgumentBuilder<CommandSourceStack, T> argument( @NotNull String name, @NotNull ArgumentType<T> type ) {
		return RequiredArgumentBuilder.argument( name, type );
	}
	
	public static @NotNull Predicate<CommandSourceStack> hasPermission( @NotNull PermissionCheck check ) {
		return source -> check.check( source.permissionLevel() );
	}
}
