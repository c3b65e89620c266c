// Stand-in for Minecraft's biome (class_1959): a type only.
package net.minecraft;

public class class_1959 {
}
