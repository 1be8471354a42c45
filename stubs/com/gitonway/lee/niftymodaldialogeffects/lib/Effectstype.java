package com.gitonway.lee.niftymodaldialogeffects.lib;

/**
 * Stand-in for the nifty modal dialog's effect types under their full name.
 */
public final class Effectstype {
    public static final b SlideBottom = b.SlideBottom;

    private Effectstype() {
    }
}
