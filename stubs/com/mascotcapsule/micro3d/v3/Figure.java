/*
 * Stand-in for the phone's 3D renderer API (com.mascotcapsule.micro3d.v3): a model, known here by
 * its name only, since the stand-in renderer draws nothing.
 */
package com.mascotcapsule.micro3d.v3;

public class Figure {
    public final String name;

    public Figure(String name) {
        this.name = name;
    }
}
