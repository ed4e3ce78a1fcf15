/*
 * Three easing curves, each mapping time t over duration d using b and c.
 */
package com.vellefen.brand.view.touchimage;

public interface IEasing {
	public double easeOut(double t, double b, double c, double d);
	
	public double easeIn(double t, double b, double c, double d);
	
	public double easeInOut(double t, double b, double c, double d);
}
