/*
 * Lets a JFace tree or table column open a text editor on every element, filled with the label
 * provider's text for that element. setValue discards the typed text, so an edit never reaches the
 * model and the cell shows the label again.
 */
package com.pelladex.common.videosupport.editors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;

public class FakeEditingSupport extends EditingSupport {

	private final CellEditor editor;
	private final ColumnLabelProvider clp;

	public FakeEditingSupport(TreeViewer viewer, ColumnLabelProvider clp) {
		super(viewer);
		// A single editor is created on the viewer's control and returned for every element.
		this.editor = new TextCellEditor(viewer.getTree());
		this.clp = clp;
	}

	public FakeEditingSupport(TableViewer viewer, ColumnLabelProvider clp) {
		super(viewer);
		this.editor = new TextCellEditor(viewer.getTable());
		this.clp = clp;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected Object getValue(Object element) {
		return clp.getText(element);
	}

	@Override
	protected void setValue(Object element, Object value) {
		// Do nothing
	}
}
