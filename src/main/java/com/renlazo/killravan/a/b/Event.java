package com.renlazo.killravan.a.b;

/**
 * 
 * marker interface used to pass game events
 *
 */

public interface Event {
}
