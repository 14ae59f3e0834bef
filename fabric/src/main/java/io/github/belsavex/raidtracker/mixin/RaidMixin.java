/*
 * Hooks the vanilla Raid to drive a custom boss-bar text, wave tracking and raider glow. Each
 * raider added through addWaveMob is recorded under its wave number in a per-raid RaidWave, and
 * the raid codec is wrapped so that record is saved with the raid. Inside tick, every vanilla
 * setName argument is swapped for RaidBossBar's text when there is one. After tick and after a
 * removal, the name is applied again. After tick, RaidGlow also gets the recorded wave size. The
 * customName flag links these steps, so the vanilla name is restored only when custom text was
 * shown.
 */
package io.github.belsavex.raidtracker.mixin;

import com.mojang.serialization.MapCodec;

import io.github.belsavex.raidtracker.raid.RaidBossBar;
import io.github.belsavex.raidtracker.raid.RaidGlow;
import io.github.belsavex.raidtracker.raid.RaidWave;
import io.github.belsavex.raidtracker.raid.RaidWaveHolder;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.entity.raid.Raider;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Raid.class)
public abstract class RaidMixin implements RaidWaveHolder {
    /**
     * Mutable so the static-initializer hook can reassign this final field to the wrapped codec.
     */
    @Shadow @Final @Mutable public static MapCodec<Raid> MAP_CODEC;
    @Shadow @Final private static Component RAID_NAME_COMPONENT;
    @Shadow @Final private ServerBossEvent raidEvent;
    @Shadow @Final private int numGroups;

    /**
     * True while the boss bar shows custom text; it lets updateName restore the vanilla name once
     * instead of overwriting names vanilla sets.
     */
    @Unique private boolean raidtracker$customName;
    /**
     * Every raid starts with an empty record until raidtracker$setWave replaces it.
     */
    @Unique private RaidWave raidtracker$wave = new RaidWave();

    /**
     * At TAIL the vanilla static initializer has already assigned MAP_CODEC, so the wrap gets the
     * vanilla codec rather than null.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void raidtracker$saveWaveWithRaid(CallbackInfo ci) {
        MAP_CODEC = RaidWave.withWave(MAP_CODEC);
    }

    @ModifyArg(method = "tick", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerBossEvent;setName(Lnet/minecraft/network/chat/Component;)V"))
    private Component raidtracker$replaceVanillaName(Component name) {
        // A null result leaves the vanilla component in place for this call.
        Component custom = RaidBossBar.name((Raid) (Object) this, numGroups);
        return custom != null ? custom : name;
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void raidtracker$afterTick(ServerLevel level, CallbackInfo ci) {
        // Runs after vanilla tick state changes, so the text and glow reflect this tick.
        raidtracker$updateName();
        RaidGlow.tick((Raid) (Object) this, raidtracker$wave.size());
    }

    @Inject(method = "removeFromRaid", at = @At("TAIL"))
    private void raidtracker$updateNameAfterRemoval(ServerLevel level, Raider raider, boolean wanderedOutOfRaid, CallbackInfo ci) {
        // Refreshing right after a removal lets the text change without waiting for the next tick.
        raidtracker$updateName();
    }

    @Inject(method = "addWaveMob(Lnet/minecraft/server/level/ServerLevel;ILnet/minecraft/world/entity/raid/Raider;Z)Z",
            at = @At("TAIL"))
    private void raidtracker$countWaveMember(ServerLevel level, int wave, Raider raider, boolean isRecruited,
            CallbackInfoReturnable<Boolean> cir) {
        // Counting here means raiders that join mid-wave also add to that wave's size.
        raidtracker$wave.add(wave, raider.getUUID());
    }

    @Override
    public RaidWave raidtracker$getWave() {
        return raidtracker$wave;
    }

    @Override
    public void raidtracker$setWave(RaidWave wave) {
        raidtracker$wave = wave;
    }

    /**
     * When RaidBossBar returns null, the vanilla raid name is reset only if custom text was
     * showing; otherwise the current name is left untouched.
     */
    @Unique
    private void raidtracker$updateName() {
        Component custom = RaidBossBar.name((Raid) (Object) this, numGroups);
        if (custom != null) {
            raidEvent.setName(custom);
            raidtracker$customName = true;
        } else if (raidtracker$customName) {
            raidEvent.setName(RAID_NAME_COMPONENT);
            raidtracker$customName = false;
        }
    }
}
