/*
 * Holds a label and level pair handed to status listeners.
 */
package com.renlazo.killravan.a;

public class Descriptor {

	private String label;
	private int level;

	public Descriptor(String label, int level) {
		this.level = level;
		this.label = label;
	}
}
