// Stand-in for Minecraft's MobEffects (Minecraft is not served here): an effect is its id.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final String GLOWING = "minecraft:glowing";

    private MobEffects() {}
}
