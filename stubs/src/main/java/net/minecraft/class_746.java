// Stand-in for Minecraft's ClientPlayerEntity.
package net.minecraft;

public class class_746 extends class_742 {
    public class_746(String name, double x, double y, double z) {
        super(name, x, y, z);
    }
}
