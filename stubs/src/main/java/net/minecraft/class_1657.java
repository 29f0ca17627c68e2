// Stand-in for Minecraft's PlayerEntity.
package net.minecraft;

public class class_1657 extends class_1297 {
    private final String name;
    public float health = 20f;
    public class_1799 mainHand = class_1799.EMPTY, offHand = class_1799.EMPTY;

    public class_1657(String name, double x, double y, double z) {
        super(x, y, z);
        this.name = name;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public class_1799 method_6079() {
        return offHand;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.MAIN_HAND ? mainHand : offHand;
    }

    public float method_6032() {
        return health;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
