// Stand-in for Minecraft's window (class_1041): a real GLFW window with no graphics API, GUI scale 2.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    public final int width;
    public final int height;
    private final long handle;

    public class_1041(int width, int height) {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: is there an X display?");
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        this.width = width;
        this.height = height;
        handle = GLFW.glfwCreateWindow(width, height, "MelroRa", 0, 0);
    }

    public long method_4490() { return handle; }

    /**
     * This is fixed here, while Minecraft's follows the GUI scale option.
     */
    public double method_4495() { return 2; }
}
