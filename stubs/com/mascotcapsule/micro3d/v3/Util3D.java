/*
 * Stand-in for the phone's 3D renderer API (com.mascotcapsule.micro3d.v3): sine and cosine on
 * the 4096-unit circle, results in fixed point (4096 = 1.0).
 */
package com.mascotcapsule.micro3d.v3;

public class Util3D {
    public static int sin(int angle) {
        return (int) Math.round(Math.sin((angle & 4095) * Math.PI / 2048.0) * 4096.0);
    }

    public static int cos(int angle) {
        return sin(angle + 1024);
    }
}
