/*
 * After the client world adds an entity, credits one firework to the owning player when the entity
 * is a class_1671 and reports a player owner through class_8046.
 */
package org.dalvenor.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1671;
import net.minecraft.class_638;
import net.minecraft.class_8046;

import org.dalvenor.DrainCounter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public class ClientWorldEntityMixin {

    /**
     * At TAIL this runs after the entity has been added. Entities with no owner, or with an owner
     * that is not a player, are not counted.
     */
    @Inject(method = "addEntity(Lnet/minecraft/entity/Entity;)V", at = @At("TAIL"))
    private void draincounter$onAddEntity(class_1297 entity, CallbackInfo ci) {
        if (!(entity instanceof class_1671)) return;

        if (entity instanceof class_8046 ownable) {
            class_1297 owner = ownable.method_24921();
            if (owner instanceof class_1657 p) {
                DrainCounter.get(p.method_5667()).fireworks++;
            }
        }
    }
}
