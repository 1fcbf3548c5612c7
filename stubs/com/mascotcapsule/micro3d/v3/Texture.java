/*
 * Stand-in for the phone's 3D renderer API (com.mascotcapsule.micro3d.v3): a texture. The stand-in
 * renderer draws nothing, so it keeps nothing of it.
 */
package com.mascotcapsule.micro3d.v3;

public class Texture {
    public Texture(String name, boolean forModel) {
    }
}
