package io.github.belsavex.raidtracker.config;

import io.github.belsavex.raidtracker.platform.Services;

import java.nio.file.Path;

/**
 * The server config: boss-bar text and glow start of every wave, read from
 * {@code raidtracker-server.toml} in the platform's config directory.
 *
 * <p>Facade over the reading pipeline: {@link ServerConfigFile} obtains the parsed text
 * (or nothing), {@link ServerConfigReader} validates its keys and types and decides the
 * fallback, leaving the consumers a record without {@code null} guards.</p>
 */
public final class ServerConfig {
    /** The defaults the pipeline falls back to per value — what the generated file contains. */
    static final Settings DEFAULTS = new Settings(
            "Raid - Wave {wave}/{waves} - {raiders} raiders left",
            "Raid - Wave {wave}/{waves} cleared",
            50);

    /**
     * Volatile so a load on another thread becomes visible to the server tick thread that
     * reads the accessors. The record is replaced as a whole, never mutated in place.
     */
    private static volatile Settings settings = DEFAULTS;

    private ServerConfig() {}

    /** Loads the config and overwrites the settings; called on server start. */
    public static void load() {
        // The file name is resolved against the platform's config directory; the same path is used
        // to read the file and to label the reader's warnings.
        Path file = Services.PLATFORM.getConfigDirectory().resolve(ServerConfigFile.FILE_NAME);
        // Content that is missing, unreadable or unparseable arrives as null and becomes the
        // defaults. The single assignment swaps the whole record, so readers never see a mix of
        // old and new values.
        settings = new ServerConfigReader(file).read(ServerConfigFile.load(file).orElse(null));
    }

    /**
     * Each accessor reads the volatile field again, so two calls may see different loads if a load
     * runs between them.
     */
    public static String bossBarFormat() {
        return settings.bossBarFormat();
    }

    public static String bossBarBetweenWavesFormat() {
        return settings.bossBarBetweenWavesFormat();
    }

    public static int glowAtRemainingPercent() {
        return settings.glowAtRemainingPercent();
    }

    /**
     * The complete settings of one configuration.
     *
     * @param bossBarFormat             boss-bar text while a wave is running; placeholders
     *                                  {@code {wave}}, {@code {waves}}, {@code {raiders}};
     *                                  {@code ""} keeps the vanilla text
     * @param bossBarBetweenWavesFormat boss-bar text after a wave is cleared, until the
     *                                  next wave; placeholder {@code {wave}} = the cleared wave;
     *                                  {@code ""} keeps the vanilla text
     * @param glowAtRemainingPercent    every raider of the current wave glows once this
     *                                  percentage of the wave or less is left alive
     *                                  (rounded up); 0 off, 100 the whole wave glows
     */
    record Settings(String bossBarFormat, String bossBarBetweenWavesFormat, int glowAtRemainingPercent) {}
}
