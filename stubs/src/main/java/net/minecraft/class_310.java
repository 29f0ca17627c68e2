// Stand-in for Minecraft's MinecraftClient.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public class_638 field_1687;
    public class_746 field_1724;
    public class_634 networkHandler;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void join(class_638 world, class_746 player) {
        field_1687 = world;
        field_1724 = player;
        networkHandler = new class_634();
    }

    /**
     * A tick here only advances world time and fires END_CLIENT_TICK; Minecraft's does much more.
     */
    public void tick() {
        if (field_1687 != null) field_1687.time++;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        field_1687 = null;
        field_1724 = null;
        networkHandler = null;
    }
}
