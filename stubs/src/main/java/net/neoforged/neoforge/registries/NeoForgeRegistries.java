// Stand-in for the mod loader's registries (not served by any registry): the registry of attachment types.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.neoforged.neoforge.attachment.AttachmentType;

import org.jetbrains.annotations.NotNull;

public final class NeoForgeRegistries {
	
	public static final @NotNull Registry<AttachmentType<?>> ATTACHMENT_TYPES = new Registry<>();
	
	private NeoForgeRegistries() {
	}
}
