/*
 * Holds a public mutable count, starting at zero, with a step defaulting to one.
 */
package com.garlano.zapcontact.lite.model;

public class Counter{
    public int count;
    public int step = 1;
}
