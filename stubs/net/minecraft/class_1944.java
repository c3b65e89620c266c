// Stand-in for Minecraft's light type (class_1944): block light and sky light.
package net.minecraft;

public enum class_1944 { field_9282, field_9284 }
