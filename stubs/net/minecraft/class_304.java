// Stand-in for Minecraft's key binding (class_304): counts the presses of its GLFW key until the mod takes them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    /** The bindings registered with the game (KeyBindingHelper); only these see key presses. */
    public static final List<class_304> REGISTERED = new ArrayList<>();

    private final int key;
    private int presses;

    /**
     * Unlike Minecraft, name, type and category are dropped.
     */
    public class_304(String name, class_3675.class_307 type, int key, class_11900 category) {
        this.key = key;
    }

    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    /** The host's way to press a GLFW key: every registered binding on it counts one press. */
    public static void press(int key) {
        for (class_304 binding : REGISTERED)
            if (binding.key == key) binding.presses++;
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
