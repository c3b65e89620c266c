// Stand-in for Minecraft's draw context (class_332): it draws nothing, but keeps each fill and text of a frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public record Text(String text, int x, int y, int color) {}

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text.string(), x, y, color));
    }

    public void method_27534(class_327 font, class_2561 text, int centreX, int y, int color) {
        method_51439(font, text, centreX - font.method_1727(text.string()) / 2, y, color, true);
    }
}
