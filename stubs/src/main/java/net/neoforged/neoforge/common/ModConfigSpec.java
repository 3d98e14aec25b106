// Stand-in for the mod config spec (not served by any registry): typed values over a commented TOML file, corrected on load.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfigSpec implements IConfigSpec {
	
	private static final @NotNull Logger LOGGER = LoggerFactory.getLogger( ModConfigSpec.class );
	
	private final @NotNull List<ConfigValue<?>> values;
	
	private final @NotNull Map<List<String>, String> sectionComments;
	
	private @Nullable CommentedFileConfig config;
	
	/** Last-modified time and size of the file after the last load or save. */
	private @NotNull String stamp = "";
	
	private ModConfigSpec( @NotNull List<ConfigValue<?>> values, @NotNull Map<List<String>, String> sectionComments ) {
		this.values = values;
		this.sectionComments = sectionComments;
		values.forEach( value -> value.spec = this );
	}
	
	/**
	 * Host-facing: (re)loads the file, writes missing or invalid values with their defaults and saves when it did.
	 */
	public void load( @NotNull Path file ) {
		// Loading from a path that the mod passes in exists only in this stub. The loader's real
		// spec has no such method; the loader's own config handling loads and corrects it.
		if( config == null ) {
			try {
				Files.createDirectories( file.getParent() );
			} catch( IOException exception ) {
				throw new IllegalStateException( "Could not create the folder of " + file, exception );
			}
			config = CommentedFileConfig.builder( file ).sync().preserveInsertionOrder().build();
		}
		CommentedFileConfig fileConfig = config;
		// Stamped before parsing, so a file that fails to parse is not read again until it changes.
		stamp = stamp();
		CommentedConfig previous = CommentedConfig.copy( fileConfig );
		try {
			fileConfig.load();
		} catch( ParsingException exception ) {
			// A failed parse leaves the config empty: the previous values stay until the file is fixed.
			fileConfig.bulkCommentedUpdate( current -> {
				current.clear();
				current.putAll( previous );
				current.putAllComments( previous );
			} );
			throw exception;
		}
		int missing = 0;
		boolean corrected = false;
		for( ConfigValue<?> value : values ) {
			Object raw = fileConfig.get( value.path );
			if( !value.isValid( raw ) ) {
				Object correction = value.correct( raw );
				if( raw == null ) {
					missing++;
				} else {
					LOGGER.warn(
						"Config {}: {} = {} is invalid, corrected to {}", file, String.join( ".", value.path ), raw, correction
					);
				}
				fileConfig.set( value.path, correction );
				corrected = true;
			}
			if( value.comment != null ) {
				fileConfig.setComment( value.path, value.comment );
			}
		}
		sectionComments.forEach( fileConfig::setComment );
		if( missing > 0 ) {
			LOGGER.info( "Config {}: wrote {} missing value(s) with their defaults", file, missing );
		}
		if( corrected ) {
			save();
		}
	}
	
	/**
	 * Host-facing: has the loaded file changed on disk since the last load or save?
	 */
	public boolean isChanged() {
		// Checking the file on disk for changes is also only in this stub. On the loader's spec,
		// reloads come from the loader, not from the mod polling.
		return config != null && !stamp().equals( stamp );
	}
	
	private @NotNull String stamp() {
		Path file = Objects.requireNonNull( config ).getNioPath();
		try {
			return Files.getLastModifiedTime( file ) + " " + Files.size( file );
		} catch( IOException exception ) {
			return "missing";
		}
	}
	
	private void save() {
		CommentedFileConfig fileConfig = Objects.requireNonNull( config, "config not loaded" );
		// The comments of tables in lists (given by the mod) get the same "# " as the spec's own.
		for( ConfigValue<?> value : values ) {
			if( fileConfig.get( value.path ) instanceof List<?> list ) {
				list.stream()
					.filter( CommentedConfig.class::isInstance )
					.flatMap( table -> ( (CommentedConfig)table ).entrySet().stream() )
					.filter( entry -> entry.getComment() != null && !entry.getComment().startsWith( " " ) )
					.forEach( entry -> entry.setComment( format( entry.getComment() ) ) );
			}
		}
		fileConfig.save();
		stamp = stamp();
	}
	
	/** Comment lines are written as "# text". */
	private static @Nullable String format( @Nullable String comment ) {
		return comment == null ? null : " " + comment.replace( "\n", "\n " );
	}
	
	public static class Builder {
		
		private final @NotNull List<ConfigValue<?>> values = new ArrayList<>();
		
		private final @NotNull Map<List<String>, String> sectionComments = new LinkedHashMap<>();
		
		private final @NotNull List<String> section = new ArrayList<>();
		
		private @Nullable String comment;
		
		public @NotNull Builder comment( @NotNull String comment ) {
			this.comment = format( comment );
			return this;
		}
		
		public @NotNull Builder comment( @NotNull String... comment ) {
			return comment( String.join( "\n", comment ) );
		}
		
		public @NotNull Builder push( @NotNull String name ) {
			section.add( name );
			if( comment != null ) {
				sectionComments.put( List.copyOf( section ), comment );
				comment = null;
			}
			return this;
		}
		
		public @NotNull Builder pop() {
			section.remove( section.size() - 1 );
			return this;
		}
		
		private <V extends ConfigValue<?>> @NotNull V add( @NotNull V value ) {
			values.add( value );
			comment = null;
			return value;
		}
		
		private @NotNull List<String> path( @NotNull String key ) {
			List<String> path = new ArrayList<>( section );
			path.add( key );
			return List.copyOf( path );
		}
		
		public @NotNull BooleanValue define( @NotNull String key, boolean defaultValue ) {
			return add( new BooleanValue( path( key ), comment, defaultValue ) );
		}
		
		public <T> @NotNull ConfigValue<T> define( @NotNull String key, @NotNull T defaultValue ) {
			return add( new ConfigValue<>( path( key ), comment, () -> defaultValue, defaultValue.getClass()::isInstance ) );
		}
		
		public @NotNull IntValue defineInRange( @NotNull String key, int defaultValue, int min, int max ) {
			// Here an integer out of range is replaced by the default. The loader's range check
			// instead clamps it to min or max.
			return add( new IntValue( path( key ), comment, defaultValue, min, max ) );
		}
		
		public <V extends Enum<V>> @NotNull EnumValue<V> defineEnum( @NotNull String key, @NotNull V defaultValue ) {
			return add( new EnumValue<>( path( key ), comment, defaultValue ) );
		}
		
		public <T> @NotNull ConfigValue<List<? extends T>> defineListAllowEmpty(
			@NotNull String key,
			@NotNull Supplier<List<? extends T>> defaultSupplier,
			@NotNull Predicate<Object> elementValidator
		) {
			Predicate<Object> valid = raw -> raw instanceof List && ( (List<?>)raw ).stream().allMatch( elementValidator );
			return add( new ConfigValue<>( path( key ), comment, defaultSupplier, valid ) {
				@Override
				@NotNull Object correct( @Nullable Object raw ) {
					// A list keeps its valid elements; anything else becomes the default.
					return raw instanceof List ? ( (List<?>)raw ).stream().filter( elementValidator ).toList() : super.correct( raw );
				}
			} );
		}
		
		public @NotNull ModConfigSpec build() {
			return new ModConfigSpec( List.copyOf( values ), sectionComments );
		}
	}
	
	public static class ConfigValue<T> implements Supplier<T> {
		
		private @Nullable ModConfigSpec spec;
		
		private final @NotNull List<String> path;
		
		private final @Nullable String comment;
		
		private final @NotNull Supplier<T> defaultSupplier;
		
		private final @NotNull Predicate<Object> validator;
		
		ConfigValue(
			@NotNull List<String> path,
			@Nullable String comment,
			@NotNull Supplier<T> defaultSupplier,
			@NotNull Predicate<Object> validator
		) {
			this.path = path;
			this.comment = comment;
			this.defaultSupplier = defaultSupplier;
			this.validator = validator;
		}
		
		boolean isValid( @Nullable Object raw ) {
			return raw != null && validator.test( raw );
		}
		
		@NotNull Object correct( @Nullable Object raw ) {
			return store( defaultSupplier.get() );
		}
		
		/** Converts the value stored in the file into the value's type. */
		@SuppressWarnings( "unchecked" )
		@NotNull T convert( @NotNull Object raw ) {
			return (T)raw;
		}
		
		/** Converts the value into what the file stores. */
		@NotNull Object store( @NotNull T value ) {
			return value;
		}
		
		@Override
		public @NotNull T get() {
			CommentedFileConfig config = Objects.requireNonNull( spec ).config;
			// Before any load, this stub returns the default. The loader's ConfigValue.get throws
			// IllegalStateException while its config is not loaded.
			return config == null ? defaultSupplier.get() : convert( config.get( path ) );
		}
		
		public void set( @NotNull T value ) {
			Objects.requireNonNull( Objects.requireNonNull( spec ).config, "config not loaded" ).set( path, store( value ) );
		}
		
		public void save() {
			Objects.requireNonNull( spec ).save();
		}
	}
	
	public static class BooleanValue extends ConfigValue<Boolean> {
		
		BooleanValue( @NotNull List<String> path, @Nullable String comment, boolean defaultValue ) {
			super( path, comment, () -> defaultValue, Boolean.class::isInstance );
		}
	}
	
	public static class IntValue extends ConfigValue<Integer> {
		
		IntValue( @NotNull List<String> path, @Nullable String comment, int defaultValue, int min, int max ) {
			super( path, comment, () -> defaultValue, raw -> ( raw instanceof Integer || raw instanceof Long )
				&& ( (Number)raw ).longValue() >= min && ( (Number)raw ).longValue() <= max );
		}
		
		@Override
		@NotNull Integer convert( @NotNull Object raw ) {
			return ( (Number)raw ).intValue();
		}
	}
	
	public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
		
		private final @NotNull Class<V> type;
		
		EnumValue( @NotNull List<String> path, @Nullable String comment, @NotNull V defaultValue ) {
			super( path, comment, () -> defaultValue, raw -> Arrays.stream( defaultValue.getDeclaringClass().getEnumConstants() )
				.anyMatch( constant -> constant.name().equals( raw ) ) );
			type = defaultValue.getDeclaringClass();
		}
		
		@Override
		@NotNull V convert( @NotNull Object raw ) {
			return Enum.valueOf( type, (String)raw );
		}
		
		@Override
		@NotNull Object store( @NotNull V value ) {
			return value.name();
		}
	}
}
