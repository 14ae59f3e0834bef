// Stand-in for Minecraft's Raider (Minecraft is not served here): a raid mob with its effects and wave.
package net.minecraft.world.entity.raid;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.effect.MobEffectInstance;

public class Raider {
    private final UUID uuid = UUID.randomUUID();
    private final Map<String, MobEffectInstance> effects = new HashMap<>();
    private boolean alive = true;
    int wave;

    public UUID getUUID() {
        return uuid;
    }

    public boolean isAlive() {
        return alive;
    }

    public void kill() {
        alive = false;
    }

    public int getWave() {
        return wave;
    }

    public MobEffectInstance getEffect(String effect) {
        return effects.get(effect);
    }

    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    /** Counts each effect down by one tick and drops those that ran out. */
    public void tickEffects() {
        effects.values().removeIf(effect -> !effect.tick());
    }
}
