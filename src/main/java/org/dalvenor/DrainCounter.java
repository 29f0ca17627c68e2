/*
 * Keeps per-player counts of anchor placements and firework spawns on the client, fed by mixins
 * that watch outgoing packets, block updates and added entities, and shows them through a
 * /draincounter command. A handler at the end of each client tick records when each visible player
 * last held the anchor item, ages pending placement records, forgets old anchor positions, and
 * resets a player's counts when their health drops from above zero to zero or below. All shared
 * state lives in static concurrent maps and lists. A disconnect clears all of it, while the reset
 * command zeroes the counter entries and clears the rest.
 */
package org.dalvenor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_10055;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_742;

public class DrainCounter implements ClientModInitializer {

    public static final String MOD_ID = "draincounter";

    /**
     * Counts keyed by player UUID. Entries are created lazily by get and are removed only on
     * disconnect.
     */
    public static final Map<UUID, Counters> COUNTERS = new ConcurrentHashMap<>();
    /**
     * Placements this client sent that still wait for a matching block update. Each entry's ttl
     * drops by one per tick and the entry is dropped at zero, so one added with 30 lives 30 ticks.
     */
    public static final CopyOnWriteArrayList<PendingAnchor> PENDING_ANCHORS = new CopyOnWriteArrayList<>();
    /**
     * Maps a block position to the world tick when an anchor update was last seen there. The
     * block-update handler uses it to ignore repeats within 3 ticks, and entries are pruned after
     * 20 ticks.
     */
    public static final Map<class_2338, Long> RECENT_ANCHOR_POS = new ConcurrentHashMap<>();
    /**
     * Health from the previous tick, so a drop to zero or below is detected once rather than on
     * every tick the player stays dead.
     */
    public static final Map<UUID, Float> LAST_HEALTH = new ConcurrentHashMap<>();
    public static final Map<UUID, Long> LAST_HELD_ANCHOR_TICK = new ConcurrentHashMap<>();
    /**
     * A player who held an anchor at tick 100 still counts as a recent holder up to and including
     * tick 140.
     */
    public static final long HOLD_GRACE_TICKS = 40L;
    /**
     * Weak keys let state objects be collected once nothing else references them. The synchronized
     * wrapper is needed because WeakHashMap is not thread-safe.
     */
    private static final Map<class_10055, UUID> STATE_TO_UUID = Collections.synchronizedMap(new WeakHashMap<>());

    public static void bind(class_10055 state, UUID uuid) {
        STATE_TO_UUID.put(state, uuid);
    }

    /**
     * Returns null if the state was never bound, has been collected, or the map was cleared.
     */
    public static UUID uuidFromState(class_10055 state) {
        return STATE_TO_UUID.get(state);
    }

    /**
     * computeIfAbsent means this never returns null, so merely reading a player's counts creates a
     * zeroed entry for them.
     */
    public static Counters get(UUID uuid) {
        return COUNTERS.computeIfAbsent(uuid, u -> new Counters());
    }

    public static void reset(UUID uuid) {
        Counters c = get(uuid);
        c.anchors = 0;
        c.fireworks = 0;
    }

    public static void resetAll() {
        COUNTERS.values().forEach(c -> { c.anchors = 0; c.fireworks = 0; });
        PENDING_ANCHORS.clear();
        LAST_HEALTH.clear();
        LAST_HELD_ANCHOR_TICK.clear();
        STATE_TO_UUID.clear();
        RECENT_ANCHOR_POS.clear();
    }

    public static boolean heldAnchorRecently(UUID uuid, long nowTick) {
        Long last = LAST_HELD_ANCHOR_TICK.get(uuid);
        return last != null && (nowTick - last) <= HOLD_GRACE_TICKS;
    }

    @Override
    public void onInitializeClient() {
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            COUNTERS.clear();
            PENDING_ANCHORS.clear();
            RECENT_ANCHOR_POS.clear();
            LAST_HEALTH.clear();
            LAST_HELD_ANCHOR_TICK.clear();
            STATE_TO_UUID.clear();
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no world loaded the whole tick is skipped, so pending ttl values do not age
            // outside a world.
            if (client.field_1687 == null) return;

            long nowTick = client.field_1687.method_8510();

            Set<UUID> currentlySeen = new HashSet<>();
            for (class_1657 p : client.field_1687.method_18456()) {
                UUID u = p.method_5667();
                currentlySeen.add(u);

                boolean holdsAnchorNow = p.method_6047().method_31574(class_1802.field_23141)
                        || p.method_6079().method_31574(class_1802.field_23141);

                if (holdsAnchorNow) {
                    LAST_HELD_ANCHOR_TICK.put(u, nowTick);
                }
            }
            // Players who left the player list lose their hold timestamp, so a player who
            // reappears starts with no grace period.
            LAST_HELD_ANCHOR_TICK.keySet().removeIf(u -> !currentlySeen.contains(u));

            // The decrement runs before the prune, so an entry that reaches zero this tick is
            // removed at once.
            for (PendingAnchor p : PENDING_ANCHORS) p.ttl--;
            PENDING_ANCHORS.removeIf(p -> p.ttl <= 0);

            // Positions older than 20 ticks are forgotten, well past the 3-tick repeat window
            // checked by the block-update handler.
            RECENT_ANCHOR_POS.entrySet().removeIf(e -> (nowTick - e.getValue()) > 20L);

            for (class_1657 p : client.field_1687.method_18456()) {
                UUID u = p.method_5667();
                float now = p.method_6032();
                // put returns the previous value, so storing and reading happen in one call. A
                // player's first sighting yields null and cannot trigger a reset.
                Float prev = LAST_HEALTH.put(u, now);
                if (prev != null && prev > 0f && now <= 0f) {
                    reset(u);
                }
            }
            LAST_HEALTH.keySet().removeIf(u -> !currentlySeen.contains(u));
        });

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(
                    ClientCommandManager.literal("draincounter")
                            .then(ClientCommandManager.literal("list").executes(ctx -> {
                                var client = class_310.method_1551();
                                ctx.getSource().sendFeedback(class_2561.method_43470("DrainCounter:"));
                                if (client.field_1687 != null) {
                                    for (class_742 p : client.field_1687.method_18456()) {
                                        Counters c = get(p.method_5667());
                                        ctx.getSource().sendFeedback(class_2561.method_43470(
                                                p.method_5477().getString() + ": ⚓" + c.anchors + " 🎆" + c.fireworks));
                                    }
                                }
                                return 1;
                            }))
                            .then(ClientCommandManager.literal("reset").executes(ctx -> {
                                // The list is printed before anything is cleared, so the final
                                // counts are shown one last time.
                                dispatcher.execute("draincounter list", ctx.getSource());
                                resetAll();
                                ctx.getSource().sendFeedback(class_2561.method_43470("DrainCounter: сброшено."));
                                return 1;
                            }))
            );
        });
    }

    /**
     * Plain mutable ints that the mixins increment without synchronization.
     */
    public static final class Counters {
        public int anchors;
        public int fireworks;
    }

    /**
     * clicked is the targeted block, placed is its neighbour across the clicked face, and ttl
     * counts client ticks.
     */
    public static final class PendingAnchor {
        public final UUID uuid;
        public final class_2338 clicked, placed;
        public int ttl;
        public PendingAnchor(UUID uuid, class_2338 clicked, class_2338 placed, int ttl) {
            this.uuid = uuid; this.clicked = clicked; this.placed = placed; this.ttl = ttl;
        }
    }
}
