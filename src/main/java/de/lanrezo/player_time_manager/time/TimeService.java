package de.lanrezo.player_time_manager.time;

import com.mojang.logging.LogUtils;

import de.lanrezo.player_time_manager.config.SettingsHolder;
import de.lanrezo.player_time_manager.config.raw.PlayerRef;
import de.lanrezo.player_time_manager.config.resolved.ResolvedDimension;
import de.lanrezo.player_time_manager.config.resolved.ResolvedScope;
import de.lanrezo.player_time_manager.config.resolved.ResolvedSettings;
import de.lanrezo.player_time_manager.data.TimeData;
import de.lanrezo.player_time_manager.data.TimeStore;
import de.lanrezo.player_time_manager.display.DisplayManager;
import de.lanrezo.player_time_manager.display.ScopeStatus;
import de.lanrezo.player_time_manager.display.WarningTracker;
import de.lanrezo.player_time_manager.teleport.AnchorRefund;
import de.lanrezo.player_time_manager.teleport.Destination;
import de.lanrezo.player_time_manager.teleport.PlayerTeleporter;
import de.lanrezo.player_time_manager.teleport.TargetResolver;
import de.lanrezo.player_time_manager.text.Messages;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

/**
 * Orchestrates the rules of the world and per-dimension playtime limiter; Platform
 * integrations operate with it.
 */
public class TimeService {

	/** Logger. */
	@NotNull
	private static final Logger LOGGER = LogUtils.getLogger();

	/**
	 * Minimum gap between two notices or expiry attempts per player.
	 */
	private static final long NOTICE_INTERVAL_MILLIS = 5_000L;

	/** The server this service acts on. */
	@NotNull
	private final MinecraftServer server;

	/** The settings holder. */
	@NotNull
	private final SettingsHolder settings;

	/** The display manager. */
	@NotNull
	private final DisplayManager display = new DisplayManager();

	/** Last "blocked" notice time per player. */
	@NotNull
	private final Map<UUID, Long> lastBlockedNotice = new HashMap<>();

	/** Last "teleported out" attempt time per player, spam guard. */
	@NotNull
	private final Map<UUID, Long> lastExpiryAttempt = new HashMap<>();

	/** Players whose respawn was redirected, mapped to the dimension they were redirected from. */
	@NotNull
	private final Map<UUID, String> redirectedRespawns = new HashMap<>();

	/** Server time of the previous counting tick, in milliseconds; negative before the first tick. */
	private long lastCountMillis = -1L;

	/**
	 * Creates the service.
	 *
	 * @param minecraftServer The running server
	 * @param settingsHolder The settings holder
	 */
	public TimeService( @NotNull final MinecraftServer minecraftServer,
		@NotNull
		final SettingsHolder settingsHolder ) {

		server = minecraftServer;
		settings = settingsHolder;
	}

	/**
	 * Returns the server this service acts on.
	 *
	 * @return The server
	 */
	@NotNull
	public MinecraftServer server() {

		return server;
	}

	/**
	 * Returns the display manager.
	 *
	 * @return The display manager
	 */
	@NotNull
	public DisplayManager display() {

		return display;
	}

	/**
	 * Returns the effective settings of a scope.
	 *
	 * @param scope The scope
	 * @return Its settings, inactive for an unknown dimension
	 */
	@NotNull
	public ResolvedScope scopeSettings( @NotNull final Scope scope ) {

		ResolvedSettings resolved = settings.current();

		if( scope.isWorld() ) {
			return resolved.world();
		}
		ResolvedDimension dimension = resolved.dimensions().get( scope.dimension() );

		// Dimensions without their own settings count as inactive, so they are never limited or
		// blocked.
		return dimension == null ? ResolvedScope.INACTIVE : dimension.scope();
	}

	/**
	 * Returns all scopes that currently define a limit.
	 *
	 * @return The active scopes
	 */
	@NotNull
	public List<Scope> activeScopes() {

		List<Scope> scopes = new ArrayList<>();
		ResolvedSettings resolved = settings.current();

		if( resolved.world().active() ) {
			scopes.add( Scope.WORLD );
		}
		resolved.dimensions().values().stream()
			.filter( dimension -> dimension.scope().active() )
			.forEach( dimension -> scopes.add( Scope.dimension( dimension.dimension() ) ) );

		return scopes;
	}

