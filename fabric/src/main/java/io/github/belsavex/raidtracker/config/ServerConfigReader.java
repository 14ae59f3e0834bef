package io.github.belsavex.raidtracker.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import io.github.belsavex.raidtracker.RaidTracker;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import org.slf4j.helpers.MessageFormatter;

/**
 * Validates and interprets the config content parsed from {@code raidtracker-server.toml}.
 * Unknown keys are reported and ignored; each option with a wrong type or out of range
 * falls back to its default together with a warning:
 * <ul>
 *   <li>a {@code bossBar*Format} must be text; empty text means "keep vanilla",</li>
 *   <li>{@code glowAtRemainingPercent} must be a whole number from 0 to 100.</li>
 * </ul>
 *
 * <p>Values that are not present keep the defaults. The caller only passes parsed content
 * here; content that could not be parsed at all arrives as {@code null}.</p>
 */
final class ServerConfigReader {
    private static final String BOSS_BAR_FORMAT = "bossBarFormat";
    private static final String BOSS_BAR_BETWEEN_WAVES_FORMAT = "bossBarBetweenWavesFormat";
    private static final String GLOW_AT_REMAINING_PERCENT = "glowAtRemainingPercent";

    /**
     * Only these top-level keys are recognised; any other key only triggers a warning and does not
     * stop the known keys from being read.
     */
    private static final Set<String> KEYS = Set.of(
            BOSS_BAR_FORMAT, BOSS_BAR_BETWEEN_WAVES_FORMAT, GLOW_AT_REMAINING_PERCENT);

    private final Path file;

    ServerConfigReader(Path file) {
        this.file = file;
    }

    /** The settings of {@code config}; {@code null} uses the defaults completely. */
    ServerConfig.Settings read(@Nullable UnmodifiableConfig config) {
        ServerConfig.Settings defaults = ServerConfig.DEFAULTS;
        if (config == null) {
            return defaults;
        }
        // Only top-level entries are checked, so a TOML table shows up as one unknown entry under
        // the table's name.
        for (UnmodifiableConfig.Entry entry : config.entrySet()) {
            if (!KEYS.contains(entry.getKey())) {
                warn("unknown option '{}', ignored", entry.getKey());
            }
        }
        return new ServerConfig.Settings(
                format(config, BOSS_BAR_FORMAT, defaults.bossBarFormat()),
                format(config, BOSS_BAR_BETWEEN_WAVES_FORMAT, defaults.bossBarBetweenWavesFormat()),
                percent(config, GLOW_AT_REMAINING_PERCENT, defaults.glowAtRemainingPercent()));
    }

    private String format(UnmodifiableConfig config, String key, String fallback) {
        // An absent key gives null and keeps the default without a warning.
        var value = config.<Object>get(key);
        if (value == null) {
            return fallback;
        }
        // Any string passes, including an empty one; placeholders are not checked here.
        if (value instanceof String format) {
            return format;
        }
        warn("{} must be text in quotes, got '{}'; using \"{}\"", key, value, fallback);
        return fallback;
    }

    private int percent(UnmodifiableConfig config, String key, int fallback) {
        var value = config.<Object>get(key);
        if (value == null) {
            return fallback;
        }
        // The parser may return small whole numbers as Integer and larger ones as Long, so both
        // are accepted. Floats such as 50.0 are rejected. The range is checked on longValue before
        // narrowing: 4294967346 would otherwise wrap to 50 as an int.
        if (!(value instanceof Integer || value instanceof Long) || ((Number) value).longValue() < 0 || ((Number) value).longValue() > 100) {
            warn("{} must be a whole number from 0 to 100, got '{}'; using {}", key, value, fallback);
            return fallback;
        }
        // The value is within 0..100 here, so intValue loses nothing.
        return ((Number) value).intValue();
    }

    private void warn(String message, Object... args) {
        // Every warning starts with the file path; arrayFormat fills the {} placeholders the way
        // SLF4J does.
        RaidTracker.LOGGER.warn("{}: {}", file, MessageFormatter.arrayFormat(message, args).getMessage());
    }
}
