/*
 * Text editing for one column of a TableViewer. A single TextCellEditor checks the typed text
 * against the column's regular expression. setValue writes the text through the String setter that
 * pairs with the column's getter. The row then goes to the listener to be saved and possibly
 * reloaded, and the viewer is redrawn.
 */
package com.pelladex.common.videosupport.editors;

import com.pelladex.common.videosupport.support.JFaceColumnModel;
import com.pelladex.videosupport.jfacesupport.IModelModifyListener;

import java.lang.reflect.Method;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Modifica di una colonna testo: il valore, se rispetta l'espressione regolare della colonna,
 * viene impostato con il setter del getter annotato e passato al listener per il salvataggio
 */
public class ModelEditingSupport extends EditingSupport {

	private final TableViewer viewer;
	private final TextCellEditor editor;
	private final JFaceColumnModel column;
	private final IModelModifyListener listener;

	public ModelEditingSupport(TableViewer viewer, JFaceColumnModel column, IModelModifyListener listener) {
		super(viewer);
		this.viewer = viewer;
		this.column = column;
		this.listener = listener;
		// One editor serves every row of the column. The validator is attached only when the
		// pattern is non-empty, so a column without a pattern accepts any text.
		this.editor = new TextCellEditor(viewer.getTable());
		if (!column.getRegExValidator().isEmpty()) {
			editor.setValidator(v -> v != null && v.toString().matches(column.getRegExValidator()) ? null
					: "Valore non valido per la colonna " + column.getLabel());
		}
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
		Object value = column.getRawValue(element);
		// A null value becomes "" because the text editor works on strings.
		return value == null ? "" : value.toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setValue(Object element, Object value) {
		try {
			Method getter = column.getMethod();
			// The setter name is the getter name with a leading get or is replaced by set, so
			// getNote maps to setNote. It must be public on the declaring class and take a single
			// String, or the lookup fails and a RuntimeException is thrown.
			getter.getDeclaringClass().getMethod(getter.getName().replaceFirst("^(get|is)", "set"), String.class)
					.invoke(element, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		if (listener == null) {
			viewer.update(element, null);
			return;
		}
		listener.modelUpdate(element);
		Object refreshed = listener.modelRefresh(element);
		// A non-null reloaded row replaces the edited one at its index in the input list, and the
		// whole viewer is refreshed. Otherwise only the edited row is redrawn.
		if (refreshed != null && viewer.getInput() instanceof List<?> rows && rows.indexOf(element) >= 0) {
			((List<Object>) rows).set(rows.indexOf(element), refreshed);
			viewer.refresh();
		} else {
			viewer.update(element, null);
		}
	}
}