	/**
	 * Returns a player's entry for a scope, rolling over due refills.
	 *
	 * @param scope The scope
	 * @param player The player
	 * @param now Server time in milliseconds
	 * @param create Whether a missing entry should be created
	 * @return The entry, empty when the scope is inactive or the entry is missing
	 */
	@NotNull
	public Optional<TimeEntry> entry( @NotNull final Scope scope, @NotNull final UUID player, final long now,
		final boolean create ) {

		ResolvedScope scopeSettings = scopeSettings( scope );
		TimeData data = TimeStore.data( server, scope );

		// Without a refill rule no entry can be created or rolled over, so such a scope behaves
		// like an inactive one.
		if( !scopeSettings.active() || scopeSettings.refillRule() == null || data == null ) {
			return Optional.empty();
		}
		Optional<TimeEntry> existing = data.get( player );

		// Reads must not add entries, for example for offline players during maintenance.
		if( existing.isEmpty() && !create ) {
			return Optional.empty();
		}
		TimeEntry entry = existing
			.map( stored -> RefillCalculator.apply( stored, scopeSettings.refillRule(), now,
				settings.current().zone() ) )
			.orElseGet( () -> RefillCalculator.create( scopeSettings.refillRule(), now ) );
		// Always written back, even when unchanged, so a due rollover is stored and a newly
		// created entry exists from now on.
		data.put( player, entry );

		return Optional.of( entry );
	}

	/**
	 * Returns a player's entry for a scope; missing players get a fresh computed entry that is not
	 * stored.
	 *
	 * @param scope The scope
	 * @param player The player
	 * @param now Server time in milliseconds
	 * @return The entry, empty only for an inactive scope
	 */
	@NotNull
	public Optional<TimeEntry> peek( @NotNull final Scope scope, @NotNull final UUID player, final long now ) {

		// Passing false keeps unknown players out of the store; the fresh entry below is computed
		// only for display.
		Optional<TimeEntry> existing = entry( scope, player, now, false );
		ResolvedScope scopeSettings = scopeSettings( scope );

		if( existing.isEmpty() && scopeSettings.active() && scopeSettings.refillRule() != null ) {
			return Optional.of( RefillCalculator.create( scopeSettings.refillRule(), now ) );
		}

		return existing;
	}

	/**
	 * Applies a change to a player's entry, creating and rolling over as needed.
	 *
	 * @param scope The scope
	 * @param player The player
	 * @param now Server time in milliseconds
	 * @param change The change
	 * @return The resulting entry, empty when the scope is inactive
	 */
	@NotNull
	private Optional<TimeEntry> update( @NotNull final Scope scope, @NotNull final UUID player, final long now,
		@NotNull final UnaryOperator<TimeEntry> change ) {

		// The entry is stored once during rollover and again with the change applied, so the store
		// always holds the latest value.
		return entry( scope, player, now, true ).map( entry -> {
			TimeEntry changed = change.apply( entry );
			TimeData data = TimeStore.data( server, scope );

			if( data != null ) {
				data.put( player, changed );
			}

			return changed;
		} );
	}

	/**
	 * Sets a player's remaining playtime of a scope.
	 *
	 * @param scope The scope
	 * @param player The player
	 * @param remainingMillis The new remaining time in milliseconds
	 * @param now Server time in milliseconds
	 * @return The resulting entry, empty when the scope is inactive
	 */
	@NotNull
	public Optional<TimeEntry> setRemaining( @NotNull final Scope scope, @NotNull final UUID player,
		final long remainingMillis, final long now ) {

		return update( scope, player, now, entry -> entry.withRemaining( remainingMillis ) );
	}

	/**
	 * Fills a player's contingent of a scope immediately.
	 *
	 * @param scope The scope
	 * @param player The player
	 * @param now Server time in milliseconds
	 * @return The resulting entry, empty when the scope is inactive or has no refill rule
	 */
	@NotNull
	public Optional<TimeEntry> refillNow( @NotNull final Scope scope, @NotNull final UUID player, final long now ) {

		ResolvedScope scopeSettings = scopeSettings( scope );

		// Inactive scopes are already handled by update(); only a missing refill rule needs this
		// check.
		if( scopeSettings.refillRule() == null ) {
			return Optional.empty();
		}

		return update( scope, player, now, entry -> RefillCalculator.refillNow( entry, scopeSettings.refillRule() ) );
	}

