/*
 * A Font with a fractional size: the int size is rounded, 10.5 to 11, while pointSize keeps 10.5
 * for getSize2D.
 */
package com.fr.general;

import java.awt.Font;

public class FRFont extends Font {

    private FRFont(String name, int style, float size) {
        super(name, style, Math.round(size));
        this.pointSize = size;
    }

    public static FRFont getInstance(String name, int style, float size) {
        return new FRFont(name, style, size);
    }
}
