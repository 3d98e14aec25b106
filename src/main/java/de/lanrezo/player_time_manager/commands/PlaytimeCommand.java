package de.lanrezo.player_time_manager.commands;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.lanrezo.player_time_manager.config.DimensionEntries;
import de.lanrezo.player_time_manager.config.PlayerEntries;
import de.lanrezo.player_time_manager.config.ServerConfig;
import de.lanrezo.player_time_manager.config.SettingsHolder;
import de.lanrezo.player_time_manager.config.SettingsResolver;
import de.lanrezo.player_time_manager.config.TargetPosition;
import de.lanrezo.player_time_manager.config.raw.DimensionRaw;
import de.lanrezo.player_time_manager.config.raw.PlayerRef;
import de.lanrezo.player_time_manager.config.raw.ScopeRaw;
import de.lanrezo.player_time_manager.text.Messages;
import de.lanrezo.player_time_manager.time.DurationParser;
import de.lanrezo.player_time_manager.time.RefillMode;
import de.lanrezo.player_time_manager.time.Scope;
import de.lanrezo.player_time_manager.time.TimeEntry;
import de.lanrezo.player_time_manager.time.TimeService;
import de.lanrezo.player_time_manager.time.TimeState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionCheck;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.players.NameAndId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "/playtime" command tree. Players can see their own remaining time per scope; the "time", "config" and
 * "players" subcommands require the configurable command_permission_level.
 */
public class PlaytimeCommand {

	/**
	 * How a "/playtime time add|remove|set" command modifies the remaining time.
	 */
	private enum Change {
		
		/**
		 * Adds the value to the remaining time.
		 */
		ADD,
		
		/**
		 * Removes the value from the remaining time, but not below zero.
		 */
		REMOVE,
		
		/**
		 * Sets the remaining time to the value.
		 */
		SET
	}

	@NotNull
	private final SettingsHolder settings;

	/**
	 * Held as a supplier because the service may not exist while the tree is built; it is only
	 * resolved when a command runs.
	 */
	@NotNull
	private final Supplier<TimeService> service;

	/**
	 * @param _settings Container holding the current configuration.
	 * @param _service Supplies the current service instance, null while the mod is not running.
	 */
	public PlaytimeCommand( @NotNull final SettingsHolder _settings, @NotNull final Supplier<TimeService> _service ) {
		
		settings = _settings;
		service = _service;
	}

