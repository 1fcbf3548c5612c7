/*
 * Stand-in for the phone's 3D renderer API (com.mascotcapsule.micro3d.v3): a texture, known here
 * by its name only, since the stand-in renderer draws nothing.
 */
package com.mascotcapsule.micro3d.v3;

public class Texture {
    public final String name;

    public Texture(String name, boolean forModel) {
        this.name = name;
    }
}
