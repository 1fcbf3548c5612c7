/*
 * Stand-in for the phone's 3D renderer API (com.mascotcapsule.micro3d.v3): the view settings a
 * figure is drawn with (matrix, perspective, centre). It only holds them.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    public AffineTrans trans;
    public int near, far, angle, centerX, centerY;

    public void setAffineTrans(AffineTrans trans) {
        this.trans = trans;
    }

    public void setPerspective(int near, int far, int angle) {
        this.near = near;
        this.far = far;
        this.angle = angle;
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }
}
