package com.facebook;

/**
 * Stand-in for the Facebook SDK's callback manager, which is not rebuilt here: a_2.a() hands out
 * one that nothing calls back.
 */
public interface g {

    class a_2 {
        public static g a() {
            return new g() {
            };
        }
    }
}
