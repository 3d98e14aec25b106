/*
 * Declares a NeoForge config spec with a [general] table, a [world] table and a top-level
 * dimensions list, and turns the live values into immutable RawSettings on each read() call. The
 * constructor creates every value handle and builds the spec that getSpec() hands out. Enum values
 * leave read() as their constant names, and table lists pass through the PlayerEntries and
 * DimensionEntries converters. The setters convert the other way and save at once, so a later
 * read() sees the change.
 */
package de.lanrezo.player_time_manager.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import de.lanrezo.player_time_manager.config.raw.DimensionRaw;
import de.lanrezo.player_time_manager.config.raw.GeneralRaw;
import de.lanrezo.player_time_manager.config.raw.PlayerRef;
import de.lanrezo.player_time_manager.config.raw.RawSettings;
import de.lanrezo.player_time_manager.config.raw.ScopeRaw;
import de.lanrezo.player_time_manager.config.resolved.DisplayMode;
import de.lanrezo.player_time_manager.time.RefillMode;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.NotNull;

/**
 * Declares the server config with the sections [general] and [world] and the list of dimension limits,
 * and reads all values into immutable RawSettings via read().
 */
public class ServerConfig {

	/**
	 * Used only by the [world] refill entries; the [general] refill entries carry their own longer
	 * wording with an example.
	 */
	private static final String CRON_COMMENT =
		"Refill schedule in cron format (minute hour day month weekday), see https://crontab.guru (\"\" = no automatic refill)";

	private static final String MODE_COMMENT =
		"SET = set the remaining time to the limit, ADD = add the limit to the remaining time";

	private static final String MAX_COMMENT = "Maximum remaining time after an ADD refill, e.g. \"4h\" (\"\" = no maximum)";

	/**
	 * Built once at the end of the constructor; every value handle below is defined through the
	 * same builder.
	 */
	private final @NotNull ModConfigSpec spec;

	//! [general]

	private final ModConfigSpec.IntValue commandPermissionLevel;

	private final ModConfigSpec.BooleanValue opsExempt;

	private final ModConfigSpec.BooleanValue pauseInCreative;

	private final ModConfigSpec.BooleanValue pauseInSpectator;

	/**
	 * Each element is validated with ConfigTables.isTable, and read() converts each table with
	 * PlayerEntries.fromValues.
	 */
	private final ModConfigSpec.ConfigValue<List<? extends UnmodifiableConfig>> limitedPlayers;

	private final ModConfigSpec.ConfigValue<List<? extends UnmodifiableConfig>> exemptPlayers;

	private final ModConfigSpec.ConfigValue<String> timeZone;

	private final ModConfigSpec.ConfigValue<String> refillCron;

	private final ModConfigSpec.EnumValue<RefillMode> refillMode;

	private final ModConfigSpec.ConfigValue<String> refillMax;

	private final ModConfigSpec.EnumValue<DisplayMode> displayMode;

	private final ModConfigSpec.IntValue bossbarYellowBelowPercent;

	private final ModConfigSpec.IntValue bossbarRedBelowPercent;

	/**
	 * Elements are validated only as strings here; duration text such as "10m" is passed on
	 * unparsed.
	 */
	private final ModConfigSpec.ConfigValue<List<? extends String>> warningTimes;

	private final ModConfigSpec.BooleanValue warningSound;

	//! [world]

	private final ModConfigSpec.BooleanValue worldEnabled;

	private final ModConfigSpec.ConfigValue<String> worldLimit;

	private final ModConfigSpec.BooleanValue worldUseCustomRefill;

	private final ModConfigSpec.ConfigValue<String> worldRefillCron;

	private final ModConfigSpec.EnumValue<RefillMode> worldRefillMode;

	private final ModConfigSpec.ConfigValue<String> worldRefillMax;

	//! [dimensions]

	private final ModConfigSpec.ConfigValue<List<? extends UnmodifiableConfig>> dimensions;

