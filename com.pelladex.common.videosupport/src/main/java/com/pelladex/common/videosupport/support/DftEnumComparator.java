package com.pelladex.common.videosupport.support;

import java.util.Comparator;

/**
 * Default comparator of enum values, by their declaration order (JFaceColumnModel handles the nulls)
 */
@SuppressWarnings("rawtypes")
public class DftEnumComparator implements Comparator {

	@SuppressWarnings("unchecked")
	@Override
	public int compare(Object o1, Object o2) {
		// Orders by declaration order. Both values must be constants of the same enum, or
		// Enum.compareTo throws ClassCastException.
		return ((Enum) o1).compareTo((Enum) o2);
	}
}
