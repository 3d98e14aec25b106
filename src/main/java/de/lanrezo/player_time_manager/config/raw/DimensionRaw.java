package de.lanrezo.player_time_manager.config.raw;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One entry of the dimension list; invalidValues holds "key = value" texts of flags that were
 * neither true nor false, so that the resolver can report them.
 */
public record DimensionRaw(
	@NotNull String dimension,
	@NotNull ScopeRaw scope,
	@NotNull String targetDimension,
	@NotNull String targetPosition,
	@NotNull List<String> invalidValues
) {
	
	/**
	 * An entry built by the mod itself, which has no invalid values.
	 */
	public DimensionRaw(
		@NotNull String dimension,
		@NotNull ScopeRaw scope,
		@NotNull String targetDimension,
		@NotNull String targetPosition
	) {
		this( dimension, scope, targetDimension, targetPosition, List.of() );
	}
}
