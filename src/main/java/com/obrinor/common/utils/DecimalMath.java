/*
 * Does decimal arithmetic on doubles by turning each operand into a BigDecimal through
 * Double.toString, so the shortest decimal form is used rather than the exact binary value. For
 * example, add2(0.1, 0.2) returns 0.3 rather than 0.30000000000000004. Division and scale rounding
 * default to half-even, and divide2 uses 10 decimal places.
 */
package com.obrinor.common.utils;

import java.math.BigDecimal;

public class DecimalMath {
	public static double add2(double d1, double d2) {
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.add(b2).doubleValue();
	}

	public static double multiply2(double d1, double d2) {
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.multiply(b2).doubleValue();
	}

	public static double divide2(double d1, double d2) {
		return divide4(d1, d2, 10);
	}

	public static double divide4(double d1, double d2, int scale) {
		return divide3(d1, d2, scale, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * A negative scale is rejected. A zero divisor makes BigDecimal.divide throw
	 * ArithmeticException.
	 */
	public static double divide3(double d1, double d2, int scale, int roundingMode) {
		if(scale < 0)
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.divide(b2, scale, roundingMode).doubleValue();
	}

	public static double setScale3(double d, int scale) {
		return setScale2(d, scale, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * setScale3(2.345, 2) gives 2.34, because half-even rounding keeps the even digit 4 when the
	 * discarded part is exactly 5.
	 */
	public static double setScale2(double d, int scale, int roundingMode) {
		if(scale < 0)
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		BigDecimal b = new BigDecimal(Double.toString(d));
		return b.setScale(scale, roundingMode).doubleValue();
	}

}
