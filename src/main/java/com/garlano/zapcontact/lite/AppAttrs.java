package com.garlano.zapcontact.lite;

/**
 * The styleable attributes that the font controls in uc/ read from the layouts that use them.
 */
public class AppAttrs {

    public static class Styleable {
        public static final int[] FontStyle = R.styleable.FontStyle;
    }
}