	/**
	 * Builds the whole command tree.
	 *
	 * @return The command tree to register.
	 */
	@NotNull
	public LiteralArgumentBuilder<CommandSourceStack> build() {
		
		// Without a scope, "time get" and "overview" cover all active scopes. "refill" needs an
		// explicit world, dimension or all, and "all" reads the active scopes at execution time,
		// not when the tree is built.
		return Commands.literal( "playtime" )
			.executes( this::showOwn )
			.then( Commands.literal( "time" )
				.requires( this::isAdmin )
				.then( Commands.literal( "get" )
					.then( players()
						.executes( context -> get( context, null ) )
						.then( Commands.literal( "world" )
							.executes( context -> get( context, Scope.WORLD ) ) )
						.then( Commands.literal( "dimension" )
							.then( dimension()
								.executes( context -> get( context, dimensionScope( context ) ) ) ) ) ) )
				.then( change( "add", Change.ADD ) )
				.then( change( "remove", Change.REMOVE ) )
				.then( change( "set", Change.SET ) )
				.then( Commands.literal( "refill" )
					.then( players()
						.then( Commands.literal( "world" )
							.executes( context -> refill( context, List.of( Scope.WORLD ) ) ) )
						.then( Commands.literal( "dimension" )
							.then( dimension()
								.executes( context -> refill( context, List.of( dimensionScope( context ) ) ) ) ) )
						.then( Commands.literal( "all" )
							.executes( context -> refill( context, service().activeScopes() ) ) ) ) )
				.then( Commands.literal( "overview" )
					.executes( context -> overview( context, null ) )
					.then( Commands.literal( "world" )
						.executes( context -> overview( context, Scope.WORLD ) ) )
					.then( Commands.literal( "dimension" )
						.then( dimension()
							.executes( context -> overview( context, dimensionScope( context ) ) ) ) ) ) )
			.then( Commands.literal( "config" )
				.requires( this::isAdmin )
				.then( Commands.literal( "general" )
					.then( stringKey( "general.refill_cron", "refill_cron",
						() -> config().read().general().refillCron(),
						config()::setGeneralRefillCron, ConfigEdits::cronValue, true ) )
					.then( stringKey( "general.refill_mode", "refill_mode",
						() -> config().read().general().refillMode(),
						value -> config().setGeneralRefillMode( RefillMode.valueOf( value ) ),
						ConfigEdits::modeValue, false ) )
					.then( stringKey( "general.refill_max", "refill_max",
						() -> config().read().general().refillMax(),
						config()::setGeneralRefillMax, value -> ConfigEdits.durationValue( value, true ), false ) )
					.then( boolKey( "general.ops_exempt", "ops_exempt",
						() -> config().read().general().opsExempt(), config()::setOpsExempt ) ) )
				.then( Commands.literal( "world" )
					.then( boolKey( "world.enabled", "enabled",
						() -> config().read().world().enabled(), config()::setWorldEnabled ) )
					.then( stringKey( "world.limit", "limit",
						() -> config().read().world().limit(), config()::setWorldLimit,
						value -> ConfigEdits.durationValue( value, false ), false ) )
					.then( boolKey( "world.use_custom_refill", "use_custom_refill",
						() -> config().read().world().useCustomRefill(), config()::setWorldUseCustomRefill ) )
					.then( stringKey( "world.refill_cron", "refill_cron",
						() -> config().read().world().refillCron(),
						config()::setWorldRefillCron, ConfigEdits::cronValue, true ) )
					.then( stringKey( "world.refill_mode", "refill_mode",
						() -> config().read().world().refillMode(),
						value -> config().setWorldRefillMode( RefillMode.valueOf( value ) ),
						ConfigEdits::modeValue, false ) )
					.then( stringKey( "world.refill_max", "refill_max",
						() -> config().read().world().refillMax(),
						config()::setWorldRefillMax, value -> ConfigEdits.durationValue( value, true ), false ) ) )
				.then( Commands.literal( "dimension" )
					.then( dimension()
						.executes( this::showDimension )
						.then( Commands.literal( "add" )
							.executes( this::addDimension ) )
						.then( Commands.literal( "remove" )
							.executes( this::removeDimension ) )
						.then( dimensionBool( "enabled", ScopeRaw::enabled, ConfigEdits::withEnabled ) )
						.then( dimensionString( "limit", ScopeRaw::limit, ConfigEdits::withLimit,
							value -> ConfigEdits.durationValue( value, false ), false ) )
						.then( dimensionBool( "use_custom_refill", ScopeRaw::useCustomRefill,
							ConfigEdits::withUseCustomRefill ) )
						.then( dimensionString( "refill_cron", ScopeRaw::refillCron, ConfigEdits::withRefillCron,
							ConfigEdits::cronValue, true ) )
						.then( dimensionString( "refill_mode", ScopeRaw::refillMode, ConfigEdits::withRefillMode,
							ConfigEdits::modeValue, false ) )
						.then( dimensionString( "refill_max", ScopeRaw::refillMax, ConfigEdits::withRefillMax,
							value -> ConfigEdits.durationValue( value, true ), false ) )
						.then( Commands.literal( "target" )
							.executes( this::showTarget )
							.then( Commands.literal( "here" )
								.executes( this::targetHere ) )
							.then( Commands.literal( "default" )
								.executes( context -> setTarget( context, SettingsResolver.OVERWORLD, "" ) ) )
							.then( Commands.argument( "target_dimension", DimensionArgument.dimension() )
								.then( Commands.argument( "position", StringArgumentType.greedyString() )
									.executes( this::targetCoordinates ) ) ) ) ) ) )
			.then( Commands.literal( "players" )
				.requires( this::isAdmin )
				.then( playerList( "limited", () -> config().read().general().limitedPlayers(),
					config()::setLimitedPlayers ) )
				.then( playerList( "exempt", () -> config().read().general().exemptPlayers(),
					config()::setExemptPlayers ) ) );
	}

	/**
	 * Whether the command source is allowed to use the time, config and players subcommands.
	 *
	 * @param source The command source.
	 *
	 * @return True if the source is allowed.
	 */
	private boolean isAdmin( @NotNull final CommandSourceStack source ) {
		
		// The loaded check comes first so current() is never read before a load; until then every
		// source, operators included, is refused the admin subcommands.
		return settings.isLoaded()
			&& Commands.hasPermission( permissionCheck( settings.current().commandPermissionLevel() ) ).test( source );
	}

	/**
	 * @param level The configured command permission level.
	 *
	 * @return The permission check for that level.
	 */
	@NotNull
	private static PermissionCheck permissionCheck( final int level ) {
		
		final PermissionLevel permissionLevel = PermissionLevel.byId( level );
		
		// Level ALL uses the shared Commands.LEVEL_ALL check rather than a level requirement;
		// every other level requires that command level.
		if( permissionLevel == PermissionLevel.ALL ) {
			return Commands.LEVEL_ALL;
		}
		return new PermissionCheck.Require( new Permission.HasCommandLevel( permissionLevel ) );
	}

	/**
	 * @return The configuration holder.
	 */
	@NotNull
	private ServerConfig config() {
		
		return settings.config();
	}

	/**
	 * @return The current service instance.
	 */
	@NotNull
	private TimeService service() {
		
		// Throws when the supplier yields null; the tree is built once, so every execution must
		// fetch the service again through here.
		final TimeService current = service.get();
		
		if( current == null ) {
			throw new IllegalStateException( "Player Time Manager is not running" );
		}
		return current;
	}

