// The host's part, as a short example (no part of the mod): what Fabric Loader and Minecraft do around it.
// It calls the mod's entry points from fabric.mod.json, creates the client with its GLFW window, a player
// and a world, then for the seconds given (10 by default) ticks 20 times a second, draws frames, and once a
// second prints the texts the last frame drew. Keys reach the mod's bindings, clicks the open screen.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1657;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;

import org.lwjgl.glfw.GLFW;

public final class HostExample {

    public static void main(String[] args) throws Exception {
        long seconds = args.length > 0 ? Long.parseLong(args[0]) : 10;
        class_310 client = start();
        long now = System.nanoTime(), end = now + seconds * 1_000_000_000L;
        long nextTick = now, nextSecond = now + 1_000_000_000L;
        int frames = 0;
        while ((now = System.nanoTime()) < end) {
            GLFW.glfwPollEvents();
            // Ticks due since the last pass run back to back. Minecraft also catches up, but at
            // most 10 a frame.
            for (; nextTick <= now; nextTick += 50_000_000L) {
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                client.field_1687.time++;
                client.field_1724.x += 0.2;
                client.field_1724.z += 0.1;
                client.field_1724.yaw += 3;
            }
            class_332 graphics = frame(client);
            frames++;
            if (now >= nextSecond) {
                client.fps = frames;
                frames = 0;
                nextSecond += 1_000_000_000L;
                System.out.println("-- frame, " + client.fps + " FPS" + (client.field_1755 == null ? "" : ", screen open"));
                for (class_332.Text t : graphics.texts)
                    System.out.printf("  %-44s at %d,%d  #%08X%n", t.text(), t.x(), t.y(), t.color());
            }
            Thread.sleep(5);
        }
        GLFW.glfwTerminate();
    }

    /** Calls the mod's entry points, then creates the client, its player and world, and hands on GLFW's input. */
    public static class_310 start() throws Exception {
        JsonObject entrypoints;
        try (Reader r = new InputStreamReader(HostExample.class.getResourceAsStream("/fabric.mod.json"),
                StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // This reads plain class names only. Fabric Loader also accepts entry objects and
        // Class::member references, and absent lists.
        for (JsonElement e : entrypoints.getAsJsonArray("main"))
            ((ModInitializer) create(e)).onInitialize();
        for (JsonElement e : entrypoints.getAsJsonArray("client"))
            ((ClientModInitializer) create(e)).onInitializeClient();

        class_310 client = new class_310();
        client.field_1724 = new class_1657();
        client.field_1724.y = 64;
        client.field_1687 = new class_638();
        long window = client.method_22683().method_4490();
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> {
            if (action == GLFW.GLFW_PRESS && client.field_1755 == null) class_304.press(key);
        });
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) -> {
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && action == GLFW.GLFW_PRESS && client.field_1755 != null) {
                double[] cursor = cursor(client);
                client.field_1755.click(cursor[0], cursor[1]);
            }
        });
        return client;
    }

    /** One frame: the HUD, then the open screen with the cursor over it. */
    public static class_332 frame(class_310 client) {
        class_332 graphics = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, null);
        if (client.field_1755 != null) {
            double[] cursor = cursor(client);
            client.field_1755.method_25394(graphics, (int) cursor[0], (int) cursor[1], 0);
        }
        return graphics;
    }

    private static Object create(JsonElement className) throws Exception {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    /** The cursor in GUI units: the window's pixels divided by the GUI scale. */
    private static double[] cursor(class_310 client) {
        double[] x = new double[1], y = new double[1];
        GLFW.glfwGetCursorPos(client.method_22683().method_4490(), x, y);
        double scale = client.method_22683().method_4495();
        return new double[] {x[0] / scale, y[0] / scale};
    }
}
