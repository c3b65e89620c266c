/*
 * Runs the mod inside the example host and checks what it draws and saves: the host's tick and
 * frame calls are driven by hand, each frame's fills and texts are read back from the recording
 * draw context, and the saved config is re-read from disk. All tests share one client, player,
 * world and config file, so each test sets the fields it asserts on before checking. Helpers at
 * the end find HUD lines by the bullet drawn before each one, find the panel by the first fill,
 * and click screen controls by their label text.
 */
package com.melrora;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import example.HostExample;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.lwjgl.glfw.GLFW;

/** Runs the mod as the host example joins it: entry points, client, events, key bindings and screen clicks. */
class MelroRaTest {

    /**
     * A relative path, so it resolves against the working directory; the mod writes here and the
     * tests read it back through config().
     */
    private static final Path CONFIG = Path.of("config/melrora.json");
    /**
     * The three colours a sparkline bar may have; isBar pairs these with a height limit so that
     * other fills of the same colour are not counted.
     */
    private static final List<Integer> BAR_COLOURS = List.of(0xFF55FF55, 0xFFFFAA00, 0xFFFF5555);

    /**
     * Set once in start() and shared by every test, so values that one test leaves in the player,
     * world or config can reach the next.
     */
    private static class_310 client;
    private static String startLog;
    private static String defaultConfig;

    @BeforeAll
    static void start() throws Throwable {
        // Deleting the file first makes the mod write its defaults during start, so defaultConfig
        // holds them before any test changes the file.
        Files.deleteIfExists(CONFIG);
        // Standard error is captured because the mod's start message is checked there.
        startLog = capturingErr(() -> client = HostExample.start());
        defaultConfig = Files.readString(CONFIG);
        // Twenty frames, the same count render() uses, before any test reads a frame.
        frames(20);
    }

    // ── One test a job ──

    @Test
    void loadingLogsAndWritesTheDefaults() {
        assertTrue(startLog.contains("MelroRa initialized"), startLog);
        JsonObject j = JsonParser.parseString(defaultConfig).getAsJsonObject();
        assertEquals(8, j.get("x").getAsInt());
        assertEquals(8, j.get("y").getAsInt());
        assertEquals("ffff6b35", j.get("accent").getAsString());
        assertTrue(j.get("visible").getAsBoolean());
        assertEquals(0.8f, j.get("bg_alpha").getAsFloat(), 0.001);
        // Eleven element toggles, each expected on by default.
        assertEquals(11, j.getAsJsonObject("elements").size());
        j.getAsJsonObject("elements").entrySet().forEach(e -> assertTrue(e.getValue().getAsBoolean(), e.getKey()));
        assertFalse(hud().isEmpty());
    }

    @Test
    void hudShowsEachLineAndMarksTheFacingOnTheCompass() {
        // Floor of -3.2 gives -4 in the XYZ line, and yaw 90 reads as West; time 30000 is 6000
        // into its 24000-tick day, which is noon, and 30000 / 24000 gives day 1.
        class_1657 player = client.field_1724;
        player.x = 10.5;
        player.y = 64;
        player.z = -3.2;
        player.yaw = 90;
        class_638 world = client.field_1687;
        world.time = 30000;
        world.biome = class_2960.method_60655("minecraft", "dark_forest");
        world.blockLight = 12;
        world.skyLight = 7;
        world.dimension = class_2960.method_60655("minecraft", "the_nether");
        client.fps = 75;
        // The first tick records the position that earlier tests left, and the second sees no
        // movement, so the expected speed is 0.0.
        tick();
        tick();
        assertEquals(List.of("XYZ 10 64 -4", "FPS 75", "Dark Forest", "\u2600 12:00 PM", "W (West)",
                "Light 12 / 7", "Speed 0.0 m/s", "Day 1", "Nether"), hud().stream().map(class_332.Text::text).toList());
        // The first eight texts are the compass points; only the one the player faces is drawn
        // opaque white.
        List<String> marked = frames(1).texts.subList(0, 8).stream()
                .filter(t -> t.color() == 0xFFFFFFFF).map(class_332.Text::text).toList();
        assertEquals(List.of("W"), marked);
    }

    @Test
    void speedIsTheDistanceOfATickTimesTwenty() {
        client.field_1724.x = 0;
        client.field_1724.z = 0;
        tick();
        client.field_1724.x = 0.3;
        client.field_1724.z = 0.4;
        // From (0, 0) to (0.3, 0.4) is 0.5 blocks in one tick, and 0.5 × 20 ticks a second gives
        // 10.0 m/s; index 6 is the speed line.
        tick();
        assertEquals("Speed 10.0 m/s", hud().get(6).text());
    }

