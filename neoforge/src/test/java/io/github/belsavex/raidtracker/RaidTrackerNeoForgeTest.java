/*
 * Starts the NeoForge build twice in one temporary game folder. The first run, with no commands,
 * only writes the default config. The test then rewrites bossBarFormat, and the second run checks
 * that the boss bar uses the edit. With 2 waves and 3 raiders in wave 1, {wave}, {waves} and
 * {raiders} are expected to read 1, 2 and 3.
 */
package io.github.belsavex.raidtracker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class RaidTrackerNeoForgeTest {
    @TempDir
    Path gameDir;

    private String run(String commands) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(commands.getBytes()));
        System.setOut(new PrintStream(buffer, true));
        try {
            Launcher.main(new String[] {"neoforge", gameDir.toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void neoforgeStartCreatesTheConfigAndAppliesItsEditsAfterARestart() throws Exception {
        run("");
        Path file = gameDir.resolve("config/raidtracker-server.toml");
        assertTrue(Files.readString(file).contains("bossBarFormat = "));
        Files.writeString(file, "bossBarFormat = \"Wave {wave} of {waves}: {raiders}\"");
        String output = run("raid 2\nwave 3\ntick\n");
        assertTrue(output.contains("Boss bar: Wave 1 of 2: 3\n"), output);
    }
}
