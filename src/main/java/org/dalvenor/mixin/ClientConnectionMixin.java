/*
 * Hooks the start of the connection's packet send. When the local player sends a block-use packet
 * while holding the anchor item in the hand that packet names, it records a pending placement for
 * the block-update handler to confirm. Each record holds the local UUID, the clicked block and the
 * neighbour across the clicked face.
 */
package org.dalvenor.mixin;

import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2535;
import net.minecraft.class_2596;
import net.minecraft.class_2885;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_7648;

import org.dalvenor.DrainCounter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2535.class)
public class ClientConnectionMixin {

    /**
     * require = 0 lets loading continue even if this injection finds no target.
     */
    @Inject(method = "send(Lnet/minecraft/network/packet/Packet;Lnet/minecraft/network/PacketCallbacks;)V",
            at = @At("HEAD"),
            require = 0)
    private void draincounter$onSend(class_2596<?> packet, class_7648 callbacks, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Packets sent before both a player and a world exist are ignored.
        if (client.field_1724 == null || client.field_1687 == null) return;

        if (packet instanceof class_2885 p) {
            class_1799 stack = client.field_1724.method_5998(p.method_12546());
            if (!stack.method_31574(class_1802.field_23141)) return;

            class_3965 hit = p.method_12543();
            class_2338 clicked = hit.method_17777();
            // The anchor appears on the neighbouring block across the clicked face, which is what
            // the block-update handler matches as placed.
            class_2338 placed = clicked.method_10093(hit.method_17780());

            UUID me = client.field_1724.method_5667();
            for (DrainCounter.PendingAnchor pa : DrainCounter.PENDING_ANCHORS) {
                // A matching entry with more than 10 ticks left counts as a repeat of the same
                // click, so nothing is added. Once it has aged to 10 or fewer, a fresh 30-tick
                // entry is added alongside it.
                if (pa.uuid.equals(me) && pa.clicked.equals(clicked) && pa.placed.equals(placed) && pa.ttl > 10) return;
            }
            DrainCounter.PENDING_ANCHORS.add(new DrainCounter.PendingAnchor(me, clicked, placed, 30));
        }
    }
}