	/**
	 * Returns a snapshot of all rolled-over entries of a scope.
	 *
	 * @param scope The scope
	 * @param now Server time in milliseconds
	 * @return The entries by player
	 */
	@NotNull
	public Map<UUID, TimeEntry> entries( @NotNull final Scope scope, final long now ) {

		TimeData data = TimeStore.data( server, scope );
		Map<UUID, TimeEntry> result = new HashMap<>();

		if( data != null ) {
			// Iterates a copy of the keys because entry() writes every rolled-over entry back into
			// the same store.
			for( UUID player : List.copyOf( data.entries().keySet() ) ) {
				entry( scope, player, now, false ).ifPresent( entry -> result.put( player, entry ) );
			}
		}

		return result;
	}

	/**
	 * Returns the next refill-rule occurrence of a scope.
	 *
	 * @param scope The scope
	 * @param now Server time in milliseconds
	 * @return The next occurrence, empty when the scope has no cron rule
	 */
	@NotNull
	public Optional<ZonedDateTime> nextRefill( @NotNull final Scope scope, final long now ) {

		ResolvedScope scopeSettings = scopeSettings( scope );

		if( scopeSettings.refillRule() == null || scopeSettings.refillRule().cron() == null ) {
			return Optional.empty();
		}

		return scopeSettings.refillRule().cron()
			.next( Instant.ofEpochMilli( now ).atZone( settings.current().zone() ) );
	}

	/**
	 * Returns the next-refill notice text of a scope.
	 *
	 * @param scope The scope
	 * @param now Server time in milliseconds
	 * @return The notice line
	 */
	@NotNull
	private Component nextRefillText( @NotNull final Scope scope, final long now ) {

		return Messages.nextRefill( nextRefill( scope, now ).orElse( null ) );
	}

	/**
	 * Returns a player's state.
	 *
	 * @param player The player
	 * @return Its state
	 */
	@NotNull
	public TimeState state( @NotNull final ServerPlayer player ) {

		return ExemptionChecker.state(
			new PlayerFacts(
				player.getUUID(),
				player.getGameProfile().name(),
				server.getPlayerList().isOp( new NameAndId( player.getGameProfile() ) ),
				player.isCreative(),
				player.isSpectator()
			),
			settings.current().playerRules()
		);
	}

	/**
	 * True when the dimension is depleted for the player and counting: entry and login checks.
	 *
	 * @param player The player
	 * @param dimension The dimension
	 * @param now Server time in milliseconds
	 * @return True to block
	 */
	public boolean isBlocked( @NotNull final ServerPlayer player, @NotNull final String dimension, final long now ) {

		Scope scope = Scope.dimension( dimension );

		// Only players in the counting state can be blocked. The check creates and stores an
		// entry, so calling it also registers the player for this scope.
		if( !scopeSettings( scope ).active() || state( player ) != TimeState.COUNTING ) {
			return false;
		}

		return entry( scope, player.getUUID(), now, true )
			.map( entry -> entry.remainingMillis() <= 0 )
			.orElse( false );
	}

	/**
	 * Whether the world contingent is depleted for the player and counting.
	 *
	 * @param player The player
	 * @param now Server time in milliseconds
	 * @return True when the player is world-expired
	 */
	private boolean isWorldExpired( @NotNull final ServerPlayer player, final long now ) {

		if( !scopeSettings( Scope.WORLD ).active() || state( player ) != TimeState.COUNTING ) {
			return false;
		}

		return entry( Scope.WORLD, player.getUUID(), now, true )
			.map( entry -> entry.remainingMillis() <= 0 )
			.orElse( false );
	}

	/**
	 * The per-second loop of the platform adapters: counts the elapsed time, applies the
	 * states, fires warnings, kicks world-expired and displays the counters.
	 *
	 * @param now Server time in milliseconds
	 */
	public void countSecond( final long now ) {

		// The timestamp advances even when settings are not loaded, so a period without loaded
		// settings is not carried into the elapsed value of the next tick.
		long elapsed = TimeAccounting.elapsedToCount( lastCountMillis, now );

		lastCountMillis = now;

		if( !settings.isLoaded() ) {
			return;
		}
		ResolvedSettings current = settings.current();

		// Iterates a copy because kicking or teleporting a player inside the loop can change the
		// server's player list.
		for( ServerPlayer player : List.copyOf( server.getPlayerList().getPlayers() ) ) {
			countPlayer( player, current, elapsed, now );
		}
	}

