// Stand-in for Minecraft's PlayerInteractBlockC2SPacket.
package net.minecraft;

public record class_2885(class_1268 hand, class_3965 hit) implements class_2596<Object> {
    public class_1268 method_12546() {
        return hand;
    }

    public class_3965 method_12543() {
        return hit;
    }
}
