/*
 * Stand-in for the phone's 3D renderer API (com.mascotcapsule.micro3d.v3): the view settings a
 * figure is drawn with (matrix, perspective, centre). The stand-in renderer draws nothing, so it
 * keeps none of them.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    public void setAffineTrans(AffineTrans trans) {
    }

    public void setPerspective(int near, int far, int angle) {
    }

    public void setCenter(int x, int y) {
    }
}
