// Stand-in for the codec format of saved attachments (not served by any registry): maps as NightConfig configs, numbers, strings.
package net.neoforged.neoforge.attachment;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ConfigOps implements DynamicOps<Object> {
	
	static final @NotNull ConfigOps INSTANCE = new ConfigOps();
	
	static @NotNull Config newConfig() {
		return TomlFormat.newConfig( LinkedHashMap::new );
	}
	
	@Override
	public @NotNull Object empty() {
		return newConfig();
	}
	
	@Override
	public @NotNull Object createLong( long value ) {
		return value;
	}
	
	@Override
	public @NotNull Object createString( @NotNull String value ) {
		return value;
	}
	
	@Override
	public @NotNull DataResult<Number> getNumberValue( @NotNull Object input ) {
		return input instanceof Number number ? DataResult.success( number ) : DataResult.error( () -> "Not a number: " + input );
	}
	
	@Override
	public @NotNull DataResult<String> getStringValue( @NotNull Object input ) {
		return input instanceof String text ? DataResult.success( text ) : DataResult.error( () -> "Not a string: " + input );
	}
	
	@Override
	public @NotNull DataResult<MapLike<Object>> getMap( @NotNull Object input ) {
		if( !( input instanceof UnmodifiableConfig config ) ) {
			return DataResult.error( () -> "Not a table: " + input );
		}
		Map<String, Object> values = config.valueMap();
		return DataResult.success( new MapLike<>() {
			
			@Override
			public @Nullable Object get( @NotNull String key ) {
				return values.get( key );
			}
			
			@Override
			public @Nullable Object get( @NotNull Object key ) {
				return values.get( key );
			}
			
			@Override
			public @NotNull Stream<Pair<Object, Object>> entries() {
				return values.entrySet().stream().map( entry -> Pair.of( entry.getKey(), entry.getValue() ) );
			}
		} );
	}
	
	@Override
	public @NotNull Object createMap( @NotNull Map<Object, Object> map ) {
		Config config = newConfig();
		// Through the value map, as keys such as UUIDs or ids must not be split at dots.
		map.forEach( ( key, value ) -> config.valueMap().put( (String)key, value ) );
		return config;
	}
}
