/*
 * Stand-in for the phone's 3D renderer API (com.mascotcapsule.micro3d.v3): a renderer is not
 * rebuilt here, so binding, flushing and rendering draw nothing.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    public void bind(Graphics g) {
    }

    public void release(Graphics g) {
    }

    public void flush() {
    }

    public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
    }

    public void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int command,
            int count, int[] vertices, int[] normals, int[] textureCoords, int[] colors) {
    }
}
