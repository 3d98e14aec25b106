// Stand-in for the mod loader's command registration event (not served by any registry): gives the server's dispatcher.
package net.neoforged.neoforge.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.NotNull;

public class RegisterCommandsEvent extends Event {
	
	private final @NotNull CommandDispatcher<CommandSourceStack> dispatcher;
	
	public RegisterCommandsEvent( @NotNull CommandDispatcher<CommandSourceStack> _dispatcher ) {
		dispatcher = _dispatcher;
	}
	
	public @NotNull CommandDispatcher<CommandSourceStack> getDispatcher() {
		return dispatcher;
	}
}
