// Stand-in for Minecraft's font (class_327): 9 pixels high, 6 pixels a character.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    /**
     * Every character is 6 wide here, while Minecraft sums glyph widths.
     */
    public int method_1727(String s) { return s.length() * 6; }
}
