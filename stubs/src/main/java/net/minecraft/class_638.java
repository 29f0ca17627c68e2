// Stand-in for Minecraft's ClientWorld.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 {
    public long time;
    public final List<class_742> players = new ArrayList<>();

    public long method_8510() {
        return time;
    }

    public List<class_742> method_18456() {
        return players;
    }

    public void method_41928(class_2338 pos, class_2680 state, int flags) {
    }

    public void method_53875(class_1297 entity) {
    }
}
