package me.galmebex.soar.injection.mixin.mixins.fuji.anticheat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import me.galmebex.soar.fuji.anticheat.CheatDetector;
import unnamed.wn;

/**
 * Runs at the head of onUpdate for every wn instance. remap = false keeps the method name as
 * written.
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
}
