package com.pelladex.common.videosupport.support;

import java.util.Comparator;

/**
 * Default comparator of enum values: by their declaration order
 */
@SuppressWarnings("rawtypes")
public class DftEnumComparator implements Comparator {

	@SuppressWarnings("unchecked")
	@Override
	public int compare(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null) {
			return -1;
		} else if (o2 == null) {
			return 1;
		}
		return ((Enum) o1).compareTo((Enum) o2);
	}
}
