package com.daimajia.swipe;

/**
 * Replacement for the swipe library's SimpleSwipeListener, which Maven Central does not serve:
 * told when a SwipeLayout has opened.
 */
public class SimpleSwipeListener {

    public void onOpen(SwipeLayout layout) {
    }
}
