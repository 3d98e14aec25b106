// Stand-in for the mod loader's attachment type (not served by any registry): the default value and codec of data kept on a level.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AttachmentType<T> {
	
	private final @NotNull Supplier<T> defaultValue;
	
	private final @Nullable MapCodec<T> codec;
	
	private AttachmentType( @NotNull Supplier<T> _defaultValue, @Nullable MapCodec<T> _codec ) {
		defaultValue = _defaultValue;
		codec = _codec;
	}
	
	public static <T> @NotNull Builder<T> builder( @NotNull Supplier<T> defaultValue ) {
		return new Builder<>( defaultValue );
	}
	
	public @NotNull T defaultValue() {
		return defaultValue.get();
	}
	
	/** Null for data that is not saved. */
	public @Nullable MapCodec<T> codec() {
		return codec;
	}
	
	public static final class Builder<T> {
		
		private final @NotNull Supplier<T> defaultValue;
		
		private @Nullable MapCodec<T> codec;
		
		private Builder( @NotNull Supplier<T> _defaultValue ) {
			defaultValue = _defaultValue;
		}
		
		public @NotNull Builder<T> serialize( @NotNull MapCodec<T> _codec ) {
			codec = _codec;
			return this;
		}
		
		public @NotNull AttachmentType<T> build() {
			return new AttachmentType<>( defaultValue, codec );
		}
	}
}
