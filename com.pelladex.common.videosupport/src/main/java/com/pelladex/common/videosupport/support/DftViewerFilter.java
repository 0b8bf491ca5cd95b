/*
 * Keeps a row when the filter text occurs, ignoring case, in the formatted text of at least one
 * given column. The text is read from the provider on each select call, so a change takes effect
 * on the next refilter.
 */
package com.pelladex.common.videosupport.support;

import com.pelladex.common.videosupport.IFilterTextProvider;

import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DftViewerFilter extends ViewerFilter {

	private final JFaceColumnModel[] filterColumns;
	private final IFilterTextProvider filterProvider;

	/**
	 * Constructor
	 * 
	 * @param filterColumns  columns used to filter
	 * @param filterProvider provider of the filter text
	 */
	public DftViewerFilter(JFaceColumnModel[] filterColumns, IFilterTextProvider filterProvider) {
		this.filterColumns = filterColumns;
		this.filterProvider = filterProvider;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		final String textFilter = filterProvider.getFilterText();

		// Null or empty filter text keeps every row.
		if (textFilter == null || textFilter.isEmpty())
			return true;

		for (JFaceColumnModel column : filterColumns) {
			// Pattern.quote makes regex characters in the filter literal, and the (?i:.*...*)
			// wrapper turns matches into a case-insensitive contains; "ab" matches "xAbY".
			if (column.getElementTextValue(element)
					.matches("(?i:.*" + Pattern.quote(textFilter) + ".*)"))
				return true;
		}

		return false;
	}

}