	/**
	 * @return The "players" argument node (one or more players).
	 */
	@NotNull
	private static RequiredArgumentBuilder<CommandSourceStack, GameProfileArgument.Result> players() {
		
		return Commands.argument( "players", GameProfileArgument.gameProfile() );
	}

	/**
	 * @return The dimension argument node.
	 */
	@NotNull
	private static RequiredArgumentBuilder<CommandSourceStack, Identifier> dimension() {
		
		return Commands.argument( "dimension", DimensionArgument.dimension() );
	}

	/**
	 * @param context The command context.
	 * @param name The name of the dimension argument.
	 *
	 * @return The dimension id chosen at that argument.
	 */
	@NotNull
	private static String dimensionId( @NotNull final CommandContext<CommandSourceStack> context,
		@NotNull final String name ) throws CommandSyntaxException {
		
		// Gives the namespaced id, e.g. "minecraft:the_nether", which is the form compared against
		// config entries.
		return DimensionArgument.getDimension( context, name ).dimension().identifier().toString();
	}

	/**
	 * @param context The command context.
	 *
	 * @return The scope addressed by the dimension argument.
	 */
	@NotNull
	private static Scope dimensionScope( @NotNull final CommandContext<CommandSourceStack> context )
		throws CommandSyntaxException {
		
		return Scope.dimension( dimensionId( context, "dimension" ) );
	}

	/**
	 * Sends a command success message.
	 *
	 * @param context The command context.
	 * @param message The message.
	 *
	 * @return 1, as the result of the command.
	 */
	private static int success( @NotNull final CommandContext<CommandSourceStack> context,
		@NotNull final Component message ) {
		
		// Passing true lets the feedback also reach other operators and the server log, as with
		// vanilla admin commands.
		context.getSource().sendSuccess( () -> message, true );
		return 1;
	}

	/**
	 * Sends a command failure message.
	 *
	 * @param context The command context.
	 * @param message The message.
	 *
	 * @return 0, as the result of the command.
	 */
	private static int failure( @NotNull final CommandContext<CommandSourceStack> context,
		@NotNull final Component message ) {
		
		context.getSource().sendFailure( message );
		return 0;
	}

	/**
	 * Reloads the settings after a config change done through a command.
	 *
	 * @param context The command context.
	 */
	private void reloadSettings( @NotNull final CommandContext<CommandSourceStack> context ) {
		
		settings.reload( context.getSource().getServer() );
	}

	/**
	 * Escapes a config value for display (empty values would otherwise be invisible).
	 *
	 * @param value The value.
	 *
	 * @return The value for display.
	 */
	@NotNull
	private static String shown( @NotNull final String value ) {
		
		return value.isEmpty() ? "\"\"" : value;
	}

	/**
	 * Shows the command source its own remaining time in all active scopes.
	 *
	 * @param context The command context.
	 *
	 * @return 1 on success, 0 if the source is not a player.
	 */
	private int showOwn( @NotNull final CommandContext<CommandSourceStack> context ) {
		
		final ServerPlayer player = context.getSource().getPlayer();
		
		if( player == null ) {
			return failure( context, Messages.onlyPlayers() );
		}
		final TimeService current = service();
		final TimeState state = current.state( player );
		final List<Scope> scopes = current.activeScopes();
		
		// Excluded players, and servers with no active scope, get a single "none" message; this
		// still counts as success.
		if( state == TimeState.EXCLUDED || scopes.isEmpty() ) {
			context.getSource().sendSystemMessage( Messages.statusNone() );
			return 1;
		}
		// One timestamp for all scopes keeps the lines consistent with each other.
		final long now = System.currentTimeMillis();
		context.getSource().sendSystemMessage( Messages.statusHeader() );
		
		for( final Scope scope : scopes ) {
			
			// Scopes without an entry for this player are skipped silently.
			current.entry( scope, player.getUUID(), now, true )
				.ifPresent( entry -> context.getSource().sendSystemMessage( Messages.statusLine(
					Messages.scopeName( scope ),
					DurationParser.format( entry.remainingMillis() ),
					Messages.nextRefill( current.nextRefill( scope, now ).orElse( null ) ),
					state == TimeState.PAUSED
				) ) );
		}
		return 1;
	}

