// Stand-in for Minecraft's registry key (class_5321).
package net.minecraft;

/**
 * Unlike Minecraft's, this key holds no registry id.
 */
public record class_5321<T>(class_2960 id) {
    public class_2960 method_29177() { return id; }
}
