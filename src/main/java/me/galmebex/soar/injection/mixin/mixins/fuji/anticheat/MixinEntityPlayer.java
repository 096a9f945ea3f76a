package me.galmebex.soar.injection.mixin.mixins.fuji.anticheat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import me.galmebex.soar.fuji.anticheat.AdvancedMovementDetector;
import me.galmebex.soar.fuji.anticheat.CheatDetector;
import unnamed.wn;
import unnamed.zx;

/**
 * Runs at the head of onUpdate, setItemInUse and setDead for every wn instance. remap = false
 * keeps the method name as written.
 */
@Mixin(wn.class)
public class MixinEntityPlayer {

    /**
     * Errors are printed and swallowed so the update itself still runs.
     */
    @Inject(method = "onUpdate", at = @At("HEAD"), remap = false)
    private void onPlayerUpdate(CallbackInfo ci) {
        try {
            CheatDetector.onPlayerTick((wn) (Object) this);
        } catch (Exception e) {
            // Log error but don't crash
            System.err.println("AntiCheat Mixin Error: " + e.getMessage());
        }
    }

    /**
     * Raising an item, such as a sword to block, counts for AutoBlock.
     */
    @Inject(method = "setItemInUse", at = @At("HEAD"), remap = false)
    private void onPlayerBlock(zx stack, int duration, CallbackInfo ci) {
        try {
            CheatDetector.onPlayerBlock((wn) (Object) this);
        } catch (Exception e) {
            System.err.println("AntiCheat Mixin Error: " + e.getMessage());
        }
    }

    /**
     * A player who leaves is forgotten by both detectors.
     */
    @Inject(method = "setDead", at = @At("HEAD"), remap = false)
    private void onPlayerDead(CallbackInfo ci) {
        try {
            String playerName = ((wn) (Object) this).e_();
            CheatDetector.clearPlayerData(playerName);
            AdvancedMovementDetector.clearPatternData(playerName);
        } catch (Exception e) {
            System.err.println("AntiCheat Mixin Error: " + e.getMessage());
        }
    }
}
