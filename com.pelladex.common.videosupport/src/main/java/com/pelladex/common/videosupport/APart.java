/*
 * Serves as a base class for UI parts, giving them error and warning dialogs, a busy cursor and
 * saved table or tree column layouts. Dialogs are built from either an exception, with one detail
 * line per stack frame, or a list of messages. setBusy and setIdle share the cached cursors and
 * busyShell, so setIdle restores the same shell that setBusy changed. storeLayout writes column
 * order and widths to preferences as bracketed lists, and restoreLayout parses them back with
 * fromStringArray.
 */
package com.pelladex.common.videosupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TreeColumn;
import org.osgi.service.prefs.BackingStoreException;

public class APart {

	/**
	 * System cursors cached by initCursors on first use; they belong to the Display, so this class
	 * never disposes them.
	 */
	private Cursor busy;
	private Cursor idle;
	/**
	 * Shell that got the wait cursor, kept so setIdle resets that shell even if another shell
	 * became active meanwhile; null when no busy cursor is pending.
	 */
	private Shell busyShell;

	/**
	 * Opens a modal error dialog whose details come from createMultiStatus, then prints the stack
	 * trace to standard error.
	 */
	protected void showErrMsg(final Exception e, final Shell shell) {
		ErrorDialog.openError(shell, "Errore", "Errore", createMultiStatus(e.getLocalizedMessage(), e));
		e.printStackTrace();
	}
	
	protected void showWarnMsg(final Exception e, final Shell shell) {
		ErrorDialog.openError(shell, "Attenzione", "Warning", createMultiStatus(e.getLocalizedMessage(), e));
		e.printStackTrace();
	}
	
	/**
	 * Adds one ERROR child per stack frame, topmost frame first, so an exception with 3 frames
	 * shows 3 detail lines and an empty stack trace shows none. The header text is t.toString()
	 * and the throwable is attached to the status.
	 */
	protected MultiStatus createMultiStatus(final String msg, final Throwable t ) {
		
		List<Status> childStatuses = new ArrayList<>();
		StackTraceElement[] stackTraces = t.getStackTrace();
		
		for (StackTraceElement stackTrace: stackTraces) {
			Status status = new Status(IStatus.ERROR, "com.pelladex.common.videosupport", stackTrace.toString());
			childStatuses.add(status);
		}
		
		return new MultiStatus("com.pelladex.common.videosupport", IStatus.ERROR, 
				 childStatuses.toArray(new Status[] {}), t.toString(), t);
	}
	
	/**
	 * Turns each string into one detail line; an empty list shows only the fixed header.
	 */
	protected void showErrMsg(final List<String> msgs, final Shell shell) {
		ErrorDialog.openError(shell, "Errore", "Errore elaborzione", createMultiStatus(msgs));
	}
	
	protected void showWarnMsg(final List<String> msgs, final Shell shell) {
		ErrorDialog.openError(shell, "Attenzione", "Warning elaborzione", createMultiStatus(msgs));
	}
	
	private MultiStatus createMultiStatus(final List<String> msgs ) {
		
		List<Status> childStatuses = new ArrayList<>();
		
		for (String msg: msgs) {
			Status status = new Status(IStatus.ERROR, "com.pelladex.common.videosupport", msg);
			childStatuses.add(status);
		}
		
		return new MultiStatus("com.pelladex.common.videosupport", IStatus.ERROR, 
				 childStatuses.toArray(new Status[] {}), "Problemi rilevati durante il processo", null);
	}
	
	/**
	 * Does nothing when this thread has no current Display or when no shell exists, so callers off
	 * the UI thread get no cursor change.
	 */
	protected void setBusy() {
		Shell shell = getActiveShell();
		if (shell == null) {
			return;
		}
		
		initCursors();
		busyShell = shell;
		shell.setCursor(busy);
	}
	
	/**
	 * Falls back to the first open shell when none is active, for example when the application
	 * window has lost focus.
	 */
	private Shell getActiveShell() {
		final Display d = Display.getCurrent();
		if (d == null) {
			return null;
		}
		Shell s = d.getActiveShell();
		if (s == null && d.getShells().length > 0) {
			s = d.getShells()[0];
		}
		return s;
	}

