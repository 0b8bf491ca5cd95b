/*
 * Describes one viewer column: a getter Method that is invoked by reflection on each row, together
 * with display settings, a formatter, an optional comparator and an optional color provider.
 * getRawValue reads the value, and getElementTextValue formats it. The label provider, filtering
 * and compare all build on those two methods, so text, colors and sort order come from the same
 * value. Column models order among themselves by columnOrder.
 */
package com.pelladex.common.videosupport.support;

import com.pelladex.common.videosupport.ColorProvider;
import com.pelladex.common.videosupport.ValueFormatter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class JFaceColumnModel implements Comparable<JFaceColumnModel> {

	/**
	 * Must be set to a no-argument method of the row type before compare or any text is requested.
	 */
	private Method method;
	private String label;
	private boolean sortable;
	private boolean filterable;
	private int scale;
	private int columnSize;
	private int columnOrder;
	private boolean rightAligned;
	/**
	 * Must be set before any text is requested; getElementTextValue calls it without a null check.
	 */
	private ValueFormatter valueFormatter;
	private ColorProvider colorProvider;
	/**
	 * When null, compare falls back to the values' own Comparable ordering.
	 */
	private Comparator valueComparator;
	private boolean editable;
	private String regExValidator;

	public String getLabel() {
		return label;
	}

	public boolean isSortable() {
		return sortable;
	}

	public int getScale() {
		return scale;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public int getColumnOrder() {
		return columnOrder;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public Comparator getValueComparator() {
		return valueComparator;
	}

	@Override
	public int compareTo(JFaceColumnModel o) {
		// Only the sign of the result matters; orders 3 and 1 give 2, which places the order-1
		// column first.
		return this.columnOrder - o.columnOrder;
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}

	public void setColumnOrder(int columnOrder) {
		this.columnOrder = columnOrder;
	}

	public void setValueFormatter(ValueFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	public void setValueComparator(Comparator<?> valueComparator) {
		this.valueComparator = valueComparator;
	}

	public boolean isRightAligned() {
		return rightAligned;
	}

	public void setRightAligned(boolean rightAligned) {
		this.rightAligned = rightAligned;
	}

	public int compare(Object e1, Object e2) {
		if (e1 == null && e2 == null) {
			return 0;
		} else if (e1 == null) {
			return -1;
		} else if (e2 == null) {
			return 1;
		}

		// Nulls are checked twice, first for the row objects and then for the getter results, and
		// each time null sorts before non-null.
		e1 = getRawValue(e1);
		e2 = getRawValue(e2);
		if (e1 == null && e2 == null) {
			return 0;
		} else if (e1 == null) {
			return -1;
		} else if (e2 == null) {
			return 1;
		}

		if (valueComparator != null) {
			return valueComparator.compare(e1, e2);

		} else {
			// Without a comparator, the first value must be Comparable and accept the other value,
			// or a ClassCastException is thrown.
			return ((Comparable) e1).compareTo(e2);
		}
	}

	public Object getRawValue(Object obj) {
		try {
			// Any reflection failure, including an exception thrown by the getter itself, is
			// rethrown unchecked, so callers such as compare and the filter need not handle it.
			return method.invoke(obj);

		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	public CellLabelProvider buildLabelProvider(final Display display) {
		// The anonymous provider reads this model's fields on each call, so changes made through
		// the setters after construction show on the next refresh.
		return new ColumnLabelProvider() {
			public String getText(Object element) {
				return getElementTextValue(element);
			};

			public Color getBackground(Object element) {
				int c = ColorProvider.COLOR_DEFAULT;
				// With no color provider or no display, c stays at the default code; any other
				// code goes to getSystemColor, and if that throws, the inherited color is used.
				if (colorProvider != null && display != null) {
					c = colorProvider.getBackground(element);
				}

				if (c != ColorProvider.COLOR_DEFAULT) {
					try {
						return display.getSystemColor(c);
					} catch (Exception e) {
						// nothing todo -- default color
					}
				}

				return super.getBackground(element);
			};

			public Color getForeground(Object element) {
				int c = ColorProvider.COLOR_DEFAULT;
				if (colorProvider != null && display != null) {
					// Same lookup as the background, using the provider's foreground code.
					c = colorProvider.getForeground(element);
				}

				if (c != ColorProvider.COLOR_DEFAULT) {
					try {
						return display.getSystemColor(c);
					} catch (Exception e) {
						// nothing todo -- default color
					}
				}

				return super.getForeground(element);
			};
		};
	}

	protected String getElementTextValue(Object element) {
		// A null row gives empty text, while a null getter result is handed to the formatter,
		// which decides how to render it.
		if (element == null)
			return "";

		return valueFormatter.format(getRawValue(element));
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public ColorProvider getColorProvider() {
		return colorProvider;
	}

	public void setColorProvider(ColorProvider colorProvider) {
		this.colorProvider = colorProvider;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getRegExValidator() {
		return regExValidator;
	}

	public void setRegExValidator(String regExValidator) {
		this.regExValidator = regExValidator;
	}
}
