/*
 * Draws a fading, draggable info panel on the in-game HUD and keeps its settings in a JSON file.
 * tick runs once per client tick: it drains both key bindings, stores FPS samples in a 60-slot
 * ring buffer, and derives horizontal speed from the position change since the last tick. render
 * runs every frame: it eases the fade, handles Alt+drag, gathers enabled lines through
 * collectLines, then paints the panel, compass strip, lines and sparkline. registerKeybinds must
 * run before the first tick, because tick reads those static bindings. Each mutator saves the
 * config immediately.
 */
package com.melrora;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1041;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;

/**
 * Renders the HUD overlay: Coords, FPS+Sparkline, Biome, TimeOfDay,
 * Facing+Cardinal, LightLevel, Speed, DayCount, Dimension, Animated Compass.
 * Supports Alt+drag repositioning, configurable background opacity,
 * and 10 accent colors via the config screen.
 */
public class HudRenderer {

    // ── Static constants for cardinal / compass ──

    private static final String[] CARDINALS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    /**
     * Parallel to CARDINALS with the same index order, and supplies the long name on the facing
     * line.
     */
    private static final String[] CARDINAL_NAMES = {
            "North", "Northeast", "East", "Southeast",
            "South", "Southwest", "West", "Northwest"
    };

    // ── Keybindings ──

    private static final class_304.class_11900 CATEGORY =
            class_304.class_11900.method_74698(class_2960.method_60655("melrora", "general"));

    // ── State ──

    private int hudX = 8;
    private int hudY = 8;
    /**
     * visible is recomputed from the fade every frame. targetVisibility is what the toggle key
     * flips and what gets saved.
     */
    private boolean visible = false;
    private boolean targetVisibility = true;
    /**
     * Fade level between 0 and 1, eased toward the target by render.
     */
    private float animProgress = 0f;

    private int accentColor = 0xFFFF6B35;
    /**
     * Only the alpha byte is configurable, through bg_alpha. While fading, the panel alpha caps it
     * further.
     */
    private int bgColor = 0xCC0A0A0A;
    private int borderColor = 0x44FFFFFF;

    /**
     * Insertion-ordered, so the saved elements object lists keys in ALL_ELEMENTS order.
     */
    private final Map<String, Boolean> toggles = new LinkedHashMap<>();

    /**
     * fpsIndex counts every sample ever taken. Slot fpsIndex % 60 is the next one to overwrite,
     * and min(fpsIndex, 60) slots hold data.
     */
    private final int[] fpsHistory = new int[60];
    private int fpsIndex = 0;

    private boolean dragging = false;
    private double dragOffX;
    private double dragOffY;

    /**
     * NaN until the first tick that has a player, so that tick only records the position and
     * computes no speed.
     */
    private double prevX = Double.NaN;
    private double prevZ = Double.NaN;
    private double currentSpeed = 0.0;

    private static class_304 toggleKey;
    private static class_304 configKey;

    public static final String ELEM_COORDS = "coords";
    public static final String ELEM_FPS = "fps";
    public static final String ELEM_BIOME = "biome";
    public static final String ELEM_TIME = "time";
    public static final String ELEM_FACING = "facing";
    public static final String ELEM_LIGHT = "light";
    public static final String ELEM_SPEED = "speed";
    public static final String ELEM_DAY = "day";
    public static final String ELEM_COMPASS = "compass";
    public static final String ELEM_SPARKLINE = "sparkline";
    public static final String ELEM_DIMENSION = "dimension";

    /**
     * Sets the defaults and lists the only keys loadConfig reads from the elements object.
     */
    private static final String[] ALL_ELEMENTS = {
            ELEM_COORDS, ELEM_FPS, ELEM_BIOME, ELEM_TIME,
            ELEM_FACING, ELEM_LIGHT, ELEM_SPEED, ELEM_DAY,
            ELEM_DIMENSION, ELEM_COMPASS, ELEM_SPARKLINE
    };

    /**
     * A relative path, so it is resolved against the process working directory.
     */
    private static final File CONFIG_FILE = new File("config/melrora.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public HudRenderer() {
        for (String e : ALL_ELEMENTS)
            toggles.put(e, true);

        // Runs after the defaults are filled, so loaded values override them. When the file is
        // missing, it is created with every element on.
        loadConfig();
    }

    // ── Keybinding registration ──

