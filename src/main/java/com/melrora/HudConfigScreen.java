/*
 * Builds a settings screen for the HUD renderer, stacked down the centre: one checkmarked button
 * per HUD element, a reset-position button, a toggle-all button, a row of accent colour swatches
 * and a done button. Every button acts on the shared HudRenderer, which writes its config file on
 * each change. The toggle-all and swatch buttons then rebuild the whole widget set, so the labels
 * and the highlighted swatch show the new state. Closing returns the client to whatever screen was
 * open when this one was constructed.
 */
package com.melrora;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

/**
 * Config screen opened via keybind (default C).
 */
public class HudConfigScreen extends class_437 {

    private static final int BUTTON_W = 140;
    private static final int BUTTON_H = 20;
    private static final int GAP = 4;

    /**
     * Every preset has alpha FF, so a swatch can be compared with accentColor using ==. The first
     * entry equals the renderer's default accent, so it starts highlighted.
     */
    private static final int[] PRESET_COLORS = {
            0xFFFF6B35,  // orange (default)
            0xFFFF4444,  // red
            0xFFFFAA00,  // amber
            0xFF55FF55,  // green
            0xFF55FFFF,  // cyan
            0xFF4488FF,  // blue
            0xFFAA44FF,  // purple
            0xFFFF44FF,  // pink
            0xFFFFFFFF,  // white
            0xFF888888   // gray
    };
    private static final int SWATCH_SIZE = 16;

    private final HudRenderer renderer;
    private final class_437 parent;

    /**
     * Pairs a renderer toggle key with its button label. The order of the list is the
     * top-to-bottom order of the buttons.
     */
    private record ElementToggle(String key, String label) {}

    private final List<ElementToggle> toggles = new ArrayList<>();

    public HudConfigScreen(HudRenderer renderer, class_310 client) {
        super(class_2561.method_43470("Visual HUD Config"));
        this.renderer = renderer;
        // Captured at construction and possibly null when no screen was open. method_25419 hands
        // the client back to it.
        this.parent = client.field_1755;

        toggles.add(new ElementToggle(HudRenderer.ELEM_COORDS, "Coordinates"));
        toggles.add(new ElementToggle(HudRenderer.ELEM_FPS, "FPS Counter"));
        toggles.add(new ElementToggle(HudRenderer.ELEM_BIOME, "Biome"));
        toggles.add(new ElementToggle(HudRenderer.ELEM_TIME, "Time"));
        toggles.add(new ElementToggle(HudRenderer.ELEM_FACING, "Facing"));
        toggles.add(new ElementToggle(HudRenderer.ELEM_LIGHT, "Light Level"));
        toggles.add(new ElementToggle(HudRenderer.ELEM_SPEED, "Speed"));
        toggles.add(new ElementToggle(HudRenderer.ELEM_DAY, "Day Counter"));
        toggles.add(new ElementToggle(HudRenderer.ELEM_DIMENSION, "Dimension"));
        toggles.add(new ElementToggle(HudRenderer.ELEM_COMPASS, "Compass Strip"));
        toggles.add(new ElementToggle(HudRenderer.ELEM_SPARKLINE, "FPS Sparkline"));
    }

