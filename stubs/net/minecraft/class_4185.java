// Stand-in for Minecraft's button (class_4185): bounds and a text, and an action when it is pressed.
package net.minecraft;

/**
 * Imitates Minecraft's button: a host click presses the first button whose box holds the point,
 * and the built button draws a grey box with its text centred. Minecraft's button keeps the
 * narration supplier for the narrator, but this stub takes that argument and drops it.
 */
public abstract class class_4185 {
    protected static final class_7841 field_40754 = new class_7841() {};

    private final int x;
    private final int y;
    protected int field_22758;
    protected int field_22759;
    class_2561 message;
    private final class_4241 onPress;
    private boolean hovered;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress,
                         class_7841 narration) {
        this.x = x;
        this.y = y;
        field_22758 = width;
        field_22759 = height;
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, class_4241 onPress) {
        return new Builder(message, onPress);
    }

    public void method_25355(class_2561 message) { this.message = message; }

    protected abstract void method_75752(class_332 graphics, int mouseX, int mouseY, float delta);

    public boolean method_25367() { return hovered; }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    void render(class_332 graphics, int mouseX, int mouseY, float delta) {
        hovered = isMouseOver(mouseX, mouseY);
        method_75752(graphics, mouseX, mouseY, delta);
    }

    boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    void press() { onPress.onPress(this); }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public interface class_7841 {
    }

    public static final class Builder {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width, height;

        Builder(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() { return new TextButton(x, y, width, height, message, onPress); }
    }

    /** The button the builder builds: a box with its text in the middle. */
    private static final class TextButton extends class_4185 {
        TextButton(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
            super(x, y, width, height, message, onPress, field_40754);
        }

        @Override
        protected void method_75752(class_332 graphics, int mouseX, int mouseY, float delta) {
            int x = method_46426(), y = method_46427();
            graphics.method_25294(x, y, x + field_22758, y + field_22759, method_25367() ? 0xFF555555 : 0xFF333333);
            graphics.method_27534(class_310.method_1551().field_1772, message, x + field_22758 / 2,
                    y + (field_22759 - 8) / 2, 0xFFFFFFFF);
        }
    }
}
