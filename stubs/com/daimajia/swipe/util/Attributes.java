package com.daimajia.swipe.util;

/**
 * Replacement for the swipe library's Attributes, which Maven Central does not serve.
 */
public class Attributes {

    /**
     * Single: opening one row closes the others. Multiple: rows open and close on their own.
     */
    public enum Mode {
        Single, Multiple
    }
}
