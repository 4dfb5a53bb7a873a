// Stand-in for AndEngine's Color (a game engine, not rebuilt): red, green, blue and alpha, 0 to 1.
package org.andengine.util.adt.color;

public class Color {
    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color BLACK = new Color(0, 0, 0, 1);
    public static final int WHITE_ABGR_PACKED_INT = 0xFFFFFFFF;

    /**
     * Final here; AndEngine's Color has setters that change a colour in place.
     */
    private final float red;
    private final float green;
    private final float blue;
    private final float alpha;

    public Color(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }

    public float getAlpha() {
        return alpha;
    }
}
