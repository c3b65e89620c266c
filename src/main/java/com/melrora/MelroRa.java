/*
 * Main mod initializer for the melrora mod: it provides the shared logger and logs one line on
 * startup.
 */
package com.melrora;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MelroRa implements ModInitializer {

    public static final String MOD_ID = "melrora";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("MelroRa initialized");
    }
}
