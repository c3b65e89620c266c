package com.melrora;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/**
 * Client-side entry point — registers the keybinds and the HUD render
 * callback, and ticks the renderer each client tick.
 */
@Environment(EnvType.CLIENT)
public class MelroRaClient implements ClientModInitializer {

    /**
     * Single renderer shared by the render callback, the tick callback and the getter. It is null
     * until onInitializeClient runs.
     */
    private static HudRenderer hudRenderer;

    @Override
    public void onInitializeClient() {
        // Must run before either callback fires, because tick uses toggleKey and configKey without
        // a null check.
        HudRenderer.registerKeybinds();
        hudRenderer = new HudRenderer();

        HudRenderCallback.EVENT.register((drawContext, tickDelta) ->
                hudRenderer.render(drawContext, tickDelta));

        ClientTickEvents.END_CLIENT_TICK.register(client -> hudRenderer.tick(client));
    }

    public static HudRenderer getHudRenderer() { return hudRenderer; }
}