    public static void registerKeybinds() {
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.melrora.toggle",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H,
                CATEGORY));
        configKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.melrora.config",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_C,
                CATEGORY));
    }

    public void tick(class_310 client) {
        // Nothing is sampled while no player or world is loaded.
        if (client.field_1724 == null || client.field_1687 == null) return;

        // Each loop drains every press queued since the last tick, so two presses in one tick flip
        // visibility twice.
        while (toggleKey.method_1436()) {
            targetVisibility = !targetVisibility;
            saveConfig();
        }

        while (configKey.method_1436()) {
            client.method_1507(new HudConfigScreen(this, client));
        }

        int fps = client.method_47599();
        // Zero readings are skipped so they never enter the history.
        if (fps > 0) {
            fpsHistory[fpsIndex % fpsHistory.length] = fps;
            fpsIndex++;
        }

        class_1657 player = client.field_1724;
        if (!Double.isNaN(prevX) && player != null) {
            double dx = player.method_23317() - prevX;
            double dz = player.method_23321() - prevZ;
            // Horizontal distance moved in one tick, times 20 ticks per second. For example, 0.28
            // blocks per tick gives 5.6 m/s.
            currentSpeed = Math.sqrt(dx * dx + dz * dz) * 20.0;
        }
        if (player != null) {
            prevX = player.method_23317();
            prevZ = player.method_23321();
        }
    }

    // ── Getters / mutators ──

    public boolean isVisible() { return visible; }
    public Map<String, Boolean> getToggles() { return toggles; }
    public int getAccentColor() { return accentColor; }

    public void setAccentColor(int c) {
        accentColor = c;
        saveConfig();
    }

    public void toggleElement(String key) {
        // A key missing from the map is inserted as true; a present key has its value inverted.
        toggles.merge(key, true, (old, ignored) -> !old);
        saveConfig();
    }

    public void setElement(String key, boolean val) {
        toggles.put(key, val);
        saveConfig();
    }

    public void resetPosition() {
        // Restores the constructor's default corner and persists it.
        hudX = 8; hudY = 8;
        saveConfig();
    }

    // ── Rendering ──

    private record LineEntry(String text, int color) {}

    public void render(class_332 graphics, class_9779 delta) {
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        class_638 level = client.field_1687;
        if (player == null || level == null) return;

        // Smooth fade
        float target = targetVisibility ? 1f : 0f;
        // Each frame moves 12% of the remaining distance toward the target, so the value
        // approaches 0 or 1 geometrically.
        animProgress += (target - animProgress) * 0.12f;

        // Below 0.005 the panel counts as hidden and the rest is skipped, including drag handling.
        visible = animProgress > 0.005f;
        if (!visible) return;

        // Text reaches full opacity at two thirds of the fade. Panel alpha is capped at 204
        // (0xCC), which is the default background alpha.
        float alpha = Math.min(1f, animProgress * 1.5f);
        int panelAlpha = Math.min(0xCC, (int)(alpha * 204));
        if (panelAlpha < 4) return;

        class_327 font = client.field_1772;

        // ── Mouse handling for Alt+drag ──
        class_1041 win = client.method_22683();
        // GLFW reports the cursor in window pixels. Dividing by the GUI scale puts it in the same
        // units as hudX and hudY.
        double scale = win.method_4495();
        long handle = win.method_4490();
        double mx = 0, my = 0;
        if (handle != -1) {
            double[] mxArr = new double[1];
            double[] myArr = new double[1];
            GLFW.glfwGetCursorPos(handle, mxArr, myArr);
            mx = mxArr[0] / scale;
            my = myArr[0] / scale;
        }
        boolean altHeld = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                       || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
        boolean leftClick = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        // There is no hit test, so Alt plus left click anywhere drags the panel. On the first
        // frame the cursor's offset from the panel corner is stored, so the panel moves with the
        // cursor instead of jumping to it.
        if (altHeld && leftClick) {
            if (!dragging) {
                dragging = true;
                dragOffX = mx - hudX;
                dragOffY = my - hudY;
            }
            hudX = (int) Math.round(mx - dragOffX);
            hudY = (int) Math.round(my - dragOffY);
        } else {
            // The config is written once when the drag ends, not on every frame.
            if (dragging) saveConfig();
            dragging = false;
        }

        // ── Build content lines ──
        List<LineEntry> lines = collectLines(client, player, level);
        // When every line is off, nothing is drawn, not even the compass.
        if (lines.isEmpty()) return;

        int lineH = font.field_2000 + 2;
        int contentH = lines.size() * lineH;
        int maxTextW = 0;
        for (LineEntry le : lines) maxTextW = Math.max(maxTextW, font.method_1727(le.text));

        boolean hasCompass = toggles.getOrDefault(ELEM_COMPASS, true);
        // The sparkline sits on the FPS line, so turning FPS off hides the sparkline too.
        boolean hasSparkline = toggles.getOrDefault(ELEM_SPARKLINE, true)
                               && toggles.getOrDefault(ELEM_FPS, true);
        int compassH = hasCompass ? 14 : 0;
        int sparkW = hasSparkline ? 40 : 0;

        // 12 px covers the bullet column and padding. The panel then adds an 8 px margin on each
        // side.
        int textW = maxTextW + 12 + sparkW;
        int panelW = textW + 16;
        int panelH = contentH + 16 + compassH;

        // Each colour keeps its RGB and takes the lower of its own alpha cap and the fading panel
        // alpha. The accent uses three times the panel alpha, capped at 255, so it stays brighter
        // while fading.
        int bg = (bgColor & 0x00FFFFFF) | (Math.min(bgColor >>> 24, panelAlpha) << 24);
        int border = (borderColor & 0x00FFFFFF) | (Math.min(0x44, panelAlpha) << 24);
        int accent = (accentColor & 0x00FFFFFF) | (Math.min(0xFF, panelAlpha * 3) << 24);

        int x = hudX, y = hudY;

        // Background
        graphics.method_25294(x + 1, y + 1, x + panelW - 1, y + panelH - 1, bg);
        // Accent stripe
        graphics.method_25294(x, y + 4, x + 1, y + panelH - 4, accent);
        // Border
        graphics.method_25294(x,              y,              x + panelW,    y + 1,      border);
        graphics.method_25294(x,              y + panelH - 1, x + panelW,    y + panelH, border);
        graphics.method_25294(x,              y,              x + 1,         y + panelH, border);
        graphics.method_25294(x + panelW - 1, y,              x + panelW,    y + panelH, border);

        // ── Compass strip ──
        if (hasCompass) {
            float yaw = player.method_36454();
            int cx = x + panelW / 2;
            int compY = y + 2;
            // Divides the inner width into eight equal segments, one per cardinal label.
            int segW = (panelW - 16) / 8;

            for (int i = 0; i < 8; i++) {
                // Yaw 0 faces south here. Adding 180 and 22.5 and dividing by 45 picks a 45-degree
                // sector: yaw 0 gives 202 / 45 = 4 (S), and yaw 90 gives 292 / 45 = 6 (W).
                // floorMod keeps negative yaws within 0..7.
                int dirIdx = Math.floorMod(
                    Math.floorDiv((int) Math.floor(yaw + 180f + 22.5), 45), 8);
                // Segment i is offset (i - 3) widths from the centre minus half a width, so
                // segment 3 is centred on the panel. The labels stay put and only the highlight
                // moves.
                int sx = cx + (i - 3) * segW - segW / 2;
                int sc = sx + segW / 2;
                boolean active = (i == dirIdx);
                String lbl = CARDINALS[i];
                int lw = font.method_1727(lbl);
                // Inactive labels use the accent RGB at alpha 0x66.
                int lc = active ? 0xFFFFFFFF : ((accent & 0x00FFFFFF) | 0x66000000);
                graphics.method_51439(font, class_2561.method_43470(lbl), sc - lw / 2, compY, lc, true);
                // The active direction also gets a white underline just below its label.
                if (active) {
                    graphics.method_25294(sx + 1, compY + font.field_2000 + 1,
                                  sx + segW - 1, compY + font.field_2000 + 2, 0xFFFFFFFF);
                }
            }
        }

        // ── Info lines ──
        int startY = y + 8 + compassH;

        for (int i = 0; i < lines.size(); i++) {
            int ly = startY + i * lineH;
            // Scales each line's own alpha by the fade level.
            int lc = (lines.get(i).color & 0x00FFFFFF) | ((int)(alpha * ((lines.get(i).color >>> 24) & 0xFF)) << 24);

            graphics.method_51439(font, class_2561.method_43470("\u25CF"), x + 4, ly, lc, true);
            graphics.method_51439(font, class_2561.method_43470(lines.get(i).text), x + 16, ly, lc, true);

            // The sparkline goes on whichever line starts with "FPS ". It is right-aligned inside
            // the 8 px margin and is sparkW - 4 = 36 px wide.
            if (hasSparkline && lines.get(i).text.startsWith("FPS ")) {
                drawSparkline(graphics, x + panelW - 8 - sparkW + 4, ly, sparkW - 4, font.field_2000);
            }
        }
    }

    // ── Collect all visible info lines ──

    private List<LineEntry> collectLines(class_310 client, class_1657 player,
                                          class_1937 level) {
        List<LineEntry> lines = new ArrayList<>();

        if (toggles.getOrDefault(ELEM_COORDS, true)) {
            class_2338 p = player.method_24515();
            lines.add(new LineEntry(String.format("XYZ %d %d %d",
                    p.method_10263(), p.method_10264(), p.method_10260()), 0xFF55FF55));
        }
        if (toggles.getOrDefault(ELEM_FPS, true)) {
            int fps = client.method_47599();
            // Shows green at 60 FPS or more, amber from 30 to 59, and red below 30.
            int c = fps >= 60 ? 0xFF55FF55 : (fps >= 30 ? 0xFFFFAA00 : 0xFFFF5555);
            lines.add(new LineEntry("FPS " + fps, c));
        }
        if (toggles.getOrDefault(ELEM_BIOME, true)) {
            class_6880<class_1959> biome = level.method_23753(player.method_24515());
            // Uses the registry key path with underscores turned into spaces, so dark_forest
            // becomes Dark Forest. A biome without a key shows Unknown.
            String name = biome.method_40230()
                    .map(k -> k.method_29177().method_12832().replace('_', ' '))
                    .orElse("Unknown");
            name = toTitleCase(name);
            lines.add(new LineEntry(name, 0xFF55FFFF));
        }
        if (toggles.getOrDefault(ELEM_TIME, true)) {
            // Time 0 is shown as 6:00 AM. 1000 ticks make one hour, and the remainder is scaled to
            // minutes: tod 1500 gives 7:30 AM, and tod 18000 gives hh 0, shown as 12:00 AM.
            long tod = level.method_8532() % 24000;
            int hh = (int) ((tod / 1000 + 6) % 24);
            int mm = (int) ((tod % 1000) * 60 / 1000);
            String ampm = hh >= 12 ? "PM" : "AM";
            int h12 = hh % 12;
            if (h12 == 0) h12 = 12;
            // The sun icon shows from 6 AM up to 6 PM, and the moon otherwise.
            String icon = (hh >= 6 && hh < 18) ? "\u2600" : "\u263D";
            lines.add(new LineEntry(String.format("%s %d:%02d %s", icon, h12, mm, ampm), 0xFFFFFF55));
        }
        if (toggles.getOrDefault(ELEM_FACING, true)) {
            float yaw = player.method_36454();
            // Uses the same sector calculation as the compass strip, so both always agree.
            int di = Math.floorMod(Math.floorDiv((int) Math.floor(yaw + 180f + 22.5), 45), 8);
            lines.add(new LineEntry(CARDINALS[di] + " (" + CARDINAL_NAMES[di] + ")", 0xFFAAFF55));
        }
        if (toggles.getOrDefault(ELEM_LIGHT, true)) {
            int bl = level.method_8314(class_1944.field_9282, player.method_24515());
            int sl = level.method_8314(class_1944.field_9284, player.method_24515());
            // The colour follows the first light reading only: green at 8 or more, amber from 4 to
            // 7, red below 4.
            int c = bl >= 8 ? 0xFF55FF55 : (bl >= 4 ? 0xFFFFAA00 : 0xFFFF5555);
            lines.add(new LineEntry("Light " + bl + " / " + sl, c));
        }
        if (toggles.getOrDefault(ELEM_SPEED, true)) {
            // Turns green above 5 m/s.
            lines.add(new LineEntry(String.format("Speed %.1f m/s", currentSpeed),
                    currentSpeed > 5.0 ? 0xFF55FF55 : 0xFFFFFF55));
        }
        if (toggles.getOrDefault(ELEM_DAY, true)) {
            // Counts whole 24000-tick days, starting at Day 0.
            long day = level.method_8532() / 24000;
            lines.add(new LineEntry("Day " + day, 0xFFFFAA55));
        }
        if (toggles.getOrDefault(ELEM_DIMENSION, true)) {
            // The three vanilla dimension ids get friendly names. Any other dimension shows its
            // raw path.
            String dim = switch (level.method_27983().method_29177().method_12832()) {
                case "overworld" -> "Overworld";
                case "the_nether" -> "Nether";
                case "the_end" -> "The End";
                default -> level.method_27983().method_29177().method_12832();
            };
            lines.add(new LineEntry(dim, 0xFFAA55FF));
        }

        return lines;
    }

    // ── FPS Sparkline ──

    private void drawSparkline(class_332 graphics, int x, int y, int w, int h) {
        // Each bar needs about 3 px, so a 36 px width shows at most 12 of the newest samples. The
        // count also cannot exceed the number of samples stored.
        int count = Math.min(Math.min(fpsIndex, fpsHistory.length), (w + 1) / 3);
        // At least two samples are needed, because the gap divides by count - 1.
        if (count < 2) return;

        int maxFps = 1, minFps = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            // Walks from the oldest to the newest of the last count samples.
            int v = fpsHistory[(fpsIndex - count + i) % fpsHistory.length];
            maxFps = Math.max(maxFps, v);
            minFps = Math.min(minFps, v);
        }
        // Keeps the height divisor nonzero. A flat history then draws every bar 1 px tall.
        if (maxFps == minFps) maxFps = minFps + 1;

        // For w = 36 and count = 12: barW = max(2, 25 / 12) = 2 and gap = max(1, 12 / 11) = 1.
        int barW = Math.max(2, (w - count + 1) / count);
        int gap = Math.max(1, (w - count * barW) / (count - 1));

        for (int i = 0; i < count; i++) {
            int v = fpsHistory[(fpsIndex - count + i) % fpsHistory.length];
            // The lowest sample gets 1 px and the highest fills the whole height h.
            int barH = Math.max(1, (v - minFps) * h / (maxFps - minFps));
            int bx = x + i * (barW + gap);
            int by = y + h - barH;
            int bc = v >= 60 ? 0xFF55FF55 : (v >= 30 ? 0xFFFFAA00 : 0xFFFF5555);
            graphics.method_25294(bx, by, bx + barW, by + barH, bc);
        }
    }

    // ── Config I/O ──

    private void loadConfig() {
        try {
            // A missing file is created from the current defaults instead of being read.
            if (!CONFIG_FILE.exists()) { saveConfig(); return; }
            FileReader r = new FileReader(CONFIG_FILE);
            JsonObject j = JsonParser.parseReader(r).getAsJsonObject();
            r.close();

            if (j.has("x")) hudX = j.get("x").getAsInt();
            if (j.has("y")) hudY = j.get("y").getAsInt();
            // Parsed as unsigned hex, so colours with the top bit set, such as ffff6b35, read back
            // without overflow.
            if (j.has("accent")) accentColor = Integer.parseUnsignedInt(j.get("accent").getAsString(), 16);
            if (j.has("visible")) targetVisibility = j.get("visible").getAsBoolean();
            // bg_alpha is a fraction from 0 to 1: 0.8 * 255 = 204 (0xCC) becomes the alpha byte.
            if (j.has("bg_alpha")) bgColor = (bgColor & 0x00FFFFFF) | ((int)(j.get("bg_alpha").getAsFloat() * 0xFF) << 24);

            if (j.has("elements")) {
                JsonObject e = j.getAsJsonObject("elements");
                // Only known element keys are read, and unknown keys in the file are ignored.
                for (String k : ALL_ELEMENTS)
                    if (e.has(k)) toggles.put(k, e.get(k).getAsBoolean());
            }
        } catch (Exception e) {
            // Fields assigned before the failure keep their new values, and the rest keep their
            // defaults.
            MelroRa.LOGGER.error("Failed to load config", e);
        }
    }

    public void saveConfig() {
        try {
            JsonObject j = new JsonObject();
            j.addProperty("x", hudX);
            j.addProperty("y", hudY);
            j.addProperty("accent", Integer.toHexString(accentColor));
            j.addProperty("visible", targetVisibility);
            // The default alpha 0xCC is saved as 0.8.
            j.addProperty("bg_alpha", ((bgColor >>> 24) & 0xFF) / 255f);

            JsonObject e = new JsonObject();
            for (var entry : toggles.entrySet())
                e.addProperty(entry.getKey(), entry.getValue());
            j.add("elements", e);

            // Creates the config directory if needed before writing.
            CONFIG_FILE.getParentFile().mkdirs();
            FileWriter w = new FileWriter(CONFIG_FILE);
            GSON.toJson(j, w);
            w.close();
        } catch (Exception e) {
            MelroRa.LOGGER.error("Failed to save config", e);
        }
    }

    /**
     * Capitalises the first character and each character after a space. All other characters keep
     * their case.
     */
    private static String toTitleCase(String in) {
        StringBuilder sb = new StringBuilder();
        boolean next = true;
        for (char c : in.toCharArray()) {
            if (c == ' ') { sb.append(c); next = true; }
            else if (next) { sb.append(Character.toUpperCase(c)); next = false; }
            else sb.append(c);
        }
        return sb.toString();
    }
}
