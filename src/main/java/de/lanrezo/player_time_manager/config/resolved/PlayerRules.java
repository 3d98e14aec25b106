package de.lanrezo.player_time_manager.config.resolved;

import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Who is limited; names are lower-cased (Locale.ROOT) and only hold entries without a valid uuid.
 */
public record PlayerRules(
	boolean opsExempt,
	boolean pauseInCreative,
	boolean pauseInSpectator,
	@NotNull Set<UUID> limitedIds,
	@NotNull Set<String> limitedNames,
	@NotNull Set<UUID> exemptIds,
	@NotNull Set<String> exemptNames
) {
}