	/**
	 * Builds the complete config spec with all values and their comments/defaults.
	 */
	public ServerConfig() {

		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
		// push and pop group the following definitions under a TOML table, and keys are relative
		// to it, which is why [world] can reuse refill_cron, refill_mode and refill_max without
		// clashing with [general].
		builder.push( "general" );
		commandPermissionLevel = builder.comment( "Permission level (0 - 4) required for all admin commands" ).defineInRange(
			"command_permission_level", 3, 0, 4
		);
		opsExempt = builder.comment(
			"Operators are not affected by any time limit (set to false for singleplayer worlds with cheats)"
		).define( "ops_exempt", true );
		pauseInCreative = builder.comment( "Time does not count down while a player is in creative mode" ).define(
			"pause_in_creative", true
		);
		pauseInSpectator = builder.comment( "Time does not count down while a player is in spectator mode" ).define(
			"pause_in_spectator", true
		);
		// The default is an empty list; non-table elements fail the ConfigTables.isTable check.
		limitedPlayers = builder.comment(
			"If not empty, ONLY these players are affected by the time limits. Entries: name and uuid"
		).defineListAllowEmpty( "limited_players", List::of, ConfigTables::isTable );
		exemptPlayers = builder.comment(
			"These players are never affected by the time limits (has priority over limited_players). Entries: name and uuid"
		).defineListAllowEmpty( "exempt_players", List::of, ConfigTables::isTable );
		timeZone = builder.comment(
			"Time zone of the refill schedules, e.g. \"Europe/Berlin\" (\"\" = system time zone of the server)"
		).define( "time_zone", "" );
		// A String array writes each element as its own comment line above the key.
		refillCron = builder.comment( new String[]{
			"Default refill schedule in cron format (minute hour day month weekday), e.g. \"0 6 * * *\" = daily at 06:00.",
			"Generator and explanation: https://crontab.guru (\"\" = no automatic refill)"
		} ).define( "refill_cron", "0 6 * * *" );
		// defineEnum stores the constant name in the file and only accepts names of RefillMode
		// constants.
		refillMode = builder.comment(
			"Default refill mode: SET = set the remaining time to the limit, ADD = add the limit to the remaining time"
		).defineEnum( "refill_mode", RefillMode.SET );
		refillMax = builder.comment(
			"Default maximum remaining time after an ADD refill, e.g. \"4h\" (\"\" = no maximum)"
		).define( "refill_max", "" );
		displayMode = builder.comment( new String[]{
			"How players see their remaining time: NONE = only via the command, ACTIONBAR = text above the hotbar,",
			"BOSSBARS = one bossbar per running limit, BOSSBAR_SHORTEST = one bossbar with the limit that runs out first"
		} ).defineEnum( "display_mode", DisplayMode.BOSSBARS );
		bossbarYellowBelowPercent = builder.comment(
			"The bossbar turns yellow below this percentage of the limit (0 - 100)"
		).defineInRange( "bossbar_yellow_below_percent", 50, 0, 100 );
		// Each percentage is checked on its own against 0 - 100; the spec itself does not compare
		// it with the yellow value.
		bossbarRedBelowPercent = builder.comment(
			"The bossbar turns red below this percentage of the limit (0 - 100, lower than the yellow value)"
		).defineInRange( "bossbar_red_below_percent", 10, 0, 100 );
		warningTimes = builder.comment(
			"Remaining times that trigger a chat warning, e.g. [\"10m\", \"1m\", \"10s\"] (empty list = no chat warnings)"
		).defineListAllowEmpty(
			"warning_times", () -> List.of( "10m", "5m", "1m", "10s" ), value -> value instanceof String
		);
		warningSound = builder.comment( "Play a sound with each chat warning" ).define( "warning_sound", true );
		builder.pop();
		builder.push( "world" );
		worldEnabled = builder.comment(
			"Is the time limit for the whole world (all dimensions together) active?"
		).define( "enabled", false );
		// The duration text is stored as a plain string; the spec checks no format for it.
		worldLimit = builder.comment( "Time per refill, e.g. \"2h\", \"1h30m\", \"45m\"" ).define( "limit", "2h" );
		worldUseCustomRefill = builder.comment(
			"true = use the refill settings below, false = use the refill settings from [general]"
		).define( "use_custom_refill", false );
		worldRefillCron = builder.comment( CRON_COMMENT ).define( "refill_cron", "0 6 * * *" );
		worldRefillMode = builder.comment( MODE_COMMENT ).defineEnum( "refill_mode", RefillMode.SET );
		worldRefillMax = builder.comment( MAX_COMMENT ).define( "refill_max", "" );
		builder.pop();
		// Defined after pop, so dimensions sits at the top level of the file rather than inside
		// [world]. The default list is built by turning each DimensionEntries.defaults() entry
		// into a commented table, the same path setDimensions uses.
		dimensions = builder.comment(
			"Time limits of single dimensions (the Overworld can't be limited here, use [world] instead)"
		).defineListAllowEmpty(
			"dimensions",
			() -> DimensionEntries.defaults()
				.stream()
				.map( entry -> ConfigTables.toTable( DimensionEntries.toValues( entry ), DimensionEntries.COMMENTS ) )
				.toList(),
			ConfigTables::isTable
		);

		// Must come after every define call, since only values defined before build() belong to
		// the spec.
		spec = builder.build();
	}

