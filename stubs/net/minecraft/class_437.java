// Stand-in for Minecraft's screen (class_437): a title, a size and the buttons added to it, which the host clicks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected class_310 field_22787;
    protected class_327 field_22793;
    protected final class_2561 field_22785;
    protected int field_22789;
    protected int field_22790;
    private final List<class_4185> buttons = new ArrayList<>();

    protected class_437(class_2561 title) {
        field_22785 = title;
    }

    /** Called when the client opens the screen. */
    void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_41843();
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (class_4185 button : buttons) button.render(graphics, mouseX, mouseY, delta);
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    protected <T extends class_4185> T method_37063(T button) {
        buttons.add(button);
        return button;
    }

    protected void method_41843() {
        buttons.clear();
        method_25426();
    }

    /** The host's way to click at a point of the screen: the button there is pressed. */
    public void click(double x, double y) {
        // The first button under the point is pressed, with no click sound, unlike Minecraft.
        for (class_4185 button : buttons) {
            if (button.isMouseOver(x, y)) {
                button.press();
                return;
            }
        }
    }
}
