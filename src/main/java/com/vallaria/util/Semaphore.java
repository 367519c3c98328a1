/*
 * A bare permit count; callers lock on the object and do their own wait and notify.
 */
package com.vallaria.util;

class Semaphore {
	public Semaphore(int permit) {
		this.permits = permit;
	}

	public int permits;
}
