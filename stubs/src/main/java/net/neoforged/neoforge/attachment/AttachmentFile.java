// Stand-in for the mod loader's attachment saving (not served by any registry): a TOML file of the world, a table per level and type.
package net.neoforged.neoforge.attachment;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

public final class AttachmentFile {
	
	private static final @NotNull Logger LOGGER = LogUtils.getLogger();
	
	private AttachmentFile() {
	}
	
	/** Decodes every saved attachment through its type's codec; what does not decode is logged and left out. */
	public static void load( @NotNull Path file, @NotNull Map<String, ? extends AttachmentHolder> holders ) {
		if( !Files.exists( file ) ) {
			return;
		}
		Config root = TomlFormat.instance().createParser().parse( file, FileNotFoundAction.THROW_ERROR );
		holders.forEach( ( levelId, holder ) -> {
			if( !( root.valueMap().get( levelId ) instanceof Config types ) ) {
				return;
			}
			types.valueMap().forEach( ( typeId, value ) -> {
				Identifier id = Identifier.tryParse( typeId );
				AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get( id );
				if( type == null || type.codec() == null ) {
					LOGGER.warn( "Dropped the saved attachment {} of {}: no such saved type", typeId, levelId );
					return;
				}
				type.codec().codec().parse( ConfigOps.INSTANCE, value )
					.resultOrPartial( error -> LOGGER.error( "Attachment {} of {}: {}", typeId, levelId, error ) )
					.ifPresent( data -> holder.attachments.put( type, data ) );
			} );
		} );
	}
	
	public static void save( @NotNull Path file, @NotNull Map<String, ? extends AttachmentHolder> holders ) {
		Config root = ConfigOps.newConfig();
		holders.forEach( ( levelId, holder ) -> {
			Config types = ConfigOps.newConfig();
			holder.attachments.forEach( ( type, data ) -> encode( type, data ).ifPresent( value -> {
				Identifier id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey( type );
				types.valueMap().put( String.valueOf( id ), value );
			} ) );
			if( !types.isEmpty() ) {
				root.valueMap().put( levelId, types );
			}
		} );
		try {
			Files.createDirectories( file.getParent() );
		} catch( IOException error ) {
			throw new UncheckedIOException( error );
		}
		// Writes one TOML file for all levels, whereas NeoForge keeps level attachments as NBT in
		// the level's saved data.
		TomlFormat.instance().createWriter().write( root, file, WritingMode.REPLACE );
	}
	
	@SuppressWarnings( "unchecked" )
	private static <T> @NotNull Optional<Object> encode( @NotNull AttachmentType<T> type, @NotNull Object data ) {
		MapCodec<T> codec = type.codec();
		return codec == null ? Optional.empty() : codec.codec().encodeStart( ConfigOps.INSTANCE, (T)data )
			.resultOrPartial( error -> LOGGER.error( "Attachment not saved: {}", error ) );
	}
}
