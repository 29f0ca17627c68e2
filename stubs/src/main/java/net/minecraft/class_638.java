// Stand-in for Minecraft's ClientWorld.
package net.minecraft;

import java.util.*;

public class class_638 {
    public long time;
    public final List<class_742> players = new ArrayList<>();
    private final Map<class_2338, class_2248> blocks = new HashMap<>();

    public long method_8510() {
        return time;
    }

    public List<class_742> method_18456() {
        return players;
    }

    /**
     * Unset positions give a null block here; Minecraft gives air.
     */
    public class_2680 method_8320(class_2338 pos) {
        return new class_2680(blocks.get(pos));
    }

    public void method_41928(class_2338 pos, class_2680 state, int flags) {
        blocks.put(pos, state.block());
    }

    public void method_53875(class_1297 entity) {
    }
}
