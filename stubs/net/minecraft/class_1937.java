// Stand-in for Minecraft's world (class_1937): one biome, a time of day, two light levels and a dimension, set by the host.
package net.minecraft;

public class class_1937 {
    public long time;
    public class_2960 biome = class_2960.method_60655("minecraft", "plains");
    public int blockLight, skyLight = 15;
    public class_2960 dimension = class_2960.method_60655("minecraft", "overworld");

    /**
     * The position is ignored, giving one biome everywhere, unlike Minecraft.
     */
    public class_6880<class_1959> method_23753(class_2338 pos) { return new class_6880<>(new class_5321<>(biome)); }

    public long method_8532() { return time; }

    public int method_8314(class_1944 type, class_2338 pos) {
        return type == class_1944.field_9282 ? blockLight : skyLight;
    }

    public class_5321<class_1937> method_27983() { return new class_5321<>(dimension); }
}
