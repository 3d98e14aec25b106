package de.lanrezo.player_time_manager.config.raw;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The [general] values; enums are kept as their names so that the resolver reports bad ones.
 */
public record GeneralRaw(
	int commandPermissionLevel,
	boolean opsExempt,
	boolean pauseInCreative,
	boolean pauseInSpectator,
	@NotNull List<PlayerRef> limitedPlayers,
	@NotNull List<PlayerRef> exemptPlayers,
	@NotNull String timeZone,
	@NotNull String refillCron,
	@NotNull String refillMode,
	@NotNull String refillMax,
	@NotNull String displayMode,
	int bossbarYellowBelowPercent,
	int bossbarRedBelowPercent,
	@NotNull List<String> warningTimes,
	boolean warningSound
) {
}
