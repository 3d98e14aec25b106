/*
 * Registers two attachment types that each hold a TimeData, one read from the overworld for
 * world-wide time and one read from each dimension's level for per-dimension time. Both share the
 * same default factory and codec, so they differ only in registry name and in where TimeStore
 * reads them.
 */
package de.lanrezo.player_time_manager.data;

import de.lanrezo.player_time_manager.PlayerTimeManager;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.NotNull;

public final class ModAttachmentTypes {
	
	/**
	 * The suppliers below resolve only after this register has been added to the mod event bus.
	 */
	@NotNull
	public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
		DeferredRegister.create( NeoForgeRegistries.ATTACHMENT_TYPES, PlayerTimeManager.MODID );

	@NotNull
	public static final Supplier<AttachmentType<TimeData>> WORLD_TIME_DATA =
		ATTACHMENT_TYPES.register(
			"world_time_data",
			() -> AttachmentType.builder( TimeData::new ).serialize( TimeData.CODEC ).build()
		);

	@NotNull
	public static final Supplier<AttachmentType<TimeData>> DIMENSION_TIME_DATA =
		ATTACHMENT_TYPES.register(
			"dimension_time_data",
			() -> AttachmentType.builder( TimeData::new ).serialize( TimeData.CODEC ).build()
		);

	private ModAttachmentTypes() {
	}
}