    @Test
    void sparklineNeedsTwoFpsSamplesAndBothToggles() throws IOException {
        // The new renderer is never registered with the client, and with no file it starts from
        // the defaults.
        Files.deleteIfExists(CONFIG);
        HudRenderer renderer = new HudRenderer();
        client.fps = 75;
        assertEquals(0, bars(renderer));
        renderer.tick(client);
        assertEquals(0, bars(renderer));
        // One tick gives one FPS sample and no bars; a second sample gives two bars.
        renderer.tick(client);
        assertEquals(2, bars(renderer));
        // Sixty more samples check that the bars stay within the background fill's right edge.
        for (int i = 0; i < 60; i++) renderer.tick(client);
        class_332 frame = render(renderer);
        assertTrue(frame.fills.stream().filter(MelroRaTest::isBar)
                .allMatch(f -> f.x2() < frame.fills.get(0).x2()), "bars inside the panel");
        renderer.setElement(HudRenderer.ELEM_SPARKLINE, false);
        assertEquals(0, bars(renderer));
        renderer.setElement(HudRenderer.ELEM_SPARKLINE, true);
        renderer.setElement(HudRenderer.ELEM_FPS, false);
        assertEquals(0, bars(renderer));
    }

    @Test
    void hFadesTheHudOutAndASecondHBringsItBack() throws IOException {
        // press only counts a press on the binding; the tick is where the mod takes it.
        class_304.press(GLFW.GLFW_KEY_H);
        tick();
        frames(4);
        // After four frames the alpha must be partway, which shows a fade rather than a jump.
        int alpha = hud().get(0).color() >>> 24;
        assertTrue(alpha > 0 && alpha < 0xFF, "fading: " + alpha);
        class_332 frame = frames(60);
        assertTrue(frame.texts.isEmpty() && frame.fills.isEmpty());
        assertFalse(config().get("visible").getAsBoolean());
        class_304.press(GLFW.GLFW_KEY_H);
        tick();
        // The fade back in needs frames, so twenty are drawn before the nine lines are counted
        // again.
        frames(20);
        assertEquals(9, hud().size());
        assertTrue(config().get("visible").getAsBoolean());
    }

    @Test
    void configScreenTogglesElementsSetsTheAccentAndDoneGoesBack() throws IOException {
        // The key is pressed through the binding directly, because the host's key callback ignores
        // keys while a screen is open.
        class_304.press(GLFW.GLFW_KEY_C);
        tick();
        HudConfigScreen screen = assertInstanceOf(HudConfigScreen.class, client.field_1755);
        class_332 drawn = frames(1);
        List<String> texts = drawn.texts.stream().map(class_332.Text::text).toList();
        assertTrue(texts.containsAll(List.of("Visual HUD Config", "\u2713 Coordinates", "Reset Position", "Done")));
        // Twelve ticked labels: eleven element toggles plus Toggle All.
        assertEquals(12, texts.stream().filter(t -> t.startsWith("\u2713 ")).count(), "11 toggles and Toggle All");
        assertEquals(2, drawn.texts.stream().filter(t -> t.color() >>> 24 == 0xFF
                && (t.text().equals("Visual HUD Config") || t.text().startsWith("Hold ALT"))).count(), "title and hint opaque");

        // Turning an element off swaps its tick mark for two spaces, turns off its HUD line and
        // saves it as false.
        click("Coordinates");
        assertTrue(frames(1).texts.stream().anyMatch(t -> t.text().equals("  Coordinates")));
        assertFalse(hud().get(0).text().startsWith("XYZ"));
        assertFalse(config().getAsJsonObject("elements").get("coords").getAsBoolean());

        // With one element off, Toggle All turns every element on; the next press turns them all
        // off, so no bullets are drawn, and the third turns them all on again.
        click("Toggle All");
        assertEquals(9, hud().size());
        config().getAsJsonObject("elements").entrySet().forEach(e -> assertTrue(e.getValue().getAsBoolean()));
        click("Toggle All");
        assertTrue(frames(1).texts.stream().noneMatch(t -> t.text().equals("\u25CF")));
        config().getAsJsonObject("elements").entrySet().forEach(e -> assertFalse(e.getValue().getAsBoolean()));
        click("Toggle All");

        // The accent swatch is found as the 16-pixel-wide fill in that colour and clicked at its
        // centre; a one-pixel-wide fill in that colour then appears.
        class_332.Fill blue = frames(1).fills.stream()
                .filter(f -> f.color() == 0xFF4488FF && f.x2() - f.x1() == 16).findFirst().orElseThrow();
        screen.click(blue.x1() + 8, blue.y1() + 8);
        assertTrue(frames(1).fills.stream().anyMatch(f -> f.color() == 0xFF4488FF && f.x2() - f.x1() == 1));
        assertEquals("ff4488ff", config().get("accent").getAsString());

        // Pressing C with the screen open opens a new screen; its Done returns to the first
        // screen, and the first screen's Done closes it.
        class_304.press(GLFW.GLFW_KEY_C);
        tick();
        assertNotSame(screen, client.field_1755);
        click("Done");
        assertSame(screen, client.field_1755);
        click("Done");
        assertNull(client.field_1755);
    }

