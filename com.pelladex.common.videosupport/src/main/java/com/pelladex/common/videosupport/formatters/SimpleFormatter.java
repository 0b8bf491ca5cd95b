/*
 * Fallback formatter that renders a value with toString and null as an empty string.
 */
package com.pelladex.common.videosupport.formatters;

import com.pelladex.common.videosupport.ValueFormatter;

public class SimpleFormatter implements ValueFormatter {

	SimpleFormatter() {
		// nothing todo
	}

	@Override
	public String format(Object source) {
		return source == null ? "" : source.toString();
	}
}
