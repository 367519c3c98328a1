/*
 * Callback the game-over dialog uses to start a fresh game.
 */
package com.vallaria.sexangle;

public interface GameOverListener {
	public void restart();
}
