// Stand-in for the mod loader's deferred register (not served by any registry): entries created and registered when the mod bus is given.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;

import org.jetbrains.annotations.NotNull;

public final class DeferredRegister<R> {
	
	private final @NotNull Registry<R> registry;
	
	private final @NotNull String namespace;
	
	private final @NotNull Map<Identifier, Supplier<? extends R>> entries = new LinkedHashMap<>();
	
	private DeferredRegister( @NotNull Registry<R> _registry, @NotNull String _namespace ) {
		registry = _registry;
		namespace = _namespace;
	}
	
	public static <R> @NotNull DeferredRegister<R> create( @NotNull Registry<R> registry, @NotNull String namespace ) {
		return new DeferredRegister<>( registry, namespace );
	}
	
	/** The returned supplier gives null until the entries are registered. */
	@SuppressWarnings( "unchecked" )
	public <I extends R> @NotNull Supplier<I> register( @NotNull String name, @NotNull Supplier<I> factory ) {
		Identifier id = Identifier.fromNamespaceAndPath( namespace, name );
		entries.put( id, factory );
		return () -> (I)registry.get( id );
	}
	
	public void register( @NotNull IEventBus modBus ) {
		entries.forEach( ( id, factory ) -> registry.register( id, factory.get() ) );
	}
}