	/**
	 * Converts the nested NightConfig entries of a list into immutable settings objects.
	 */
	private static @NotNull <T> List<T> fromConfigs(
		@NotNull List<? extends UnmodifiableConfig> configs,
		@NotNull Function<Map<String, ?>, T> converter
	) {

		// valueMap() exposes a table's keys and values as a map for the converter; an empty config
		// list gives an empty unmodifiable result.
		return configs.stream().map( config -> converter.apply( config.valueMap() ) ).toList();
	}

	public @NotNull ModConfigSpec getSpec() {

		return spec;
	}

	/**
	 * Reads all values into an immutable snapshot for the SettingsResolver.
	 *
	 * @return the current settings from the config
	 */
	public @NotNull RawSettings read() {

		// Every get() reads the currently held value, so each call yields a fresh snapshot; enums
		// go out as name() strings, e.g. RefillMode.ADD becomes "ADD", and the warning list is
		// copied with List.copyOf.
		return new RawSettings(
			new GeneralRaw(
				commandPermissionLevel.get(),
				opsExempt.get(),
				pauseInCreative.get(),
				pauseInSpectator.get(),
				fromConfigs( limitedPlayers.get(), PlayerEntries::fromValues ),
				fromConfigs( exemptPlayers.get(), PlayerEntries::fromValues ),
				timeZone.get(),
				refillCron.get(),
				refillMode.get().name(),
				refillMax.get(),
				displayMode.get().name(),
				bossbarYellowBelowPercent.get(),
				bossbarRedBelowPercent.get(),
				List.copyOf( warningTimes.get() ),
				warningSound.get()
			),
			new ScopeRaw(
				worldEnabled.get(),
				worldLimit.get(),
				worldUseCustomRefill.get(),
				worldRefillCron.get(),
				worldRefillMode.get().name(),
				worldRefillMax.get()
			),
			fromConfigs( dimensions.get(), DimensionEntries::fromValues )
		);
	}

	/**
	 * set changes the held value and save writes the config file, so each setter persists at once
	 * with one file write per call.
	 */
	private static <T> void setAndSave( @NotNull ModConfigSpec.ConfigValue<T> configValue, @NotNull T value ) {

		configValue.set( value );
		configValue.save();
	}

	// setters that write each value to the config and save it

	public void setGeneralRefillCron( @NotNull String value ) {

		setAndSave( refillCron, value );
	}

	public void setGeneralRefillMode( @NotNull RefillMode value ) {

		// The setters take the enum itself, while read() hands out its name.
		setAndSave( refillMode, value );
	}

	public void setGeneralRefillMax( @NotNull String value ) {

		setAndSave( refillMax, value );
	}

	public void setOpsExempt( boolean value ) {

		setAndSave( opsExempt, value );
	}

	public void setWorldEnabled( boolean value ) {

		setAndSave( worldEnabled, value );
	}

	public void setWorldLimit( @NotNull String value ) {

		setAndSave( worldLimit, value );
	}

	public void setWorldUseCustomRefill( boolean value ) {

		setAndSave( worldUseCustomRefill, value );
	}

	public void setWorldRefillCron( @NotNull String value ) {

		setAndSave( worldRefillCron, value );
	}

	public void setWorldRefillMode( @NotNull RefillMode value ) {

		setAndSave( worldRefillMode, value );
	}

	public void setWorldRefillMax( @NotNull String value ) {

		setAndSave( worldRefillMax, value );
	}

	/**
	 * Each DimensionRaw becomes a table carrying DimensionEntries.COMMENTS, so saved entries share
	 * the layout of the default list.
	 */
	public void setDimensions( @NotNull List<DimensionRaw> value ) {

		setAndSave(
			dimensions,
			value.stream()
				.map( entry -> ConfigTables.toTable( DimensionEntries.toValues( entry ), DimensionEntries.COMMENTS ) )
				.toList()
		);
	}

	/**
	 * The limited and exempt lists share the PlayerEntries conversion; an empty list is allowed by
	 * the spec.
	 */
	public void setLimitedPlayers( @NotNull List<PlayerRef> value ) {

		setAndSave(
			limitedPlayers,
			value.stream()
				.map( entry -> ConfigTables.toTable( PlayerEntries.toValues( entry ), PlayerEntries.COMMENTS ) )
				.toList()
		);
	}

	public void setExemptPlayers( @NotNull List<PlayerRef> value ) {

		setAndSave(
			exemptPlayers,
			value.stream()
				.map( entry -> ConfigTables.toTable( PlayerEntries.toValues( entry ), PlayerEntries.COMMENTS ) )
				.toList()
		);
	}
}
