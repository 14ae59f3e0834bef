package io.github.belsavex.raidtracker.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import io.github.belsavex.raidtracker.RaidTracker;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/** I/O with {@code raidtracker-server.toml}: creates the default and hands back the parsed text. */
final class ServerConfigFile {
    /**
     * The default file written on first start. Carries the comments and blank lines that
     * document the options for users.
     */
    private static final String DEFAULT_TEXT = """
            # Raid Tracker server config.
            # Created on the first server start. Changes take effect after a server restart.
            # Before the first wave arrives and once the raid is won or lost, the boss bar keeps the vanilla text.

            # Boss bar text while a wave is running.
            # Placeholders: {wave} = the current wave, {waves} = the total number of waves (including the bonus wave
            # of Raid Omen II and higher), {raiders} = the raiders left alive.
            # "" keeps the vanilla text.
            bossBarFormat = "Raid - Wave {wave}/{waves} - {raiders} raiders left"

            # Boss bar text after a wave is cleared, until the next wave arrives (after the last wave: until the
            # victory text). Same placeholders; {wave} is the wave that was just cleared.
            # "" keeps the vanilla text.
            bossBarBetweenWavesFormat = "Raid - Wave {wave}/{waves} cleared"

            # Every raider of the current wave glows once this percentage of the wave or less is left alive, rounded
            # up (with 50 and a wave of 5 raiders, glowing starts at 3 left). Raiders that join during the wave count
            # toward it. Whole number from 0 to 100: 0 turns glowing off, 100 makes the whole wave glow from the start.
            glowAtRemainingPercent = 50
            """;

    /**
     * Also resolved by ServerConfig.load, so the path and the warnings name the same file.
     */
    static final String FILE_NAME = "raidtracker-server.toml";

    private ServerConfigFile() {}

    /**
     * The config content of {@code file}.
     *
     * <p>If the file is missing, the default is written next to it and the default text is
     * parsed directly, whether or not the write succeeded. An existing file is read and
     * parsed; read and parse failures return nothing, leaving {@link ServerConfigReader}
     * with the defaults.</p>
     */
    static Optional<UnmodifiableConfig> load(Path file) {
        // A missing file gets the default written, and the default text is parsed instead of the
        // file. A first start therefore behaves like an untouched default file, even when the
        // write fails.
        if (!Files.exists(file)) {
            if (write(file)) {
                RaidTracker.LOGGER.info("Created {}", file);
            }
            // Parsing the constant keeps this result independent of whether the write succeeded.
            return parse(file, DEFAULT_TEXT);
        }

        final String text;
        try {
            // Malformed UTF-8 makes readString throw an IOException subclass, so a file saved in
            // another encoding also falls back to the defaults.
            text = Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            RaidTracker.LOGGER.warn("Could not read {}, using the default settings: {}", file, exception.getMessage());
            return Optional.empty();
        }

        // Strip a leading byte order mark (e.g. from Notepad) so it does not end up in the first key.
        return parse(file, text.startsWith("\uFEFF") ? text.substring(1) : text);
    }

    /** Parses {@code text}; a parsing failure causes the reader to use the defaults. */
    private static Optional<UnmodifiableConfig> parse(Path file, String text) {
        try {
            // The TOML parser signals syntax errors with unchecked exceptions, hence the
            // RuntimeException catch; server start continues with the defaults.
            return Optional.of(TomlFormat.instance().createParser().parse(text));
        } catch (RuntimeException exception) {
            RaidTracker.LOGGER.warn("Could not parse {}, using the default settings: {}", file, exception.getMessage());
            return Optional.empty();
        }
    }

    /** Writes {@link #DEFAULT_TEXT} to {@code file}; false on failure. */
    private static boolean write(Path file) {
        try {
            // The config directory may not exist yet on a fresh install; createDirectories does
            // nothing when it already does.
            Files.createDirectories(file.getParent());
            // Default open options: creates the file, or truncates an existing one.
            Files.writeString(file, DEFAULT_TEXT, StandardCharsets.UTF_8);
            return true;
        } catch (IOException exception) {
            RaidTracker.LOGGER.warn("Could not write {}: {}", file, exception.getMessage());
            return false;
        }
    }
}
