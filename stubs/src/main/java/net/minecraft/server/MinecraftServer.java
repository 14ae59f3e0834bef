// Stand-in for the Minecraft server and the part of Fabric Loader and FML that starts a mod (not served here):
// runs a raid from console commands and prints each change of the boss-bar name and of how many raiders glow.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

/**
 * Unlike Minecraft's server, there is no tick loop, world or player here: time moves only on tick
 * commands from standard input.
 */
public class MinecraftServer {
    private static final String HELP = "Commands: raid <waves> [omen level], wave <raiders>, kill [n], tick [n], reload, stop";

    private final ServerLevel level = new ServerLevel();
    private Raid raid;
    private String bossBar;
    private long glowing;

    /** Starts the mod for {@code loader} (fabric or neoforge), then reads commands until the input ends. */
    public static void run(String loader, Path gameDir, String entrypoint) throws Exception {
        MinecraftServer server = new MinecraftServer();
        Object mod = Class.forName(entrypoint).getConstructor().newInstance();
        if (loader.equals("fabric")) {
            FabricLoader.gameDir = gameDir;
            ((ModInitializer) mod).onInitialize();
            ServerLifecycleEvents.SERVER_STARTING.fire(server);
        } else {
            FMLPaths.gameDir = gameDir;
            NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        }
        System.out.println("Server started. " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            server.command(line.trim().split("\\s+"));
        }
    }

    private void command(String[] words) {
        int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
        switch (words[0]) {
            // Unlike Minecraft, where a raid starts from an omen in a village, any raid command
            // replaces the current raid outright.
            case "raid" -> raid = new Raid(n, words.length > 2 ? Integer.parseInt(words[2]) : 1);
            case "wave" -> raid.spawnGroup(level, n);
            case "kill" -> raid.getAllRaiders().stream().limit(n).forEach(raider -> {
                raider.kill();
                raid.removeFromRaid(level, raider, false);
                report();
            });
            case "tick" -> {
                for (int i = 0; i < n; i++) {
                    raid.getAllRaiders().forEach(Raider::tickEffects);
                    raid.tick(level);
                    report();
                }
            }
            case "reload" -> {
                Map<String, Object> saved = new TreeMap<>();
                Raid.MAP_CODEC.encode(raid, saved);
                System.out.println("Saved: " + saved);
                Raid loaded = Raid.MAP_CODEC.decode(saved);
                raid.getAllRaiders().forEach(raider -> loaded.addWaveMob(level, raider.getWave(), raider, false));
                raid = loaded;
            }
            case "stop" -> raid.stop();
            default -> System.out.println(HELP);
        }
        if (raid != null) {
            report();
        }
    }

    private void report() {
        String name = raid.getBossEvent().getName().text();
        if (!name.equals(bossBar)) {
            System.out.println("Boss bar: " + (bossBar = name));
        }
        long lit = raid.getAllRaiders().stream().filter(raider -> raider.getEffect(MobEffects.GLOWING) != null).count();
        if (lit != glowing) {
            System.out.println("Glowing: " + (glowing = lit));
        }
    }
}
