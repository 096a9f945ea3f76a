/*
 * Hooks the head of attackEntity on bda and records an attack time for playerIn through
 * CheatDetector.onPlayerAttack, but only when the target is a wn. Other targets leave the time
 * unchanged, so the kill-aura and auto-block checks ignore them.
 */
package me.galmebex.soar.injection.mixin.mixins.fuji.anticheat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import me.galmebex.soar.fuji.anticheat.CheatDetector;
import unnamed.bda;
import unnamed.pk;
import unnamed.wn;

@Mixin(bda.class)
public class MixinPlayerControllerMP {

    @Inject(method = "attackEntity", at = @At("HEAD"))
    private void onAttackEntity(wn playerIn, pk targetEntity, CallbackInfo ci) {
        if (targetEntity instanceof wn) {
            CheatDetector.onPlayerAttack(playerIn);
        }
    }
}
