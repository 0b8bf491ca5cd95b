/*
 * Gives per-element foreground and background colors to table cells as SWT system color ids. The
 * constants re-expose those SWT ids so implementations need not import SWT.
 */
package com.pelladex.common.videosupport;

import org.eclipse.swt.SWT;

public interface ColorProvider {

	final static int COLOR_BLACK = SWT.COLOR_BLACK;
	final static int COLOR_WHITE = SWT.COLOR_WHITE;
	final static int COLOR_RED = SWT.COLOR_RED;
	final static int COLOR_DARK_RED = SWT.COLOR_DARK_RED;
	final static int COLOR_GREEN = SWT.COLOR_GREEN;
	final static int COLOR_DARK_GREEN = SWT.COLOR_DARK_GREEN;
	final static int COLOR_DARK_YELLOW = SWT.COLOR_DARK_YELLOW;
	final static int COLOR_YELLOW = SWT.COLOR_YELLOW;
	final static int COLOR_BLUE = SWT.COLOR_BLUE;
	final static int COLOR_DARK_BLUE = SWT.COLOR_DARK_BLUE;
	final static int COLOR_MAGENTA = SWT.COLOR_MAGENTA;
	final static int COLOR_DARK_MAGENTA = SWT.COLOR_DARK_MAGENTA;
	final static int COLOR_CYAN = SWT.COLOR_CYAN;
	final static int COLOR_DARK_CYAN = SWT.COLOR_DARK_CYAN;
	final static int COLOR_GRAY = SWT.COLOR_GRAY;
	final static int COLOR_DARK_GRAY = SWT.COLOR_DARK_GRAY;

	/**
	 * The one constant not taken from SWT; what 0 means is left to whoever reads the returned
	 * value.
	 */
	final static int COLOR_DEFAULT = 0;

	int getForeground(Object element);

	int getBackground(Object element);
}