	/**
	 * Counts one player's world scope and current dimension scope within a tick.
	 *
	 * @param player The player
	 * @param current The current settings
	 * @param elapsed The elapsed interval in milliseconds
	 * @param now Server time in milliseconds
	 */
	private void countPlayer( @NotNull final ServerPlayer player, @NotNull final ResolvedSettings current,
		final long elapsed, final long now ) {

		TimeState state = state( player );

		// Excluded players get no entries and no display, even in active scopes.
		if( state == TimeState.EXCLUDED ) {
			display.remove( player );
			return;
		}
		String dimension = player.level().dimension().identifier().toString();
		List<ScopeStatus> statuses = new ArrayList<>();
		boolean worldExpired = false;
		boolean dimensionExpired = false;

		// The world is handled first, so it comes before the dimension in the displayed statuses.
		for( Scope scope : List.of( Scope.WORLD, Scope.dimension( dimension ) ) ) {
			ResolvedScope scopeSettings = scopeSettings( scope );
			Optional<TimeEntry> found = scopeSettings.active()
				? entry( scope, player.getUUID(), now, true )
				: Optional.empty();

			if( found.isEmpty() ) {
				continue;
			}
			TimeEntry entry = found.get();

			// Depleted entries are not counted further down. A tick may still overshoot: with 3000
			// ms left and 5000 ms elapsed the result is -2000 ms.
			if( state == TimeState.COUNTING && elapsed > 0 && entry.remainingMillis() > 0 ) {
				long before = entry.remainingMillis();

				// Keeps the previous entry if the scope turned inactive in between.
				entry = setRemaining( scope, player.getUUID(), before - elapsed, now ).orElse( entry );
				// Compares the values before and after this tick, so each warning time fires only
				// in the tick that crosses it. For example, with a 60000 ms warning, 61000 to
				// 60000 crosses it, while 60000 to 59000 does not.
				WarningTracker.crossedThreshold(
					before,
					entry.remainingMillis(),
					current.display().warningTimesMillis()
				).ifPresent(
					threshold -> display.warn( player, scope, threshold, current.display() )
				);
			}
			// Checked even when nothing was counted this tick, so an entry set to zero by a
			// command is enforced too.
			if( state == TimeState.COUNTING && entry.remainingMillis() <= 0 ) {

				if( scope.isWorld() ) {
					worldExpired = true;
				} else {
					dimensionExpired = true;
				}
			}
			statuses.add(
				new ScopeStatus( scope, entry.remainingMillis(), scopeSettings.limitMillis(), state == TimeState.PAUSED )
			);
		}

		// World expiry wins. Kicking already removes the display, so the update below is skipped.
		if( worldExpired ) {
			kick( player, now );
			return;
		}

		// Not forced, so a player stuck in a depleted dimension is retried and notified at most
		// once per notice interval.
		if( dimensionExpired ) {
			sendOutOfDimension( player, dimension, now, false );
		}
		display.update( player, statuses, current.display() );
	}

	/**
	 * Kicks a world-expired player with the next refill notice.
	 *
	 * @param player The player
	 * @param now Server time in milliseconds
	 */
	private void kick( @NotNull final ServerPlayer player, final long now ) {

		display.remove( player );
		player.connection.disconnect( Messages.worldExpired( nextRefillText( Scope.WORLD, now ) ) );
	}

	/**
	 * Moves a player that is in a depleted dimension out of it and notifies it.
	 *
	 * @param player The player
	 * @param dimension The dimension
	 * @param now Server time in milliseconds
	 * @param force Whether the attempt rate limit is skipped
	 */
	private void sendOutOfDimension( @NotNull final ServerPlayer player, @NotNull final String dimension,
		final long now, final boolean force ) {

		// Forced calls skip the rate limit but still record their time.
		Long lastAttempt = lastExpiryAttempt.get( player.getUUID() );

		if( !force && lastAttempt != null && now - lastAttempt < NOTICE_INTERVAL_MILLIS ) {
			return;
		}
		// Recorded before teleporting, so failed attempts are rate-limited as well.
		lastExpiryAttempt.put( player.getUUID(), now );

		Destination destination = destination( player, dimension, now );
		boolean teleported = PlayerTeleporter.teleport( player, destination );

		if( !teleported ) {
			// Falls back to the world spawn, using the same check so that no other depleted
			// dimension is chosen.
			teleported = PlayerTeleporter.teleport(
				player,
				TargetResolver.worldSpawn( server, player, target -> isBlocked( player, target, now ) )
			);
		}

		if( !teleported ) {
			LOGGER.warn(
				"Player Time Manager: could not teleport {} out of {}",
				player.getGameProfile().name(),
				dimension
			);
		}
		Scope scope = Scope.dimension( dimension );

		// The player is notified even when both teleports failed.
		player.sendSystemMessage( Messages.dimensionExpired( Messages.scopeName( scope ), nextRefillText( scope, now ) ) );
	}

