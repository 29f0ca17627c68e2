// Stand-in for Minecraft's FireworkRocketEntity.
package net.minecraft;

public class class_1671 extends class_1297 implements class_8046 {
    private final class_1297 owner;

    public class_1671(class_1297 owner) {
        super(0, 0, 0);
        this.owner = owner;
    }

    @Override
    public class_1297 method_24921() {
        return owner;
    }
}