    @Test
    void altDragMovesThePanelAndResetPositionPutsItBack() throws Exception {
        int[] wx = new int[1], wy = new int[1];
        // Robot moves the real system pointer, so the window's position on the desktop is needed
        // to aim inside it.
        GLFW.glfwGetWindowPos(client.method_22683().method_4490(), wx, wy);
        Robot robot = new Robot();
        assertEquals(List.of(8, 8), panel());
        robot.mouseMove(wx[0] + 40, wy[0] + 40);
        robot.keyPress(KeyEvent.VK_ALT);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        pump();
        // Moving 200 by 100 window pixels at GUI scale 2 is 100 by 50 GUI units, so the panel goes
        // from (8, 8) to (108, 58).
        robot.mouseMove(wx[0] + 240, wy[0] + 140);
        pump();
        assertEquals(List.of(108, 58), panel());
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.keyRelease(KeyEvent.VK_ALT);
        pump();
        // After ALT and the button are released, a further move must leave the panel where it was.
        robot.mouseMove(wx[0] + 600, wy[0] + 600);
        pump();
        assertEquals(List.of(108, 58), panel());
        assertEquals(108, config().get("x").getAsInt());
        assertEquals(58, config().get("y").getAsInt());

        class_304.press(GLFW.GLFW_KEY_C);
        tick();
        click("Reset Position");
        click("Done");
        assertEquals(List.of(8, 8), panel());
        assertEquals(8, config().get("x").getAsInt());
    }

    @Test
    void configFileTakesEffectAndBrokenJsonKeepsTheDefaults() throws Throwable {
        // x 40 and y 30 put the background at (41, 31); bg_alpha 0.5 gives alpha 0x7F (127.5
        // dropped to 127); biome off leaves eight lines, so there are 8 compass texts plus a
        // bullet and a text per line.
        Files.writeString(CONFIG, "{\"x\": 40, \"y\": 30, \"accent\": \"ff55ffff\", \"visible\": true,"
                + " \"bg_alpha\": 0.5, \"elements\": {\"biome\": false}}");
        class_332 frame = render(new HudRenderer());
        assertEquals(new class_332.Fill(41, 31, frame.fills.get(0).x2(), frame.fills.get(0).y2(), 0x7F0A0A0A),
                frame.fills.get(0));
        assertEquals(0xFF55FFFF, frame.fills.get(1).color());
        assertEquals(8 + 8 * 2, frame.texts.size());

        Files.writeString(CONFIG, "{\"visible\": false}");
        assertTrue(render(new HudRenderer()).fills.isEmpty());

        // The config is read when the renderer is built, so the load error shows up on standard
        // error during construction.
        Files.writeString(CONFIG, "{ not json");
        HudRenderer[] renderer = new HudRenderer[1];
        assertTrue(capturingErr(() -> renderer[0] = new HudRenderer()).contains("Failed to load config"));
        frame = render(renderer[0]);
        // The defaults apply: x and y 8 give a background at (9, 9), alpha 0.8 gives 0xCC (204),
        // and nine lines give 8 + 9 × 2 texts.
        assertEquals(List.of(9, 9, 0xCC0A0A0A), List.of(frame.fills.get(0).x1(), frame.fills.get(0).y1(),
                frame.fills.get(0).color()));
        assertEquals(0xFFFF6B35, frame.fills.get(1).color());
        assertEquals(8 + 9 * 2, frame.texts.size());
    }

    // ── The rules the jobs rest on ──

    @Test
    void timeOfDayFacingAndDimensionNames() {
        class_638 world = client.field_1687;
        // Time 0 shows 6:00 AM, 6000 shows noon and 18000 shows midnight with the moon sign.
        for (Object[] c : new Object[][] {{0L, "\u2600 6:00 AM"}, {6000L, "\u2600 12:00 PM"}, {18000L, "\u263D 12:00 AM"}}) {
            world.time = (Long) c[0];
            assertEquals(c[1], hud().get(3).text());
        }
        // Yaw -90 reads as East, and 450 reads as West, the same as 90.
        for (Object[] c : new Object[][] {{-90f, "E (East)"}, {450f, "W (West)"}}) {
            client.field_1724.yaw = (Float) c[0];
            assertEquals(c[1], hud().get(4).text());
        }
        // A dimension outside the minecraft namespace shows its path as it is.
        for (String[] c : new String[][] {{"minecraft", "overworld", "Overworld"}, {"minecraft", "the_nether", "Nether"},
                {"minecraft", "the_end", "The End"}, {"mymod", "sky_realm", "sky_realm"}}) {
            world.dimension = class_2960.method_60655(c[0], c[1]);
            assertEquals(c[2], hud().get(8).text());
        }
    }