	/**
	 * Relies on Display.getCurrent() being non-null; both callers only reach this after
	 * getActiveShell found a shell, which needs a current display.
	 */
	private void initCursors() {
		busy = busy != null ? busy : Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT);
		idle = idle != null ? idle : Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW);
	}
	
	protected void setIdle() {
		// busyShell is cleared before resetting, so a second setIdle call falls back to the active
		// shell.
		Shell shell = busyShell != null ? busyShell : getActiveShell();
		if (shell == null) {
			return;
		}
		busyShell = null;
		initCursors();
		shell.setCursor(idle);
	}

	/**
	 * Reads the keys written by storeLayout. Widths are applied by creation index up to the
	 * shorter length, so stored "[120, 80]" on 3 columns sizes only the first two. Any exception,
	 * such as an order array whose length does not match the columns, ends restoring silently, and
	 * an order already applied stays.
	 */
	protected void restoreLayout(final TableViewer tableViewer, final IEclipsePreferences prefs) {
		String colOrder = prefs.get("colOrder", null);
		String colWidth = prefs.get("colWidth", null);
		try {
			if (colOrder != null) {
				tableViewer.getTable().setColumnOrder(fromStringArray(colOrder));
			}
			if (colWidth != null) {
				int[] widths = fromStringArray(colWidth);
				TableColumn[] cols = tableViewer.getTable().getColumns();
				for(int i=0; i< widths.length && i < cols.length; i++) {
					cols[i].setWidth(widths[i]);
				}
	        }
		} catch (Exception e1) {
			
		}
	}
	
	/**
	 * Same steps as the table overload, applied to the tree's columns.
	 */
	protected void restoreLayout(final TreeViewer treeViewer, final IEclipsePreferences prefs) {
		String colOrder = prefs.get("colOrder", null);
		String colWidth = prefs.get("colWidth", null);
		try {
			if (colOrder != null) {
				treeViewer.getTree().setColumnOrder(fromStringArray(colOrder));
			}
			if (colWidth != null) {
				int[] widths = fromStringArray(colWidth);
				TreeColumn[] cols = treeViewer.getTree().getColumns();
				for(int i=0; i< widths.length && i < cols.length; i++) {
					cols[i].setWidth(widths[i]);
				}
	        }
		} catch (Exception e1) {
			
		}
	}

	/**
	 * Strips brackets, splits on commas and trims, so "[2, 0, 1]" gives {2, 0, 1}. "[]" leaves one
	 * empty token, and parseInt throws, which restoreLayout catches.
	 */
	private int[] fromStringArray(String colOrder) {
		String[] data = colOrder.replace("[", "").replace("]", "").split(",");
		int[] result = new int[data.length];
		for(int i=0; i< data.length; i++) {
			result[i] = Integer.parseInt(data[i].trim());
		}
		return result;
	}

	/**
	 * Order comes from getColumnOrder and widths in creation order, which matches how
	 * restoreLayout applies them. A null viewer removes both keys instead. flush persists the
	 * node, and a failure is only printed.
	 */
	protected void storeLayout(final TableViewer tableViewer, final IEclipsePreferences prefs) {
		if (tableViewer != null) {
			int[] colOrder = tableViewer.getTable().getColumnOrder();
			prefs.put("colOrder", Arrays.toString(colOrder));
			prefs.put("colWidth", Arrays
					.toString(Arrays.asList(tableViewer.getTable().getColumns()).stream().map(c -> c.getWidth()).collect(Collectors.toList()).toArray(new Integer[0])));
		} else {
			prefs.remove("colOrder");
			prefs.remove("colWidth");
		}
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same storage format and null handling as the table overload.
	 */
	protected void storeLayout(final TreeViewer treeViewer, final IEclipsePreferences prefs) {
		if (treeViewer != null) {
			int[] colOrder = treeViewer.getTree().getColumnOrder();
			prefs.put("colOrder", Arrays.toString(colOrder));
			prefs.put("colWidth", Arrays
					.toString(Arrays.asList(treeViewer.getTree().getColumns()).stream().map(c -> c.getWidth()).collect(Collectors.toList()).toArray(new Integer[0])));
		} else {
			prefs.remove("colOrder");
			prefs.remove("colWidth");
		}
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

}
