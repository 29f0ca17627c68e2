// Stand-in for Fabric Loader's client start.
package org.dalvenor.stubs;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_7157;

public class Client {
    public static CommandDispatcher<FabricClientCommandSource> start() throws Exception {
        for (String entrypoint : Agent.modJson().entrypoints.get("client")) {
            ((ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // Commands register once here, at start; Fabric API registers them on joining a world.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());
        return dispatcher;
    }
}