	/**
	 * Resolves the currently permitted destination for a player that is in a depleted dimension.
	 *
	 * @param player The player
	 * @param dimension The dimension
	 * @param now Server time in milliseconds
	 * @return The destination
	 */
	@NotNull
	private Destination destination( @NotNull final ServerPlayer player, @NotNull final String dimension,
		final long now ) {

		ResolvedDimension settingsOfDimension = settings.current().dimensions().get( dimension );

		return TargetResolver.resolve(
			server,
			player,
			settingsOfDimension == null ? null : settingsOfDimension.target(),
			target -> isBlocked( player, target, now )
		);
	}

	/**
	 * Notifies a player that an entry into a depleted dimension was rejected.
	 *
	 * @param player The player
	 * @param dimension The dimension
	 * @param now Server time in milliseconds
	 */
	public void notifyBlocked( @NotNull final ServerPlayer player, @NotNull final String dimension, final long now ) {

		Long last = lastBlockedNotice.get( player.getUUID() );

		// For example, a notice at 10000 ms suppresses one at 14000 ms (gap 4000 ms) but allows
		// one at 15000 ms.
		if( last != null && now - last < NOTICE_INTERVAL_MILLIS ) {
			return;
		}
		lastBlockedNotice.put( player.getUUID(), now );
		Scope scope = Scope.dimension( dimension );

		player.sendSystemMessage( Messages.dimensionBlocked( Messages.scopeName( scope ), nextRefillText( scope, now ) ) );
	}

	/**
	 * The maintenance tick of the platform adapters: rolls over all stored entries of all active
	 * scopes, including players that are currently offline.
	 *
	 * @param now Server time in milliseconds
	 */
	public void refillAll( final long now ) {

		if( !settings.isLoaded() ) {
			return;
		}

		for( Scope scope : activeScopes() ) {
			// The result is discarded; the call is used only for its side effect of rolling over
			// and storing every existing entry. No entries are created for players without one.
			entries( scope, now );
		}
	}

	/**
	 * Login hook of the platform adapters: completes missing UUIDs, informs operators about config
	 * problems and enforces both world expiry and dimension entry.
	 *
	 * @param player The player
	 * @param now Server time in milliseconds
	 */
	public void onLogin( @NotNull final ServerPlayer player, final long now ) {

		// Must run before settings.current() is read, because it may reload the settings.
		fillMissingUuids( player );
		ResolvedSettings current = settings.current();

		if( server.getPlayerList().isOp( new NameAndId( player.getGameProfile() ) ) && !current.problems().isEmpty() ) {
			player.sendSystemMessage( Messages.configProblems( current.problems().size() ) );
		}
		// World expiry is checked first, so a kicked player is never teleported.
		if( isWorldExpired( player, now ) ) {
			kick( player, now );
			return;
		}
		String dimension = player.level().dimension().identifier().toString();

		if( isBlocked( player, dimension, now ) ) {
			// Forced, so the player is moved out right away on login regardless of earlier
			// attempts.
			sendOutOfDimension( player, dimension, now, true );
		}
	}

	/**
	 * Redirects a respawn into a depleted dimension to the permitted destination and refunds a
	 * consumed respawn anchor charge.
	 *
	 * @param player The player
	 * @param transition The vanilla respawn transition
	 * @param fromEndFight Whether this is a respawn from the end fight instead of a death
	 * @param now Server time in milliseconds
	 * @return The replacement destination, empty without redirect
	 */
	@NotNull
	public Optional<TeleportTransition> redirectRespawn( @NotNull final ServerPlayer player,
		@NotNull final TeleportTransition transition, final boolean fromEndFight, final long now ) {

		// Uses the target level of the respawn, not the level the player died in.
		String dimension = transition.newLevel().dimension().identifier().toString();

		if( !isBlocked( player, dimension, now ) ) {
			return Optional.empty();
		}
		Destination destination = destination( player, dimension, now );

		// The refund is needed because the redirected player never arrives at the anchor that
		// vanilla already charged.
		refundAnchorCharge( player, transition, fromEndFight );
		// Remembered so that onRespawn can explain the redirect after the player has respawned.
		redirectedRespawns.put( player.getUUID(), dimension );

		return Optional.of(
			new TeleportTransition(
				destination.level(),
				destination.position(),
				Vec3.ZERO,
				destination.yaw(),
				destination.pitch(),
				TeleportTransition.DO_NOTHING
			)
		);
	}

