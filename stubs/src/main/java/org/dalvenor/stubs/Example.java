// A short session of the stand-in game.
package org.dalvenor.stubs;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.*;

public class Example {
    public static void main(String[] args) throws Exception {
        var dispatcher = Client.start();
        FabricClientCommandSource chat = message -> System.out.println(message.getString());
        var client = class_310.method_1551();
        var world = new class_638();
        var me = new class_746("Alex", 0, 64, 0);
        var other = new class_742("Steve", 10, 64, 0);
        world.players.addAll(java.util.List.of(me, other));
        client.join(world, me);
        var anchor = new class_2680(class_2246.field_23152);

        me.mainHand = new class_1799(class_1802.field_23141);
        var hit = new class_3965(new class_2338(0, 63, 2), class_2350.UP);
        client.networkHandler.connection.method_10752(new class_2885(class_1268.MAIN_HAND, hit), null);
        world.method_41928(new class_2338(0, 64, 2), anchor, 3);

        other.mainHand = new class_1799(class_1802.field_8801);
        world.method_41928(new class_2338(11, 64, 0), anchor, 3);
        world.method_53875(new class_1671(other));
        client.tick();
        dispatcher.execute("draincounter list", chat);

        other.health = 0;
        client.tick();
        dispatcher.execute("draincounter reset", chat);
        client.disconnect();
    }
}
