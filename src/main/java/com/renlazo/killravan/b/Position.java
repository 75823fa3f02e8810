/*
 * Fixed x and y touch coordinates carried as an Event, which Sprite casts and reads on dispatch.
 */
package com.renlazo.killravan.b;

import com.renlazo.killravan.a.b.Event;

public class Position implements Event{

	private float x;
	private float y;
	
	public Position(float x , float y){
		this.x = x;
		this.y = y;
	}
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	
	
}
