/*
 * Descriptor subtype that passes its label and level straight to the base constructor.
 */
package com.renlazo.killravan.b;

import com.renlazo.killravan.a.Descriptor;

public class NamedDescriptor extends Descriptor {

	public NamedDescriptor( String label , int level ){
		super(label, level);
	}
}
