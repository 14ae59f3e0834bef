/*
 * Drives the Fabric build end to end. Each test starts the console server through Launcher.main
 * with a fresh temporary game folder, feeds it commands on standard input and checks the lines it
 * prints. run can write the TOML config first, and it swaps System.in and System.out around the
 * call, putting them back even when the call throws. bossBar keeps only the boss-bar names, in
 * order. The server prints a name or a glow count only when it changes, so each expected list
 * holds changes rather than one entry per tick.
 */
package io.github.belsavex.raidtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Runs the stand-in server as the README starts it and reads what it prints. */
class RaidTrackerFabricTest {
    @TempDir
    Path gameDir;

    private String run(String config, String commands) throws Exception {
        if (config != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/raidtracker-server.toml"), config);
        }
        // The real streams are kept so the finally block can restore them; otherwise later tests
        // and JUnit would read from and write to the buffers.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(commands.getBytes()));
        System.setOut(new PrintStream(buffer, true));
        try {
            // The server reads commands until this input ends, so the call returns once every
            // command has been handled and the buffer then holds all its output.
            Launcher.main(new String[] {"fabric", gameDir.toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return buffer.toString();
    }

    private List<String> bossBar(String config, String commands) throws Exception {
        // "Boss bar: " is 10 characters long, so substring(10) turns "Boss bar: Raid" into "Raid".
        return run(config, commands).lines().filter(line -> line.startsWith("Boss bar: ")).map(line -> line.substring(10)).toList();
    }

    @Test
    void fabricStartCreatesTheConfig() throws Exception {
        run(null, "");
        assertTrue(Files.readString(gameDir.resolve("config/raidtracker-server.toml")).contains("glowAtRemainingPercent = 50"));
    }

    @Test
    void bossBarFollowsTicksAndRemovalsAndCountsTheBonusWave() throws Exception {
        // Omen level 2 adds a bonus wave, so 3 waves show as 4. The first name is the plain Raid,
        // printed right after the raid command and before any wave spawns.
        assertEquals(List.of("Raid", "Raid - Wave 1/4 - 5 raiders left", "Raid - Wave 1/4 - 4 raiders left"),
                bossBar(null, "raid 3 2\ntick\nwave 5\ntick\nkill 1\n"));
    }

    @Test
    void bossBarShowsClearedBetweenWaves() throws Exception {
        // Once wave 1's only raider dies, the bar reads cleared until wave 2 spawns and a tick
        // runs.
        assertEquals(List.of("Raid", "Raid - Wave 1/3 - 1 raiders left", "Raid - Wave 1/3 cleared", "Raid - Wave 2/3 - 2 raiders left"),
                bossBar(null, "raid 3\nwave 1\ntick\nkill 1\ntick\nwave 2\ntick\n"));
    }

    @Test
    void vanillaNameIsPutBackOnceWhenTheRaidStopsOrIsWon() throws Exception {
        // After stop, the plain name is printed once and does not reprint during the 3 later
        // ticks, because only changes are printed.
        assertEquals(List.of("Raid", "Raid - Wave 1/3 - 1 raiders left", "Raid"), bossBar(null, "raid 3\nwave 1\ntick\nstop\ntick 3\n"));
        // The single wave is also the last one, so once its raider dies the ticks end the raid as
        // won; the plain name shows once before Victory.
        assertEquals(List.of("Raid", "Raid - Wave 1/1 - 1 raiders left", "Raid - Wave 1/1 cleared", "Raid", "Raid - Victory"),
                bossBar(null, "raid 1\nwave 1\ntick\nkill 1\ntick 3\n"));
    }

    @Test
    void emptyFormatsKeepTheVanillaText() throws Exception {
        // An empty bossBarFormat leaves the plain Raid during the wave, which prints nothing new;
        // the between-waves format still applies after the kills.
        assertEquals(List.of("Raid", "Raid - Wave 1/2 cleared"), bossBar("bossBarFormat = \"\"", "raid 2\nwave 2\ntick\nkill 2\ntick\n"));
        // An empty between-waves format puts the plain name back once wave 1 is cleared.
        assertEquals(List.of("Raid", "Raid - Wave 1/2 - 1 raiders left", "Raid"),
                bossBar("bossBarBetweenWavesFormat = \"\"", "raid 2\nwave 1\ntick\nkill 1\ntick\n"));
    }

    @Test
    void lastRaidersGlowFromTheRoundedUpShare() throws Exception {
        // With 5 raiders and the default 50 percent, the glow base is 5 × 50% = 2.5, rounded up to
        // 3. So glowing starts with 3 left and never shows 4.
        String output = run(null, "raid 1\nwave 5\ntick\nkill 1\ntick\nkill 1\ntick\n");
        assertFalse(output.contains("Glowing: 4"), output);
        assertTrue(output.contains("Glowing: 3"), output);
        // A percent of 0 turns glowing off entirely, even when only one raider is left.
        assertFalse(run("glowAtRemainingPercent = 0", "raid 1\nwave 1\ntick 5\n").contains("Glowing"));
    }

    @Test
    void glowIsRenewedPastItsDuration() throws Exception {
        // At 100 percent all 3 raiders glow at once. Over 200 ticks the effects count down, and
        // the count must never fall to 0, so the glow has to be given again before it runs out.
        String output = run("glowAtRemainingPercent = 100", "raid 1\nwave 3\ntick 200\n");
        assertTrue(output.contains("Glowing: 3") && !output.contains("Glowing: 0"), output);
    }

    @Test
    void reloadedRaidKeepsItsWaveAsTheGlowBase() throws Exception {
        // Wave 4 minus 2 kills leaves 2 raiders. After the save and decode, the glow base must
        // still be 4, so 2 of 4 remaining (50%) glow.
        String output = run(null, "raid 3\nwave 4\nkill 2\ntick\nreload\ntick 100\n");
        // The saved map must hold the mod's own keys: wave number 1 and a list of exactly four
        // raider ids, the wave's full size.
        assertTrue(output.matches("(?s).*Saved: \\{.*raidtracker:Wave=1, raidtracker:WaveMembers=\\[[^,]+(, [^,]+){3}].*"), output);
        assertTrue(output.contains("Glowing: 2") && !output.contains("Glowing: 0"), output);
    }
}
