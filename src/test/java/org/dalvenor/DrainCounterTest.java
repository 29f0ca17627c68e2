/*
 * Drives DrainCounter through the game objects directly. click sends a block-interaction packet,
 * anchorAt puts a block into the world, and rocket hands a firework to the world. Every client
 * tick adds one to world time and runs the end-of-tick listeners. JUnit builds a new instance,
 * world and players for each test, but the client object and DrainCounter's static maps are
 * shared. So @BeforeEach joins the fresh world and @AfterEach disconnects, which the disconnect
 * test shows empties totals, pending placements and bindings.
 */
package org.dalvenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.*;
import org.dalvenor.stubs.Client;
import org.junit.jupiter.api.*;

class DrainCounterTest {
    /**
     * Built once: each call to Client.start runs the client entry points again, and Event keeps
     * every listener it is given, with no way to remove one.
     */
    static CommandDispatcher<FabricClientCommandSource> dispatcher;
    final class_310 client = class_310.method_1551();
    final class_638 world = new class_638();
    final class_746 me = new class_746("Me", 0, 64, 0);
    /**
     * Five blocks east of Me; the proximity tests below measure their block distances from here.
     */
    final class_742 other = new class_742("Other", 5, 64, 0);
    final class_1799 anchor = new class_1799(class_1802.field_23141);
    final List<String> feedback = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        dispatcher = Client.start();
    }

    @BeforeEach
    void join() {
        world.players.addAll(List.of(me, other));
        client.join(world, me);
    }

    @AfterEach
    void disconnect() {
        client.disconnect();
    }

    void click(class_1268 hand) {
        // The hit is the top face of (0,63,2), whose block above is (0,64,2), the spot that
        // anchorAt(0, 2) fills.
        var hit = new class_3965(new class_2338(0, 63, 2), class_2350.UP);
        client.networkHandler.connection.method_10752(new class_2885(hand, hit), null);
    }

    void anchorAt(int x, int z) {
        world.method_41928(new class_2338(x, 64, z), new class_2680(class_2246.field_23152), 3);
    }

    void rocket(class_1297 owner) {
        world.method_53875(new class_1671(owner));
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) client.tick();
    }

    DrainCounter.Counters of(class_1657 player) {
        return DrainCounter.get(player.method_5667());
    }

    void type(String command) {
        // The lambda is the command source: every sendFeedback text is appended to feedback in
        // order, and the command tests compare that list line by line.
        dispatcher.execute(command, message -> feedback.add(message.getString()));
    }

    @Test
    void ownPlacementIsCreditedThroughItsPendingPacket() {
        me.mainHand = anchor;
        click(class_1268.MAIN_HAND);
        assertEquals(1, DrainCounter.PENDING_ANCHORS.size());
        anchorAt(0, 2);
        assertEquals(1, of(me).anchors);
        assertTrue(DrainCounter.PENDING_ANCHORS.isEmpty());
    }

    @Test
    void fireworkCountsOnlyForAPlayerOwner() {
        rocket(null);
        rocket(new class_1297(0, 0, 0));
        rocket(other);
        assertEquals(1, of(other).fireworks);
        // One entry only: neither the null owner nor the plain non-player entity got a counter.
        assertEquals(1, DrainCounter.COUNTERS.size());
    }

    @Test
    void deathZeroesThatPlayersTotals() {
        rocket(other);
        rocket(me);
        // Lets a tick see Other alive first; aPlayerFirstSeenDeadOrStayingDeadIsNotZeroedAgain
        // shows that a player already dead when first seen keeps its total.
        client.tick();
        other.health = 0;
        client.tick();
        assertEquals(0, of(other).fireworks);
        assertEquals(1, of(me).fireworks);
    }

    @Test
    void listShowsEveryPlayerInTheWorld() {
        rocket(other);
        type("draincounter list");
        assertEquals(List.of("DrainCounter:", "Me: ⚓0 🎆0", "Other: ⚓0 🎆1"), feedback);
    }

    @Test
    void resetListsThenZeroesEveryTotal() {
        rocket(other);
        type("draincounter reset");
        // reset prints the current list before clearing, so its output repeats the list test's
        // lines, then adds the confirmation line.
        assertEquals(List.of("DrainCounter:", "Me: ⚓0 🎆0", "Other: ⚓0 🎆1", "DrainCounter: сброшено."), feedback);
        assertEquals(0, of(other).fireworks);
    }

    @Test
    void disconnectClearsTotalsPendingPlacementsAndBindings() {
        rocket(other);
        me.mainHand = anchor;
        click(class_1268.MAIN_HAND);
        class_10055 state = new class_10055();
        DrainCounter.bind(state, other.method_5667());
        client.disconnect();
        assertTrue(DrainCounter.COUNTERS.isEmpty());
        assertTrue(DrainCounter.PENDING_ANCHORS.isEmpty());
        assertNull(DrainCounter.uuidFromState(state));
    }

    @Test
    void packetQueuesOnlyAnAnchorInTheNamedHandAndNotTwiceWhileFresh() {
        me.mainHand = new class_1799(class_1802.field_8801);
        me.offHand = anchor;
        click(class_1268.MAIN_HAND);
        assertTrue(DrainCounter.PENDING_ANCHORS.isEmpty());
        click(class_1268.OFF_HAND);
        ticks(19);
        // The clicks at time 0 and time 19 use the same hit, and this second one is not queued;
        // the click at time 20 is queued while the first is still pending, giving two.
        click(class_1268.OFF_HAND);
        assertEquals(1, DrainCounter.PENDING_ANCHORS.size());
        client.tick();
        click(class_1268.OFF_HAND);
        assertEquals(2, DrainCounter.PENDING_ANCHORS.size());
    }

    @Test
    void blockUpdateSkipsOtherBlocksRepeatsTheLocalPlayerAndAnyoneBeyondSevenBlocks() {
        world.method_41928(new class_2338(6, 64, 1), new class_2680(null), 3);
        anchorAt(6, 0);
        world.method_41928(new class_2338(6, 64, 0), new class_2680(null), 3);
        anchorAt(6, 0);
        ticks(3);
        anchorAt(6, 0);
        assertEquals(1, of(other).anchors);
        ticks(4);
        anchorAt(6, 0);
        assertEquals(1, of(other).anchors);
        // (-1,64,0) is 1 block from Me and 6 from Other: Me, the local player, is passed over and
        // Other is credited.
        anchorAt(-1, 0);
        assertEquals(0, of(me).anchors);
        assertEquals(2, of(other).anchors);
        // (12,64,0) is 7 blocks from Other along x, and nobody is credited.
        anchorAt(12, 0);
        assertEquals(2, of(other).anchors);
    }

    @Test
    void holdingAnchorOrGlowstoneBeatsANearerEmptyHandedPlayer() {
        class_742 near = new class_742("Near", 7, 64, 0);
        world.players.add(near);
        other.mainHand = new class_1799(class_1802.field_8801);
        // Near stands 1 block from (8,64,0) and Other 3 blocks, yet Other, holding field_8801,
        // gets the credit.
        anchorAt(8, 0);
        other.mainHand = class_1799.EMPTY;
        other.offHand = anchor;
        anchorAt(8, 1);
        client.tick();
        other.offHand = class_1799.EMPTY;
        ticks(40);
        // The last tick that saw Other holding the anchor ran at time 1; this placement at time 41
        // still goes to Other, and the one at time 42 goes to Near.
        anchorAt(8, 2);
        assertEquals(3, of(other).anchors);
        client.tick();
        anchorAt(8, 3);
        assertEquals(1, of(near).anchors);
    }

    @Test
    void pendingPlacementExpiresAfterThirtyTicks() {
        me.mainHand = anchor;
        click(class_1268.MAIN_HAND);
        ticks(29);
        // Clicked at time 0, the entry is still there at time 29 and gone once the tick reaching
        // time 30 ends.
        assertEquals(1, DrainCounter.PENDING_ANCHORS.size());
        client.tick();
        assertTrue(DrainCounter.PENDING_ANCHORS.isEmpty());
    }

    @Test
    void aPlayerFirstSeenDeadOrStayingDeadIsNotZeroedAgain() {
        other.health = 0;
        rocket(other);
        // Other is already dead on the first tick that sees it and stays dead on the next, so
        // neither tick clears its total and both rockets remain.
        client.tick();
        rocket(other);
        client.tick();
        assertEquals(2, of(other).fireworks);
    }
}
