package de.lanrezo.player_time_manager.data;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

/**
 * A map whose entries are the fields themselves: each key is written as a field name through the
 * key codec, each value through the value codec. An entry that does not decode is left out and
 * logged, so one bad entry doesn't lose the others.
 */
public final class FlatMapCodec<K, V> extends MapCodec<Map<K, V>> {
	
	@NotNull
	private static final Logger LOGGER = LogUtils.getLogger();
	
	@NotNull
	private final Codec<K> keyCodec;
	
	@NotNull
	private final Codec<V> valueCodec;
	
	private FlatMapCodec( @NotNull Codec<K> _keyCodec, @NotNull Codec<V> _valueCodec ) {
		keyCodec = _keyCodec;
		valueCodec = _valueCodec;
	}
	
	@NotNull
	public static <K, V> FlatMapCodec<K, V> of( @NotNull Codec<K> keyCodec, @NotNull Codec<V> valueCodec ) {
		return new FlatMapCodec<>( keyCodec, valueCodec );
	}
	
	/**
	 * The field names are the map's keys, so none is known in advance.
	 */
	@NotNull
	@Override
	public <T> Stream<T> keys( @NotNull DynamicOps<T> ops ) {
		return Stream.empty();
	}
	
	@NotNull
	@Override
	public <T> DataResult<Map<K, V>> decode( @NotNull DynamicOps<T> ops, @NotNull MapLike<T> input ) {
		Map<K, V> entries = new LinkedHashMap<>();
		input.entries().forEach( field -> {
			Optional<K> key = keyCodec.parse( ops, field.getFirst() )
				.resultOrPartial( error -> LOGGER.warn( "Skipped a stored entry with a bad key: {}", error ) );
			Optional<V> value = valueCodec.parse( ops, field.getSecond() )
				.resultOrPartial( error -> LOGGER.warn( "Skipped the stored entry {}: {}", field.getFirst(), error ) );
			if( key.isPresent() && value.isPresent() ) {
				entries.put( key.get(), value.get() );
			}
		} );
		return DataResult.success( entries );
	}
	
	@NotNull
	@Override
	public <T> RecordBuilder<T> encode(
		@NotNull Map<K, V> input,
		@NotNull DynamicOps<T> ops,
		@NotNull RecordBuilder<T> prefix
	) {
		input.forEach( ( key, value ) ->
			prefix.add( keyCodec.encodeStart( ops, key ), valueCodec.encodeStart( ops, value ) ) );
		return prefix;
	}
}
