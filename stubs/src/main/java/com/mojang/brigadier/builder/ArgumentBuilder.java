// Stand-in for the command library's node builder (not served by any registry): a node of the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

	private final @NotNull List<ArgumentBuilder<S, ?>> children = new ArrayList<>();

	private @Nullable Command<S> command;

	private @NotNull Predicate<S> requirement = source -> true;

	public @NotNull T then( @NotNull ArgumentBuilder<S, ?> argument ) {

		// Appends even when a child of the same name exists; Brigadier merges such children into
		// one node instead.
		children.add( argument );
		return self();
	}

	public @NotNull T executes( @NotNull Command<S> command ) {

		this.command = command;
		return self();
	}

	public @NotNull T requires( @NotNull Predicate<S> requirement ) {

		this.requirement = requirement;
		return self();
	}

	public @NotNull List<ArgumentBuilder<S, ?>> getChildren() {

		return children;
	}

	public @Nullable Command<S> getCommand() {

		return command;
	}

	public @NotNull Predicate<S> getRequirement() {

		return requirement;
	}

	@SuppressWarnings( "unchecked" )
	private @NotNull T self() {

		return (T) this;
	}
}
