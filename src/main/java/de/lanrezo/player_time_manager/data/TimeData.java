/*
 * Holds one time entry per player UUID and defines how that map is saved with the level
 * attachment. The codec builds a TimeData from the decoded map and saves the unmodifiable view
 * returned by entries().
 */
package de.lanrezo.player_time_manager.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.lanrezo.player_time_manager.time.TimeEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

import org.jetbrains.annotations.NotNull;

public class TimeData {
	
	/**
	 * An entry saved without a schedule decodes with an empty string as its schedule id.
	 */
	@NotNull
	public static final Codec<TimeEntry> ENTRY_CODEC = RecordCodecBuilder.create(
		instance -> instance.group(
			Codec.LONG.fieldOf( "remaining" ).forGetter( TimeEntry::remainingMillis ),
			Codec.LONG.fieldOf( "last_refill" ).forGetter( TimeEntry::lastRefillMillis ),
			Codec.STRING.optionalFieldOf( "schedule", "" ).forGetter( TimeEntry::scheduleId )
		).apply( instance, TimeEntry::new )
	);
	
	/**
	 * Player UUIDs are stored as their string form and used as keys, each mapping to one entry
	 * encoded by ENTRY_CODEC.
	 */
	@NotNull
	public static final MapCodec<TimeData> CODEC = FlatMapCodec.of( UUIDUtil.STRING_CODEC, ENTRY_CODEC )
		.xmap( TimeData::new, TimeData::entries );
	
	@NotNull
	private final Map<UUID, TimeEntry> entries;
	
	public TimeData() {
		this( Map.of() );
	}
	
	private TimeData( @NotNull Map<UUID, TimeEntry> _entries ) {
		// The map is copied into a HashMap so put works even when the source is the immutable
		// Map.of() or a map produced by decoding.
		entries = new HashMap<>( _entries );
	}
	
	@NotNull
	public Optional<TimeEntry> get( @NotNull UUID player ) {
		return Optional.ofNullable( entries.get( player ) );
	}
	
	public void put( @NotNull UUID player, @NotNull TimeEntry entry ) {
		entries.put( player, entry );
	}
	
	@NotNull
	public Map<UUID, TimeEntry> entries() {
		// Callers get a read-only view; the only way to change entries is put.
		return Collections.unmodifiableMap( entries );
	}
}
