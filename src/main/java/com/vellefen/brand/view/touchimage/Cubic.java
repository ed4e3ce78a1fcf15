/*
 * Cubic easing, giving b at t = 0 and b + c at t = d; d must not be zero.
 */
package com.vellefen.brand.view.touchimage;

public class Cubic implements IEasing {
	public Cubic(){}
	@Override
	public double easeOut(double t, double b, double c, double d) {
		t /= d;
		t--;
		return c * (t * t * t + 1) + b;
	}

	@Override
	public double easeIn(double t, double b, double c, double d) {
		t /= d;
		return c * t * t * t + b;
	}

	@Override
	public double easeInOut(double t, double b, double c, double d) {
		// With t = 2.5, d = 10, c = 100 and b = 0, t becomes 0.5 and the result is 50 × 0.125 =
		// 6.25.
		t /= d / 2;
		if (t < 1)
			return c / 2 * t * t * t + b;

		t -= 2;
		return c / 2 * (t * t * t + 2) + b;
	}
}
