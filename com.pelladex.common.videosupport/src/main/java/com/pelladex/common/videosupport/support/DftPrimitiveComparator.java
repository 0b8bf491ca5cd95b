/*
 * Orders boxed primitives of the same wrapper class by their natural value, and sorts null before
 * any non-null value. Values of different classes, or of a class outside the eight wrappers,
 * compare as equal, so such pairs keep whatever relative order the sort gives them.
 */
package com.pelladex.common.videosupport.support;

import java.util.Comparator;

/**
 * Fake class to support comparator of primitive
 */
public class DftPrimitiveComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null) {
			return -1;
		} else if (o2 == null) {
			return 1;
		}

		// Only pairs of the same class are compared; Integer 1 against Long 2 skips to the final
		// return 0.
		if (o1.getClass().equals(o2.getClass())) {
			if (o1 instanceof Integer) {
				int value1 = (Integer) o1;
				int value2 = (Integer) o2;
				return Integer.compare(value1, value2);

			} else if (o1 instanceof Short) {
				short value1 = (Short) o1;
				short value2 = (Short) o2;
				return Short.compare(value1, value2);

			} else if (o1 instanceof Byte) {
				byte value1 = (Byte) o1;
				byte value2 = (Byte) o2;
				return Byte.compare(value1, value2);

			} else if (o1 instanceof Long) {
				long value1 = (Long) o1;
				long value2 = (Long) o2;
				return Long.compare(value1, value2);

			} else if (o1 instanceof Float) {
				float value1 = (Float) o1;
				float value2 = (Float) o2;
				// Float.compare, like Double.compare below, puts NaN after every other value and
				// -0.0 before 0.0, unlike the < operator.
				return Float.compare(value1, value2);

			} else if (o1 instanceof Double) {
				double value1 = (Double) o1;
				double value2 = (Double) o2;
				return Double.compare(value1, value2);

			} else if (o1 instanceof Character) {
				char value1 = (Character) o1;
				char value2 = (Character) o2;
				return Character.compare(value1, value2);

			} else if (o1 instanceof Boolean) {
				boolean value1 = (Boolean) o1;
				boolean value2 = (Boolean) o2;
				return Boolean.compare(value1, value2);
			}
		}

		return 0;
	}
}
