// Stand-in for Minecraft's player (class_1657): a position and a yaw, set by the host.
package net.minecraft;

public class class_1657 {
    public double x, y, z;
    public float yaw;

    public double method_23317() { return x; }

    public double method_23321() { return z; }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public float method_36454() { return yaw; }
}
