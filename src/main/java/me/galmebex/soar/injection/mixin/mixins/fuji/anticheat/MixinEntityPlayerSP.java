/*
 * Runs CheatDetector.onPlayerTick at the head of both onUpdateWalkingPlayer and onLivingUpdate on
 * bew, so each call to either method is a full pass ending in updatePlayerData. These hooks add no
 * try block, but onPlayerTick catches Exception itself.
 */
package me.galmebex.soar.injection.mixin.mixins.fuji.anticheat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import me.galmebex.soar.fuji.anticheat.CheatDetector;
import unnamed.bew;

@Mixin(bew.class)
public class MixinEntityPlayerSP {

    @Inject(method = "onUpdateWalkingPlayer", at = @At("HEAD"))
    private void onWalkingUpdate(CallbackInfo ci) {
        CheatDetector.onPlayerTick((bew) (Object) this);
    }

    @Inject(method = "onLivingUpdate", at = @At("HEAD"))
    private void onLivingUpdate(CallbackInfo ci) {
        CheatDetector.onPlayerTick((bew) (Object) this);
    }
}
