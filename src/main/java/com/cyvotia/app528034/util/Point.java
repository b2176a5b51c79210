/*
 * Mutable pair of integer coordinates with public fields and no behavior.
 */
package com.cyvotia.app528034.util;

public final class Point {
	public int posX;
	public int posY;
}
