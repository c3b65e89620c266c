// Stand-in for Minecraft's text (class_2561): a literal string.
package net.minecraft;

public record class_2561(String string) {
    public static class_2561 method_43470(String string) { return new class_2561(string); }

    public static class_2561 method_43473() { return new class_2561(""); }
}
