/*
 * Counts anchor placements from block updates the client receives. An update at a position already
 * seen within 3 ticks is skipped. Otherwise, a pending placement by the local player at that
 * position is consumed and credited to them. If none matches and no anchor already stands there,
 * the nearby player judged most likely to have placed it is credited.
 */
package org.dalvenor.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.dalvenor.DrainCounter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public class ClientWorldBlockUpdateMixin {

    /**
     * Kept squared so it compares directly with squared distances without a square root; the range
     * is 7 blocks.
     */
    private static final double MAX_RANGE_SQ = 7.0 * 7.0;

    @Inject(
            method = "handleBlockUpdate(Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/BlockState;I)V",
            at = @At("HEAD")
    )
    private void draincounter$onBlockUpdate(class_2338 pos, class_2680 newState, int flags, CallbackInfo ci) {
        class_638 world = (class_638)(Object)this;
        if (!newState.method_27852(class_2246.field_23152)) return;

        long nowTick = world.method_8510();
        // The tick is stored even when the update is then skipped, so a rapid series of updates
        // keeps pushing the window forward.
        Long lastSeen = DrainCounter.RECENT_ANCHOR_POS.put(pos.method_10062(), nowTick);

        // Updates at ticks 50 and 53 count once. A further one at 54 is also skipped because 53
        // was stored, while one at 57 would count again.
        if (lastSeen != null && (nowTick - lastSeen) <= 3L) return;

        class_746 me = class_310.method_1551().field_1724;
        if (me != null) {
            for (DrainCounter.PendingAnchor pa : DrainCounter.PENDING_ANCHORS) {
                if (!pa.uuid.equals(me.method_5667())) continue;
                if (!pos.equals(pa.placed)) continue;

                DrainCounter.get(pa.uuid).anchors++;
                // Removing from the CopyOnWriteArrayList during the loop is allowed because
                // iteration walks a snapshot. Returning right away stops one update from consuming
                // two records.
                DrainCounter.PENDING_ANCHORS.remove(pa);
                return;
            }
        }

        // A charge or other update of a standing anchor is no placement.
        if (world.method_8320(pos).method_27852(class_2246.field_23152)) return;

        // Block centre, used to measure each player's distance.
        double cx = pos.method_10263() + 0.5, cy = pos.method_10264() + 0.5, cz = pos.method_10260() + 0.5;

        class_1657 bestByHeuristic = null;
        double bestHeuristicDist = Double.MAX_VALUE;
        class_1657 bestByDistance = null;
        double bestDistanceDist = Double.MAX_VALUE;

        for (class_1657 p : world.method_18456()) {
            // The local player is excluded here, since their placements are matched through
            // pending records above.
            if (p == me) continue;
            double d = p.method_5649(cx, cy, cz);
            if (d > MAX_RANGE_SQ) continue;

            if (d < bestDistanceDist) { bestDistanceDist = d; bestByDistance = p; }

            boolean holdsAnchorNow = p.method_6047().method_31574(class_1802.field_23141)
                    || p.method_6079().method_31574(class_1802.field_23141);
            boolean holdsGlowstoneNow = p.method_6047().method_31574(class_1802.field_8801)
                    || p.method_6079().method_31574(class_1802.field_8801);

            boolean heldAnchorRecently = DrainCounter.heldAnchorRecently(p.method_5667(), nowTick);

            // Holding an anchor now, having held one within the grace period, or holding the item
            // checked as holdsGlowstoneNow marks a player as a likelier placer.
            if (holdsAnchorNow || heldAnchorRecently || holdsGlowstoneNow) {
                if (d < bestHeuristicDist) { bestHeuristicDist = d; bestByHeuristic = p; }
            }
        }

        // The nearest likely placer wins. Otherwise the nearest player in range is used, so any
        // placement with someone in range gets credited.
        class_1657 best = (bestByHeuristic != null) ? bestByHeuristic : bestByDistance;
        if (best == null) return;

        DrainCounter.get(best.method_5667()).anchors++;
    }
}
