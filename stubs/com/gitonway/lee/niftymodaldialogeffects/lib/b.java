package com.gitonway.lee.niftymodaldialogeffects.lib;

/**
 * Stand-in for the effect types of the nifty modal dialog (short name): how the dialog comes in.
 */
public enum b {
    Normal, SlideTop, SlideBottom
}
