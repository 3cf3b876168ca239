package com.dravenex.arlib.utils;

public class arMath {
	/**
	 * Radians to degrees: PI gives 180.
	 */
	public static float Degrees(float f) {
		double tDouble = f * (float) (180);
		return (float) (tDouble / Math.PI);
	}
	
	/**
	 * Degrees to radians: 180 gives PI.
	 */
	public static float Radians(float f) {
		double tDouble = f * Math.PI;
		return (float) (tDouble / (float) (180));
	}
}
