/*
 * Stand-in for the phone's 3D renderer API (com.mascotcapsule.micro3d.v3): the render effect
 * settings, which the stand-in renderer does not use.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
}
