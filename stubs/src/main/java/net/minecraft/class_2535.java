// Stand-in for Minecraft's ClientConnection; with no server, a packet goes nowhere.
package net.minecraft;

public class class_2535 {
    public void method_10752(class_2596<?> packet, class_7648 callbacks) {
    }
}
