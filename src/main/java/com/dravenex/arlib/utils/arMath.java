/*
 * Converts angles between degrees and radians in float, via double arithmetic on pi.
 */
package com.dravenex.arlib.utils;

public class arMath {
	public static float Degrees(float f) {
		return (float) (f * 180 / Math.PI);
	}
	
	public static float Radians(float f) {
		return (float) (f * Math.PI / 180);
	}
}
