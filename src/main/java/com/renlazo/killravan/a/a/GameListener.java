/*
 * Receives each dispatched event: onHit if the game accepts it, otherwise onMiss.
 */
package com.renlazo.killravan.a.a;

import com.renlazo.killravan.a.b.Event;

public interface GameListener {

	void onHit(Event event);

	void onMiss(Event event);
}