	/**
	 * Shows the remaining time of the given players for one scope (null = all active scopes).
	 *
	 * @param context The command context.
	 * @param scope The scope, or null for all.
	 *
	 * @return The number of entries shown.
	 */
	private int get( @NotNull final CommandContext<CommandSourceStack> context, @Nullable final Scope scope )
		throws CommandSyntaxException {
		
		// An empty scope means all active scopes; the result counts only the lines actually shown,
		// so it is 0 when nothing was found.
		final Collection<NameAndId> profiles = GameProfileArgument.getGameProfiles( context, "players" );
		final TimeService current = service();
		final List<Scope> scopes = scope == null ? current.activeScopes() : List.of( scope );
		final long now = System.currentTimeMillis();
		int count = 0;
		
		for( final Scope target: scopes ) {
			
			// Inactive scopes report "no limit" instead of entries, and the loop moves on.
			if( !current.scopeSettings( target ).active() ) {
				failure( context, Messages.noLimit( Messages.scopeName( target ) ) );
			} else {
				
				for( final NameAndId profile: profiles ) {
					final Optional<TimeEntry> entry = current.peek( target, profile.id(), now );
					
					if( entry.isPresent() ) {
						success( context, Messages.timeGet( profile.name(), Messages.scopeName( target ),
							DurationParser.format( entry.get().remainingMillis() ) ) );
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Builds the "time add|remove|set" subcommand tree.
	 *
	 * @param name The subcommand name.
	 * @param change How the value changes the remaining time.
	 *
	 * @return The subcommand tree.
	 */
	@NotNull
	private LiteralArgumentBuilder<CommandSourceStack> change( @NotNull final String name,
		@NotNull final Change change ) {
		
		return Commands.literal( name )
			.then( players()
				.then( Commands.literal( "world" )
					.then( duration()
						.executes( context -> change( context, change, List.of( Scope.WORLD ) ) ) ) )
				.then( Commands.literal( "dimension" )
					.then( dimension()
						.then( duration()
							.executes( context -> change( context, change,
								List.of( dimensionScope( context ) ) ) ) ) ) )
				.then( Commands.literal( "all" )
					.then( duration()
						.executes( context -> change( context, change, service().activeScopes() ) ) ) ) );
	}

	/**
	 * @return The "duration" argument node.
	 */
	@NotNull
	private static RequiredArgumentBuilder<CommandSourceStack, String> duration() {
		
		return Commands.argument( "duration", StringArgumentType.word() );
	}

	/**
	 * Changes the remaining time of the given players for all given scopes.
	 *
	 * @param context The command context.
	 * @param change How the value changes the remaining time.
	 * @param scopes The scopes to change.
	 *
	 * @return The number of entries changed.
	 */
	private int change( @NotNull final CommandContext<CommandSourceStack> context, @NotNull final Change change,
		@NotNull final List<Scope> scopes ) throws CommandSyntaxException {
		
		// The duration is parsed once, before any player or scope is touched, so an invalid value
		// changes nothing and reports the parser's message.
		final long millis;
		
		try {
			millis = DurationParser.parse( StringArgumentType.getString( context, "duration" ) );
		} catch( final IllegalArgumentException error ) {
			return failure( context, Messages.invalidValue( error.getMessage() ) );
		}
		final Collection<NameAndId> profiles = GameProfileArgument.getGameProfiles( context, "players" );
		final TimeService current = service();
		final long now = System.currentTimeMillis();
		int count = 0;
		
		// An inactive scope sends a failure line but does not stop the loop; the other scopes are
		// still processed.
		for( final Scope scope: scopes ) {
			
			if( !current.scopeSettings( scope ).active() ) {
				failure( context, Messages.noLimit( Messages.scopeName( scope ) ) );
			} else {
				
				for( final NameAndId profile: profiles ) {
					
					// A player without an entry counts as 0 remaining, so "add 1h" on such a
					// player asks for 1h and "remove" asks for 0.
					final long remaining = current.entry( scope, profile.id(), now, true )
						.map( TimeEntry::remainingMillis ).orElse( 0L );
					final long newRemaining = switch( change ) {
						
						// Saturates instead of overflowing: with remaining = Long.MAX_VALUE - 5
						// and millis = 10, the sum would wrap negative, so the result is capped at
						// Long.MAX_VALUE.
						case ADD -> remaining > Long.MAX_VALUE - millis ? Long.MAX_VALUE : remaining + millis;
						// Clamps at zero: 30 minutes remaining minus a 1 hour removal leaves 0,
						// not -30 minutes.
						case REMOVE -> Math.max( 0L, remaining - millis );
						case SET -> millis;
					};
					// Only entries the service actually returns are reported and counted, so the
					// command's result is the number of real changes, possibly 0.
					final Optional<TimeEntry> changed = current.setRemaining( scope, profile.id(), newRemaining, now );
					
					if( changed.isPresent() ) {
						success( context, Messages.timeChanged( profile.name(), Messages.scopeName( scope ),
							DurationParser.format( changed.get().remainingMillis() ) ) );
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Resets the time of the given players in all given scopes.
	 *
	 * @param context The command context.
	 * @param scopes The scopes to refill.
	 *
	 * @return The number of entries refilled.
	 */
	private int refill( @NotNull final CommandContext<CommandSourceStack> context,
		@NotNull final List<Scope> scopes ) throws CommandSyntaxException {
		
		final Collection<NameAndId> profiles = GameProfileArgument.getGameProfiles( context, "players" );
		final TimeService current = service();
		final long now = System.currentTimeMillis();
		int count = 0;
		
		for( final Scope scope: scopes ) {
			
			// Refilling an inactive scope is refused per scope, not for the whole command.
			if( !current.scopeSettings( scope ).active() ) {
				failure( context, Messages.noLimit( Messages.scopeName( scope ) ) );
			} else {
				
				for( final NameAndId profile: profiles ) {
					// Only refills the service reports are echoed and counted.
					final Optional<TimeEntry> refilled = current.refillNow( scope, profile.id(), now );
					
					if( refilled.isPresent() ) {
						success( context, Messages.timeChanged( profile.name(), Messages.scopeName( scope ),
							DurationParser.format( refilled.get().remainingMillis() ) ) );
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Shows the remaining time of all players in the given scope (null = all active scopes).
	 *
	 * @param context The command context.
	 * @param scope The scope, or null for all.
	 *
	 * @return 1.
	 */
	private int overview( @NotNull final CommandContext<CommandSourceStack> context, @Nullable final Scope scope ) {
		
		final TimeService current = service();
		final List<Scope> scopes = scope == null ? current.activeScopes() : List.of( scope );
		final long now = System.currentTimeMillis();
		
		for( final Scope target: scopes ) {
			
			if( !current.scopeSettings( target ).active() ) {
				failure( context, Messages.noLimit( Messages.scopeName( target ) ) );
			} else {
				
				context.getSource().sendSystemMessage( Messages.overviewHeader( Messages.scopeName( target ) ) );
				final Map<UUID, TimeEntry> entries = current.entries( target, now );
				
				if( entries.isEmpty() ) {
					context.getSource().sendSystemMessage( Messages.overviewEmpty() );
				} else {
					
					// Sorted ascending, so the players with the least time left are listed first.
					entries.entrySet().stream()
						.sorted( Comparator.comparingLong( entry -> entry.getValue().remainingMillis() ) )
						.forEach( entry -> context.getSource().sendSystemMessage( Messages.overviewLine(
							current.server().services().nameToIdCache().get( entry.getKey() )
								.map( NameAndId::name ).orElse( entry.getKey().toString() ),
							DurationParser.format( entry.getValue().remainingMillis() )
						) ) );
				}
			}
		}
		// Always 1, even if every requested scope was inactive.
		return 1;
	}

	/**
	 * Subcommand tree for one free string config value: "/..." shows the value, "/... <value>" sets it.
	 *
	 * @param fullKey The display name of the key.
	 * @param key The entry name below the branch node.
	 * @param getter Reads the current value.
	 * @param setter Writes a new value.
	 * @param parser Normalizes a raw value (throws IllegalArgumentException for invalid ones).
	 * @param greedy Whether the value may contain spaces.
	 *
	 * @return The subcommand tree.
	 */
	@NotNull
	private LiteralArgumentBuilder<CommandSourceStack> stringKey( @NotNull final String fullKey,
		@NotNull final String key, @NotNull final Supplier<String> getter,
		@NotNull final Consumer<String> setter, @NotNull final ValueParser parser, final boolean greedy ) {
		
		return Commands.literal( key )
			.executes( context -> success( context, Messages.configValue( fullKey, shown( getter.get() ) ) ) )
			.then( Commands.argument( "value",
					greedy ? StringArgumentType.greedyString() : StringArgumentType.word() )
				.suggests( ( context, builder ) -> key.equals( "refill_mode" )
					? SharedSuggestionProvider.suggest( List.of( "SET", "ADD" ), builder )
					: builder.buildFuture() )
				.executes( context -> {
					final String value;
					
					try {
						// The value is validated and normalized before anything is stored; an
						// invalid value leaves the config untouched.
						value = parser.parse( StringArgumentType.getString( context, "value" ) );
					} catch( final IllegalArgumentException error ) {
						return failure( context, Messages.invalidValue( error.getMessage() ) );
					}
					setter.accept( value );
					// Reloading after the write makes the new value take effect at once; the
					// feedback shows the normalized value, not the raw input.
					reloadSettings( context );
					return success( context, Messages.configSet( fullKey, shown( value ) ) );
				} ) );
	}

	/**
	 * Subcommand tree for one true/false config value: "/..." shows the value, "/... <value>" sets it.
	 *
	 * @param fullKey The display name of the key.
	 * @param key The entry name below the branch node.
	 * @param getter Reads the current value.
	 * @param setter Writes a new value.
	 *
	 * @return The subcommand tree.
	 */
	@NotNull
	private LiteralArgumentBuilder<CommandSourceStack> boolKey( @NotNull final String fullKey,
		@NotNull final String key, @NotNull final Supplier<Boolean> getter,
		@NotNull final Consumer<Boolean> setter ) {
		
		return Commands.literal( key )
			.executes( context -> success( context, Messages.configValue( fullKey,
				String.valueOf( getter.get() ) ) ) )
			.then( Commands.argument( "value", BoolArgumentType.bool() )
				.executes( context -> {
					final boolean value = BoolArgumentType.getBool( context, "value" );
					// The setter runs before the reload so the reload picks up the new value.
					setter.accept( value );
					reloadSettings( context );
					return success( context, Messages.configSet( fullKey, String.valueOf( value ) ) );
				} ) );
	}

	/**
	 * Finds the dimension entry for the given dimension argument, applies the change, stores the list and reloads.
	 *
	 * @param context The command context.
	 * @param key The key name (for the feedback message).
	 * @param shownValue The new value for the feedback message.
	 * @param change The change to apply to the dimension entry.
	 *
	 * @return 1 on success, 0 on failure.
	 */
	private int updateDimension( @NotNull final CommandContext<CommandSourceStack> context, @NotNull final String key,
		@NotNull final String shownValue, @NotNull final UnaryOperator<DimensionRaw> change )
		throws CommandSyntaxException {
		
		final String id = dimensionId( context, "dimension" );
		// Edits are made on a copy, and the whole list is written back through setDimensions only
		// after the entry was found.
		final List<DimensionRaw> dimensions = new ArrayList<>( config().read().dimensions() );
		final int index = indexOf( dimensions, id );
		
		if( index < 0 ) {
			return failure( context, Messages.dimensionUnknown( id ) );
		}
		// The change builds a replacement entry that takes the old entry's place at the same
		// index, keeping the list order.
		dimensions.set( index, change.apply( dimensions.get( index ) ) );
		config().setDimensions( dimensions );
		reloadSettings( context );
		return success( context, Messages.configSet( id + "." + key, shownValue ) );
	}

	/**
	 * @param dimensions The dimension entries.
	 * @param id The dimension id.
	 *
	 * @return The index of the (trimmed) id, or -1.
	 */
	private static int indexOf( @NotNull final List<DimensionRaw> dimensions, @NotNull final String id ) {
		
		for( int i = 0; i < dimensions.size(); i++ ) {
			
			// Stored names are trimmed before comparing, so an entry written as "
			// minecraft:the_nether " still matches the argument id. Only the first match is
			// returned, so with duplicate entries only the first one is edited.
			if( dimensions.get( i ).dimension().trim().equals( id ) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @param id The dimension id.
	 *
	 * @return The config entry for that id, if present.
	 */
	@NotNull
	private Optional<DimensionRaw> findDimension( @NotNull final String id ) {
		
		return config().read().dimensions().stream()
			.filter( dimension -> dimension.dimension().trim().equals( id ) )
			.findFirst();
	}

	/**
	 * Shows one value of the dimension entry for the given dimension argument.
	 *
	 * @param context The command context.
	 * @param key The key name (for the feedback message).
	 * @param getter Reads the value from the dimension entry.
	 *
	 * @return 1 on success, 0 on failure.
	 */
	private int showDimensionValue( @NotNull final CommandContext<CommandSourceStack> context,
		@NotNull final String key, @NotNull final Function<DimensionRaw, String> getter )
		throws CommandSyntaxException {
		
		final String id = dimensionId( context, "dimension" );
		// Shares the first-match rule of indexOf, so what is shown is what an edit would change.
		final Optional<DimensionRaw> dimension = findDimension( id );
		
		if( dimension.isEmpty() ) {
			return failure( context, Messages.dimensionUnknown( id ) );
		}
		return success( context, Messages.configValue( id + "." + key, getter.apply( dimension.get() ) ) );
	}

	/**
	 * Subcommand tree for one string value of a dimension entry:
	 * "/... <value>" sets it, "/..." shows it.
	 *
	 * @param key The key name.
	 * @param getter Reads the value from the scope.
	 * @param setter Writes the value into the scope.
	 * @param parser Normalizes a raw value (throws IllegalArgumentException for invalid ones).
	 * @param greedy Whether the value may contain spaces.
	 *
	 * @return The subcommand tree.
	 */
	@NotNull
	private LiteralArgumentBuilder<CommandSourceStack> dimensionString( @NotNull final String key,
		@NotNull final Function<ScopeRaw, String> getter,
		@NotNull final BiFunction<ScopeRaw, String, ScopeRaw> setter,
		@NotNull final ValueParser parser, final boolean greedy ) {
		
		return Commands.literal( key )
			.executes( context -> showDimensionValue( context, key,
				dimension -> shown( getter.apply( dimension.scope() ) ) ) )
			.then( Commands.argument( "value",
					greedy ? StringArgumentType.greedyString() : StringArgumentType.word() )
				.suggests( ( context, builder ) -> key.equals( "refill_mode" )
					? SharedSuggestionProvider.suggest( List.of( "SET", "ADD" ), builder )
					: builder.buildFuture() )
				.executes( context -> {
					final String value;
					
					try {
						value = parser.parse( StringArgumentType.getString( context, "value" ) );
					} catch( final IllegalArgumentException error ) {
						return failure( context, Messages.invalidValue( error.getMessage() ) );
					}
					// The normalized value is shown through shown(), so clearing a value to ""
					// stays visible in the feedback.
					return updateDimension( context, key, shown( value ),
						dimension -> ConfigEdits.withScope( dimension,
							scope -> setter.apply( scope, value ) ) );
				} ) );
	}

	/**
	 * Subcommand tree for one bool value of a dimension entry:
	 * "/... <value>" sets it, "/..." shows it.
	 *
	 * @param key The key name.
	 * @param getter Reads the value from the scope.
	 * @param setter Writes the value into the scope.
	 *
	 * @return The subcommand tree.
	 */
	@NotNull
	private LiteralArgumentBuilder<CommandSourceStack> dimensionBool( @NotNull final String key,
		@NotNull final Function<ScopeRaw, Boolean> getter,
		@NotNull final BiFunction<ScopeRaw, Boolean, ScopeRaw> setter ) {
		
		return Commands.literal( key )
			.executes( context -> showDimensionValue( context, key,
				dimension -> String.valueOf( getter.apply( dimension.scope() ) ) ) )
			.then( Commands.argument( "value", BoolArgumentType.bool() )
				.executes( context -> {
					final boolean value = BoolArgumentType.getBool( context, "value" );
					return updateDimension( context, key, String.valueOf( value ),
						dimension -> ConfigEdits.withScope( dimension,
							scope -> setter.apply( scope, value ) ) );
				} ) );
	}

	/**
	 * Shows all settings and problems of one dimension entry.
	 *
	 * @param context The command context.
	 *
	 * @return 1 on success, 0 on failure.
	 */
	private int showDimension( @NotNull final CommandContext<CommandSourceStack> context )
		throws CommandSyntaxException {
		
		final String id = dimensionId( context, "dimension" );
		final Optional<DimensionRaw> dimension = findDimension( id );
		
		if( dimension.isEmpty() ) {
			return failure( context, Messages.dimensionUnknown( id ) );
		}
		// Every value goes through shown(), so empty strings appear as "" rather than as blanks.
		DimensionEntries.toValues( dimension.get() ).forEach( ( key, value ) -> {
			context.getSource().sendSystemMessage(
				Messages.configValue( id + "." + key, shown( String.valueOf( value ) ) ) );
		} );
		// Problems are matched by the quoted id: for "minecraft:the_end", any problem text
		// containing "\"minecraft:the_end\"" is shown. They go out as failures, yet the command
		// still returns 1.
		settings.current().problems().stream()
			.filter( problem -> problem.contains( "\"" + id + "\"" ) )
			.forEach( problem -> context.getSource().sendFailure( Component.literal( problem ) ) );
		return 1;
	}

	/**
	 * Adds a config entry for the given dimension (the overworld is not allowed).
	 *
	 * @param context The command context.
	 *
	 * @return 1 on success, 0 on failure.
	 */
	private int addDimension( @NotNull final CommandContext<CommandSourceStack> context )
		throws CommandSyntaxException {
		
		final String id = dimensionId( context, "dimension" );
		
		// The overworld can't get an entry of its own; it is also the default target other
		// dimensions send players to.
		if( id.equals( SettingsResolver.OVERWORLD ) ) {
			return failure( context, Messages.overworldNotAllowed() );
		}
		final List<DimensionRaw> dimensions = new ArrayList<>( config().read().dimensions() );
		
		if( indexOf( dimensions, id ) >= 0 ) {
			// An existing entry, matched after trimming, blocks a second one for the same
			// dimension.
			return failure( context, Messages.dimensionExists( id ) );
		}
		dimensions.add( ConfigEdits.newDimension( id ) );
		config().setDimensions( dimensions );
		reloadSettings( context );
		return success( context, Messages.dimensionAdded( id ) );
	}

	/**
	 * Removes the given dimension.
	 *
	 * @param context The command context.
	 *
	 * @return 1 on success, 0 on failure.
	 */
	private int removeDimension( @NotNull final CommandContext<CommandSourceStack> context )
		throws CommandSyntaxException {
		
		final String id = dimensionId( context, "dimension" );
		final List<DimensionRaw> dimensions = new ArrayList<>( config().read().dimensions() );
		
		// Unlike indexOf, this drops every matching entry, so duplicate entries for one dimension
		// are all removed at once.
		if( !dimensions.removeIf( dimension -> dimension.dimension().trim().equals( id ) ) ) {
			return failure( context, Messages.dimensionUnknown( id ) );
		}
		config().setDimensions( dimensions );
		reloadSettings( context );
		return success( context, Messages.dimensionRemoved( id ) );
	}

	/**
	 * Shows the target of the given dimension entry.
	 *
	 * @param context The command context.
	 *
	 * @return 1 on success, 0 on failure.
	 */
	private int showTarget( @NotNull final CommandContext<CommandSourceStack> context )
		throws CommandSyntaxException {
		
		return showDimensionValue( context, "target",
			dimension -> TargetPosition.describe( dimension.targetDimension(), dimension.targetPosition() ) );
	}

	/**
	 * Sets the target of the given dimension entry to the position of the command source.
	 *
	 * @param context The command context.
	 *
	 * @return 1 on success, 0 on failure.
	 */
	private int targetHere( @NotNull final CommandContext<CommandSourceStack> context )
		throws CommandSyntaxException {
		
		// Throws a CommandSyntaxException for non-player sources, so "target here" can't be used
		// from the console.
		final ServerPlayer player = context.getSource().getPlayerOrException();
		final String targetDimension = player.level().dimension().identifier().toString();
		// Both position and rotation are stored, so players arrive facing the direction the
		// command source faced.
		final String position = new TargetPosition( player.getX(), player.getY(), player.getZ(),
			player.getYRot(), player.getXRot() ).format();
		// The player's own dimension is compared with the edited entry in setTarget, so standing
		// inside the limited dimension is refused.
		return setTarget( context, targetDimension, position );
	}

	/**
	 * Sets the target of the given dimension entry to a position in the given dimension.
	 *
	 * @param context The command context.
	 *
	 * @return 1 on success, 0 on failure.
	 */
	private int targetCoordinates( @NotNull final CommandContext<CommandSourceStack> context )
		throws CommandSyntaxException {
		
		final String targetDimension = dimensionId( context, "target_dimension" );
		final String position;
		
		try {
			// The position is parsed and formatted again, so the stored string is always the
			// compact form, whatever spacing the user typed.
			position = TargetPosition.parse( StringArgumentType.getString( context, "position" ) ).format();
		} catch( final IllegalArgumentException error ) {
			return failure( context, Messages.invalidValue( error.getMessage() ) );
		}
		return setTarget( context, targetDimension, position );
	}

	/**
	 * Applies a new target to the given dimension entry, rejecting the target inside its own dimension.
	 *
	 * @param context The command context.
	 * @param targetDimension The target dimension id.
	 * @param position The compact target position (empty = dimension default).
	 *
	 * @return 1 on success, 0 on failure.
	 */
	private int setTarget( @NotNull final CommandContext<CommandSourceStack> context,
		@NotNull final String targetDimension, @NotNull final String position )
		throws CommandSyntaxException {
		
		final String id = dimensionId( context, "dimension" );
		
		// A target inside the same dimension is refused before the config is touched.
		if( targetDimension.equals( id ) ) {
			return failure( context, Messages.invalidValue(
				"The target can't be inside the limited dimension itself" ) );
		}
		return updateDimension( context, "target",
			TargetPosition.describe( targetDimension, position ),
			dimension -> ConfigEdits.withTarget( dimension, targetDimension, position ) );
	}

	/**
	 * Subcommand tree for a list of players (limited / exempt).
	 *
	 * @param list The list name ("limited" or "exempt").
	 * @param getter Reads the current list.
	 * @param setter Stores a new list.
	 *
	 * @return The subcommand tree.
	 */
	@NotNull
	private LiteralArgumentBuilder<CommandSourceStack> playerList( @NotNull final String list,
		@NotNull final Supplier<List<PlayerRef>> getter,
		@NotNull final Consumer<List<PlayerRef>> setter ) {
		
		return Commands.literal( list )
			.then( Commands.literal( "list" )
				.executes( context -> success( context, Messages.playersList( list,
					getter.get().stream().map( PlayerRef::name )
						.reduce( ( first, second ) -> first + ", " + second ).orElse( "-" ) ) ) ) )
			.then( Commands.literal( "add" )
				.then( players()
					.executes( context -> {
						final List<PlayerRef> players = new ArrayList<>( getter.get() );
						
						// Each profile is checked against the list as it grows, so a player named
						// twice in one selector is added once and reported as already listed the
						// second time.
						for( final NameAndId profile: GameProfileArgument.getGameProfiles( context, "players" ) ) {
							
							if( players.stream().anyMatch( player -> PlayerEntries.matches( player,
								profile.name(), profile.id().toString() ) ) ) {
								failure( context, Messages.playerAlreadyListed( list, profile.name() ) );
							} else {
								players.add( new PlayerRef( profile.name(), profile.id().toString() ) );
								success( context, Messages.playerAdded( list, profile.name() ) );
							}
						}
						// The list is stored and reloaded even when every profile was already
						// listed; the command returns 1 regardless of per-player failures.
						setter.accept( players );
						reloadSettings( context );
						return 1;
					} ) ) )
			.then( Commands.literal( "remove" )
				.then( players()
					.executes( context -> {
						final List<PlayerRef> players = new ArrayList<>( getter.get() );
						
						for( final NameAndId profile: GameProfileArgument.getGameProfiles( context, "players" ) ) {
							
							// Removes every entry matching the name or id, so duplicates of one
							// player disappear together.
							final boolean removed = players.removeIf( player ->
								PlayerEntries.matches( player, profile.name(), profile.id().toString() ) );
							
							if( removed ) {
								success( context, Messages.playerRemoved( list, profile.name() ) );
							} else {
								failure( context, Messages.playerNotListed( list, profile.name() ) );
							}
						}
						// As with add, the list is written and reloaded even if nothing was
						// removed.
						setter.accept( players );
						reloadSettings( context );
						return 1;
					} ) ) );
	}

	/**
	 * Converts a raw string value of a subcommand into the config value to store.
	 */
	@FunctionalInterface
	private interface ValueParser {
		
		/**
		 * @param value The raw argument value.
		 *
		 * @return The value to store.
		 */
		@NotNull
		String parse( @NotNull String value );
	}
}
