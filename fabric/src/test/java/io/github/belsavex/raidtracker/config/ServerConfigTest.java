/*
 * Checks how ServerConfig loads raidtracker-server.toml from the config directory. A missing file
 * is written with defaults, an edited file is applied, and bad values or unreadable files fall
 * back to defaults with a warning. load points FabricLoader at the temporary folder, calls
 * ServerConfig.load and reads the three applied values back into one Settings record, so each case
 * is a single equality check. assertLoads also captures System.err and expects the warning there
 * to contain WARN and the file's path.
 */
package io.github.belsavex.raidtracker.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerConfigTest {
    @TempDir
    Path gameDir;

    private Path file() {
        return gameDir.resolve("config").resolve(ServerConfigFile.FILE_NAME);
    }

    private ServerConfig.Settings load() {
        // Sets the game folder that FabricLoader's config directory resolves against, before each
        // load.
        FabricLoader.gameDir = gameDir;
        ServerConfig.load();
        return new ServerConfig.Settings(
                ServerConfig.bossBarFormat(), ServerConfig.bossBarBetweenWavesFormat(), ServerConfig.glowAtRemainingPercent());
    }

    /** Loads {@code content} as the config file and asserts the result and that a warning names the file. */
    private void assertLoads(byte[] content, ServerConfig.Settings expected) throws Exception {
        Files.createDirectories(file().getParent());
        Files.write(file(), content);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is redirected so the assertion after the load can search it for the
        // warning.
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals(expected, load());
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("WARN") && log.toString().contains(file().toString()), log.toString());
    }

    /**
     * Shorthand for a file that should change at most the glow percent, with both formats left at
     * their defaults.
     */
    private void assertLoads(String content, int percent) throws Exception {
        assertLoads(content.getBytes(StandardCharsets.UTF_8), new ServerConfig.Settings(
                ServerConfig.DEFAULTS.bossBarFormat(), ServerConfig.DEFAULTS.bossBarBetweenWavesFormat(), percent));
    }

    @Test
    void firstStartWritesTheDefaultFileAndAppliesTheDefaults() throws Exception {
        assertEquals(ServerConfig.DEFAULTS, load());
        assertTrue(Files.readString(file()).contains("# Boss bar text while a wave is running."));
    }

    @Test
    void editedFileAppliesWithoutItsByteOrderMark() throws Exception {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), "\uFEFFbossBarFormat = \"W{wave}\"\nbossBarBetweenWavesFormat = \"\"\nglowAtRemainingPercent = 100\n");
        assertEquals(new ServerConfig.Settings("W{wave}", "", 100), load());
    }

    @Test
    void wrongValuesFallBackToTheirDefaultWithAWarning() throws Exception {
        // A quoted number, a float, a value over 100 and a value beyond the int range each send
        // only that key back to 50.
        assertLoads("glowAtRemainingPercent = \"25\"", 50);
        assertLoads("glowAtRemainingPercent = 25.0", 50);
        assertLoads("glowAtRemainingPercent = 150", 50);
        assertLoads("glowAtRemainingPercent = 4294967346", 50);
        // One bad key leaves the others alone: the wrong-typed format falls back while glow 25
        // still applies.
        assertLoads("bossBarFormat = 5\nglowAtRemainingPercent = 25".getBytes(StandardCharsets.UTF_8),
                new ServerConfig.Settings(ServerConfig.DEFAULTS.bossBarFormat(), ServerConfig.DEFAULTS.bossBarBetweenWavesFormat(), 25));
        // An unknown key is ignored, but it still produces a warning.
        assertLoads("unknown = 1\nglowAtRemainingPercent = 25", 25);
    }

    @Test
    void unreadableFilesGiveAllDefaultsWithAWarning() throws Exception {
        // A syntax error makes the whole file unreadable, so every value falls back to its
        // default.
        assertLoads("glowAtRemainingPercent = = 25", 50);
        // The byte 0xFF is not valid UTF-8, so this file also fails as a whole.
        assertLoads(new byte[] {'g', 'l', 'o', 'w', 'A', 't', (byte) 0xFF, ' ', '=', ' ', '1'}, ServerConfig.DEFAULTS);
    }

    @Test
    void failedWriteStillAppliesTheDefaults() throws Exception {
        // A plain file where the config folder belongs makes the write fail, and the defaults must
        // still apply.
        Files.writeString(gameDir.resolve("config"), "a file where the folder should be");
        assertEquals(ServerConfig.DEFAULTS, load());
    }
}
