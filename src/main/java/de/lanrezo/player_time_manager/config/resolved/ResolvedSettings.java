package de.lanrezo.player_time_manager.config.resolved;

import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Everything the mod runs with, plus the problems found while resolving, in check order.
 */
public record ResolvedSettings(
	int commandPermissionLevel,
	@NotNull PlayerRules playerRules,
	@NotNull ZoneId zone,
	@NotNull DisplaySettings display,
	@NotNull ResolvedScope world,
	@NotNull Map<String, ResolvedDimension> dimensions,
	@NotNull List<String> problems
) {
}