    @Override
    protected void method_25426() {
        int cx = field_22789 / 2;
        int startY = 40;

        // ── Toggle buttons ──
        for (int i = 0; i < toggles.size(); i++) {
            ElementToggle t = toggles.get(i);
            // Rows are 24 px apart (20 px high plus a 4 px gap), so the 11 toggles start at y=40
            // and the last one ends at y=300.
            int y = startY + i * (BUTTON_H + GAP);
            // A key missing from the map counts as enabled, which is the same default the renderer
            // uses when drawing.
            boolean enabled = renderer.getToggles().getOrDefault(t.key(), true);
            method_37063(class_4185.method_46430(
                    class_2561.method_43470((enabled ? "\u2713 " : "  ") + t.label()),
                    btn -> {
                        renderer.toggleElement(t.key());
                        // The label is recomputed from the map after toggling rather than flipped
                        // locally, so it shows the stored state.
                        boolean now = renderer.getToggles().getOrDefault(t.key(), true);
                        btn.method_25355(class_2561.method_43470((now ? "\u2713 " : "  ") + t.label()));
                    })
                    .method_46434(cx - BUTTON_W / 2, y, BUTTON_W, BUTTON_H)
                    .method_46431());
        }

        // Two extra gaps separate the action buttons from the toggles. With 11 rows this gives 40
        // + 264 + 8 = 312.
        int actionY = startY + toggles.size() * (BUTTON_H + GAP) + GAP * 2;

        // ── Reset Position ──
        method_37063(class_4185.method_46430(
                class_2561.method_43470("Reset Position"),
                btn -> renderer.resetPosition())
                .method_46434(cx - BUTTON_W / 2, actionY, BUTTON_W, BUTTON_H)
                .method_46431());

        // ── Toggle All ──
        method_37063(class_4185.method_46430(
                allOn() ? class_2561.method_43470("\u2713 Toggle All") : class_2561.method_43470("  Toggle All"),
                btn -> {
                    // If any element is off, everything is switched on, and only when all are on
                    // is everything switched off. Each setElement call writes the config file, and
                    // the rebuild afterwards refreshes every checkmark.
                    boolean anyOff = !allOn();
                    for (ElementToggle t : toggles)
                        renderer.setElement(t.key(), anyOff);
                    this.method_41843();
                })
                .method_46434(cx - BUTTON_W / 2, actionY + BUTTON_H + GAP, BUTTON_W, BUTTON_H)
                .method_46431());

        // ── Color palette swatches ──
        int swatchY = actionY + BUTTON_H * 2 + GAP * 2;
        // Swatches are 16 px wide with 2 px spacing and no trailing space: 10 * 18 - 2 = 178 px,
        // centred on cx.
        int swatchAreaW = PRESET_COLORS.length * (SWATCH_SIZE + 2) - 2;
        int swatchStartX = cx - swatchAreaW / 2;

        for (int i = 0; i < PRESET_COLORS.length; i++) {
            int color = PRESET_COLORS[i];
            int sx = swatchStartX + i * (SWATCH_SIZE + 2);
            // The active flag is fixed when the swatch is built, which is why a press rebuilds the
            // screen.
            method_37063(new ColorSwatch(sx, swatchY, SWATCH_SIZE, SWATCH_SIZE,
                    color, btn -> {
                        renderer.setAccentColor(color);
                        this.method_41843(); // rebuild so active border updates
                    }, renderer.getAccentColor() == color));
        }

        // ── Done ──
        method_37063(class_4185.method_46430(class_5244.field_24334, btn -> method_25419())
                .method_46434(cx - BUTTON_W / 2, swatchY + SWATCH_SIZE + GAP * 2, BUTTON_W, BUTTON_H)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // The superclass draws the widgets first, so the title and the hint are painted over them.
        super.method_25394(graphics, mouseX, mouseY, delta);

        graphics.method_27534(this.field_22793,
                this.field_22785, this.field_22789 / 2, 15, 0xFFFFFFFF);

        // The hint is centred by measuring its pixel width and sits 25 px above the bottom edge.
        String hint = "Hold ALT + drag to reposition HUD in-game";
        graphics.method_51439(this.field_22793,
                class_2561.method_43470(hint),
                this.field_22789 / 2 - this.field_22793.method_1727(hint) / 2,
                this.field_22790 - 25,
                0xFF999999, true);
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    /**
     * True only when every listed element is on or missing from the map. It also decides whether
     * the Toggle All label gets its checkmark.
     */
    private boolean allOn() {
        return toggles.stream().allMatch(t -> renderer.getToggles().getOrDefault(t.key(), true));
    }

    /* ── Inner color swatch button ── */

    private static class ColorSwatch extends class_4185 {
        private final int color;
        private final boolean active;

        public ColorSwatch(int x, int y, int w, int h, int color,
                            class_4185.class_4241 onPress, boolean active) {
            // Given an empty label, because the swatch paints its colour instead of text.
            super(x, y, w, h, class_2561.method_43473(), onPress, class_4185.field_40754);
            this.color = color;
            this.active = active;
        }

        @Override
        protected void method_75752(class_332 graphics, int mouseX, int mouseY, float delta) {
            // Draws a 1 px frame one pixel outside the bounds: white when this swatch is the
            // current accent, light gray under the mouse, and dark gray otherwise. The colour fill
            // then covers the inner area.
            int border = active ? 0xFFFFFFFF : (method_25367() ? 0xFFAAAAAA : 0xFF444444);
            graphics.method_25294(method_46426() - 1, method_46427() - 1,
                          method_46426() + field_22758 + 1, method_46427() + field_22759 + 1, border);
            graphics.method_25294(method_46426(), method_46427(), method_46426() + field_22758,
                          method_46427() + field_22759, color);
        }
    }
}
