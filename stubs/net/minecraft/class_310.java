// Stand-in for Minecraft's game client (class_310): the player, world, open screen, font, FPS and window.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_1657 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    /** Frames drawn in the last second, counted by the host. */
    public int fps;
    private final class_1041 window = new class_1041(1280, 960);

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    /** Opens a screen, or goes back to the game with null. */
    public void method_1507(class_437 screen) {
        // Unlike Minecraft, the old screen gets no removed() call.
        field_1755 = screen;
        if (screen != null) {
            double scale = window.method_4495();
            screen.init(this, (int) (window.width / scale), (int) (window.height / scale));
        }
    }

    public int method_47599() { return fps; }

    public class_1041 method_22683() { return window; }
}