    @Test
    void fpsLightAndSpeedColourThresholds() {
        int green = 0xFF55FF55, amber = 0xFFFFAA00, red = 0xFFFF5555, yellow = 0xFFFFFF55;
        // Each pair is a value on one side of a threshold: FPS 60 and 30 sit on the green and
        // amber sides, 29 is red; light 8 is green, 4 is amber, 3 is red.
        for (int[] c : new int[][] {{60, green}, {30, amber}, {29, red}}) {
            client.fps = c[0];
            assertEquals(c[1], hud().get(1).color(), "FPS " + c[0]);
        }
        for (int[] c : new int[][] {{8, green}, {4, amber}, {3, red}}) {
            client.field_1687.blockLight = c[0];
            assertEquals(c[1], hud().get(5).color(), "light " + c[0]);
        }
        client.field_1724.x = 0;
        tick();
        client.field_1724.x = 0.25;
        tick();
        assertEquals(yellow, hud().get(6).color(), "5.0 m/s");
        // A 0.26-block tick is 5.2 m/s and shows green, while the 0.25-block tick above, 5.0 m/s,
        // shows yellow.
        client.field_1724.x = 0.51;
        tick();
        assertEquals(green, hud().get(6).color(), "5.2 m/s");
    }

    // ── The host's part, as HostExample does it ──

    private static void tick() {
        // Calls every registered end-tick listener once, as one client tick.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /**
     * Polls GLFW before each frame so that window input reaches the host's callbacks; a count of
     * zero returns null.
     */
    private static class_332 frames(int count) {
        class_332 frame = null;
        for (int i = 0; i < count; i++) {
            GLFW.glfwPollEvents();
            frame = HostExample.frame(client);
        }
        return frame;
    }

    private static void pump() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // The sleeps give the system time to deliver Robot's events before the next poll.
            Thread.sleep(10);
            frames(1);
        }
    }

    /** The HUD's info lines of a new frame: each text drawn after a bullet. */
    private static List<class_332.Text> hud() {
        // A line is the text drawn right after a bullet; stopping one short of the end avoids
        // reading past a trailing bullet.
        List<class_332.Text> texts = frames(1).texts, lines = new ArrayList<>();
        for (int i = 0; i + 1 < texts.size(); i++)
            if (texts.get(i).text().equals("\u25CF")) lines.add(texts.get(i + 1));
        return lines;
    }

    private static List<Integer> panel() {
        class_332.Fill background = frames(1).fills.get(0);
        // The background fill is one pixel inside the panel, so one is taken away from each
        // coordinate to get the position.
        return List.of(background.x1() - 1, background.y1() - 1);
    }

    private static void click(String label) {
        // endsWith matches a label with either its tick mark or its two spaces; clicking one pixel
        // inside the text's top-left corner lands on its button, and orElseThrow fails the test if
        // no text matches.
        class_332.Text text = frames(1).texts.stream().filter(t -> t.text().endsWith(label)).findFirst().orElseThrow();
        client.field_1755.click(text.x() + 1, text.y() + 1);
    }

    /** A renderer that the client does not call: twenty frames drawn by hand, the last one returned. */
    private static class_332 render(HudRenderer renderer) {
        class_332 frame = null;
        // A fresh draw context for each frame keeps only the last frame's fills and texts; the
        // tick counter is passed as null.
        for (int i = 0; i < 20; i++) renderer.render(frame = new class_332(), null);
        return frame;
    }

    private static long bars(HudRenderer renderer) {
        return render(renderer).fills.stream().filter(MelroRaTest::isBar).count();
    }

    private static boolean isBar(class_332.Fill f) {
        // Bars are at most 9 pixels high.
        return f.y2() - f.y1() <= 9 && BAR_COLOURS.contains(f.color());
    }

    private static JsonObject config() throws IOException {
        // Read again on every call, so each check sees what the mod last saved.
        return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
    }

    private static String capturingErr(Executable run) throws Throwable {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, so everything printed is in the buffer by the time it is read.
        System.setErr(new PrintStream(out, true));
        try {
            run.execute();
        } finally {
            // Standard error is restored even when the code throws.
            System.setErr(err);
        }
        return out.toString();
    }
}
