// Stand-in for the mod loader's attachment holder (not served by any registry): data attached to a level by type.
package net.neoforged.neoforge.attachment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AttachmentHolder {
	
	/** Read and filled by AttachmentFile at stop and start. */
	final @NotNull Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
	
	/** Creates the type's default value when absent. */
	@SuppressWarnings( "unchecked" )
	public <T> @NotNull T getData( @NotNull Supplier<AttachmentType<T>> type ) {
		return (T)attachments.computeIfAbsent( type.get(), AttachmentType::defaultValue );
	}
	
	public boolean hasData( @NotNull Supplier<? extends AttachmentType<?>> type ) {
		return attachments.containsKey( type.get() );
	}
	
	@SuppressWarnings( "unchecked" )
	public <T> @Nullable T removeData( @NotNull Supplier<AttachmentType<T>> type ) {
		return (T)attachments.remove( type.get() );
	}
}