	/**
	 * Refunds the respawn anchor charge consumed by a redirected respawn.
	 *
	 * @param player The player
	 * @param transition The vanilla respawn transition
	 * @param fromEndFight Whether this is a respawn from the end fight
	 */
	private void refundAnchorCharge( @NotNull final ServerPlayer player,
		@NotNull final TeleportTransition transition, final boolean fromEndFight ) {

		ServerPlayer.RespawnConfig respawn = player.getRespawnConfig();

		if( respawn == null ) {
			return;
		}
		BlockPos position = respawn.respawnData().pos();
		ServerLevel level = server.getLevel( respawn.respawnData().dimension() );

		// A refund only applies when the stored respawn point lies in the level this respawn was
		// heading to.
		if( level == null || level != transition.newLevel() ) {
			return;
		}
		BlockState state = level.getBlockState( position );

		if( AnchorRefund.isNeeded(
			state.getBlock() instanceof RespawnAnchorBlock,
			respawn.forced(),
			fromEndFight,
			transition.missingRespawnBlock()
		) ) {
			int charge = state.getValue( RespawnAnchorBlock.CHARGE );

			level.setBlock(
				position,
				state.setValue( RespawnAnchorBlock.CHARGE, AnchorRefund.refundedCharge( charge ) ),
				3
			);
		}
	}

	/**
	 * Respawn hook of the platform adapters: explains redirects and corrects respawns that
	 * still ended in a depleted dimension.
	 *
	 * @param player The player
	 * @param now Server time in milliseconds
	 */
	public void onRespawn( @NotNull final ServerPlayer player, final long now ) {

		// Removing the marker ensures the explanation is shown only once per redirect.
		String redirectedFrom = redirectedRespawns.remove( player.getUUID() );

		if( redirectedFrom != null ) {
			Scope scope = Scope.dimension( redirectedFrom );

			player.sendSystemMessage(
				Messages.dimensionExpired( Messages.scopeName( scope ), nextRefillText( scope, now ) )
			);
		}

		String dimension = player.level().dimension().identifier().toString();

		// Catches respawns that ended in a depleted dimension anyway.
		if( isBlocked( player, dimension, now ) ) {
			sendOutOfDimension( player, dimension, now, true );
		}
	}

	/**
	 * Logout hook of the platform adapters: removes the player's display and per-player
	 * tracking.
	 *
	 * @param player The player
	 */
	public void onLogout( @NotNull final ServerPlayer player ) {

		// Clears all per-player tracking, so the maps do not grow with past players and rate
		// limits start fresh on the next login.
		display.remove( player );
		lastBlockedNotice.remove( player.getUUID() );
		lastExpiryAttempt.remove( player.getUUID() );
		redirectedRespawns.remove( player.getUUID() );
	}

	/**
	 * Fills up the UUID of a config entry of the current player where the UUID is missing and the
	 * name matches, then reloads the settings.
	 *
	 * @param player The player
	 */
	private void fillMissingUuids( @NotNull final ServerPlayer player ) {

		String name = player.getGameProfile().name();
		String uuid = player.getUUID().toString();
		List<PlayerRef> limited = settings.config().read().general().limitedPlayers();
		List<PlayerRef> exempt = settings.config().read().general().exemptPlayers();
		List<PlayerRef> newLimited = withUuid( limited, name, uuid );
		List<PlayerRef> newExempt = withUuid( exempt, name, uuid );

		// Only lists that actually changed are written to the config.
		if( !newLimited.equals( limited ) ) {
			settings.config().setLimitedPlayers( newLimited );
		}
		if( !newExempt.equals( exempt ) ) {
			settings.config().setExemptPlayers( newExempt );
		}
		// Reloads once at most, even when both lists changed.
		if( !newLimited.equals( limited ) || !newExempt.equals( exempt ) ) {
			settings.reload( server );
		}
	}

	/**
	 * Fills the UUID of name-only entries equal to the given player name.
	 *
	 * @param players The config list
	 * @param name The player name
	 * @param uuid The player UUID
	 * @return The list with the UUID filled in
	 */
	@NotNull
	private static List<PlayerRef> withUuid( @NotNull final List<PlayerRef> players, @NotNull final String name,
		@NotNull final String uuid ) {
		return players.stream()
			.map( player -> player.uuid().isBlank() && player.name().equalsIgnoreCase( name )
				? new PlayerRef( name, uuid )
				: player
			)
			.toList();
	}
}
