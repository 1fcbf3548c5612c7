/*
 * Stand-in for the phone's 3D renderer API (com.mascotcapsule.micro3d.v3), which no registry
 * serves: a 3x4 fixed-point matrix, 4096 = 1.0, with only the members the game calls. Written
 * from the game's callers.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public AffineTrans() {
    }

    public void setIdentity() {
        set(4096, 0, 0, 0, 0, 4096, 0, 0, 0, 0, 4096, 0);
    }

    public void set(int a00, int a01, int a02, int a03, int a10, int a11, int a12, int a13,
            int a20, int a21, int a22, int a23) {
        m00 = a00; m01 = a01; m02 = a02; m03 = a03;
        m10 = a10; m11 = a11; m12 = a12; m13 = a13;
        m20 = a20; m21 = a21; m22 = a22; m23 = a23;
    }

    public void set(AffineTrans a) {
        set(a.m00, a.m01, a.m02, a.m03, a.m10, a.m11, a.m12, a.m13, a.m20, a.m21, a.m22, a.m23);
    }

    /** Sets this matrix to a rotation about X by angle (4096 units a turn). */
    public void setRotationX(int angle) {
        int c = Util3D.cos(angle), s = Util3D.sin(angle);
        set(4096, 0, 0, 0, 0, c, -s, 0, 0, s, c, 0);
    }

    public void setRotationY(int angle) {
        int c = Util3D.cos(angle), s = Util3D.sin(angle);
        set(c, 0, s, 0, 0, 4096, 0, 0, -s, 0, c, 0);
    }

    public void setRotationZ(int angle) {
        int c = Util3D.cos(angle), s = Util3D.sin(angle);
        set(c, -s, 0, 0, s, c, 0, 0, 0, 0, 4096, 0);
    }

    public void rotationX(int angle) {
        setRotationX(angle);
    }

    public void rotationY(int angle) {
        setRotationY(angle);
    }

    public void rotationZ(int angle) {
        setRotationZ(angle);
    }

    /** this = this * b */
    public void mul(AffineTrans b) {
        mul(this, b);
    }

    /** this = a * b; a point is moved by b first, then by a. */
    public void mul(AffineTrans a, AffineTrans b) {
        set(dot(a.m00, a.m01, a.m02, b.m00, b.m10, b.m20), dot(a.m00, a.m01, a.m02, b.m01, b.m11, b.m21),
                dot(a.m00, a.m01, a.m02, b.m02, b.m12, b.m22), dot(a.m00, a.m01, a.m02, b.m03, b.m13, b.m23) + a.m03,
                dot(a.m10, a.m11, a.m12, b.m00, b.m10, b.m20), dot(a.m10, a.m11, a.m12, b.m01, b.m11, b.m21),
                dot(a.m10, a.m11, a.m12, b.m02, b.m12, b.m22), dot(a.m10, a.m11, a.m12, b.m03, b.m13, b.m23) + a.m13,
                dot(a.m20, a.m21, a.m22, b.m00, b.m10, b.m20), dot(a.m20, a.m21, a.m22, b.m01, b.m11, b.m21),
                dot(a.m20, a.m21, a.m22, b.m02, b.m12, b.m22), dot(a.m20, a.m21, a.m22, b.m03, b.m13, b.m23) + a.m23);
    }

    private static int dot(int a0, int a1, int a2, int b0, int b1, int b2) {
        return (int) (((long) a0 * b0 + (long) a1 * b1 + (long) a2 * b2) >> 12);
    }
}
