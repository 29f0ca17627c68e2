// Stand-in for Fabric Loader's start-up: weaves the mixins with the real Mixin.
package org.dalvenor.stubs;

import java.io.InputStreamReader;
import java.lang.instrument.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.*;

import com.google.gson.Gson;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class Agent {
    // What the loader reads of fabric.mod.json.
    static class ModJson {
        Map<String, List<String>> entrypoints;
        List<String> mixins;
    }

    static ModJson modJson() throws Exception {
        try (var in = new InputStreamReader(ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, ModJson.class);
        }
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        modJson().mixins.forEach(Mixins::addConfiguration);
        // Side is always CLIENT here; Fabric Loader takes it from its environment.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only net/minecraft/ classes go through Mixin here; Fabric Loader also lets
                // mixins target other packages.
                if (!name.startsWith("net/minecraft/")) return null;
                String className = name.replace('/', '.');
                return StubMixinService.transformer.transformClassBytes(className, className, bytes);
            }
        });
    }
}
