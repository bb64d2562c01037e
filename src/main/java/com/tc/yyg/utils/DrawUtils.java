/*
 * Helper for measuring text in custom drawing.
 */
package com.tc.yyg.utils;

import android.graphics.Paint;

public class DrawUtils {

    /**
     * Height of a line of text in the paint's current size, from ascent to descent.
     */
    public static float measureTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so ascent -37.1 and descent 9.8 give 46.9, which rounds up to 47.
        return (float) Math.ceil(fm.descent - fm.ascent);
    }
}
