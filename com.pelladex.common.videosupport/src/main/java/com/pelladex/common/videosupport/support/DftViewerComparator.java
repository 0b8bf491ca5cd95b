/*
 * Sorts viewer rows by the column last passed to setColumn, delegating each comparison to that
 * column's model. Before any column is chosen, every pair compares equal and the input order
 * stays.
 */
package com.pelladex.common.videosupport.support;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class DftViewerComparator extends ViewerComparator {
	private int propertyIndex;
	private static final int DESCENDING = 1;
	private int direction = DESCENDING;
	private final JFaceColumnModel[] modelColumns;

	public DftViewerComparator(JFaceColumnModel[] modelColumns) {
		this.modelColumns = modelColumns;
		this.propertyIndex = -1;
		direction = DESCENDING;
	}

	public int getDirection() {
		// Maps the internal direction onto the SWT constant used for a column header's sort
		// indicator.
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	public void setColumn(int column) {
		// Direction is 1 for descending and 0 for ascending, so 1 - direction flips it; choosing
		// column 2 twice gives descending, then ascending.
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; start with a descending sort
			this.propertyIndex = column;
			direction = DESCENDING;
		}
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		int rc = 0;
		if (propertyIndex < 0) {
			return rc;
		}

		// An index past the array or a null entry leaves rc at 0.
		if (modelColumns.length > propertyIndex && modelColumns[propertyIndex] != null) {
			rc = modelColumns[propertyIndex].compare(e1, e2);
		}

		// If descending order, flip the direction
		if (direction == DESCENDING) {
			rc = -rc;
		}
		return rc;
	}
}
