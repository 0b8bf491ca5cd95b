/*
 * Sorts a JFace viewer by several table columns at once. Columns and comparators are paired by
 * index. Clicking a header makes that column the primary key, and compare tries the keys in
 * priority order until one differs.
 */
package com.pelladex.common;

import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

public class ViewSortProvider extends ViewerComparator {
	
	private class SortInfo{
		private Comparator<Object> comparator;
		private boolean descending;
		public void setComparator(Comparator<Object> comparator) {
			this.comparator = comparator;
		}
		public Comparator<Object> getComparator() {
			return comparator;
		}
		public void setDescending(boolean descending) {
			this.descending = descending;
		}
		public boolean isDescending() {
			return descending;
		}
	}
	
	
	/**
	 * Array order is the sort priority, with index 0 as the primary key. Header clicks reorder it
	 * in place.
	 */
	private SortInfo[] infos; 
	private Viewer viewer;
	
	public ViewSortProvider(Viewer viewer, TableColumn[] columns , Comparator<Object>[] comparators ) {
		this.viewer = viewer;
		infos = new SortInfo[columns.length];
		for(int i = 0; i < columns.length; i++){
			infos[i] = new SortInfo();
			infos[i].setComparator(comparators[i]);
			infos[i].setDescending(false);
			hookEvent(columns[i], infos[i]);
		}
	}
	
	private void hookEvent(TableColumn column, final SortInfo info) {
		column.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				sortUsing(info);
			}
			
			private void sortUsing(SortInfo info) {
				// Clicking the current primary column only flips its direction. Any other column
				// is promoted and starts ascending.
				if (info != infos[0]) {
					for (int i = 0; i < infos.length; i++) {
						if (info == infos[i]) {
							// Shifts the entries ahead of the clicked one right by one slot, so
							// [A,B,C] with C clicked becomes [C,A,B].
							System.arraycopy(infos, 0, infos, 1, i);
							infos[0] = info;
							info.setDescending(false);
							break;
						}
					}
				} else {
					info.setDescending(!info.isDescending());
				}
				viewer.refresh();
			}
		});
	}
	
	
	@Override
	public int compare(Viewer viewer, Object o1, Object o2) {
		// A tie on one key falls through to the next. Descending keys negate their result.
		for (SortInfo si : infos) {
			int res = si.getComparator().compare(o1, o2);
			if (res != 0) {
				if (si.isDescending()) {
					return -res;
				}
				return res;
			}
		}
		return 0;
	}

}
