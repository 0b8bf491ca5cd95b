/*
 * Tests a table built from @JFaceColumn getters. It checks that columns follow columnOrder and
 * that numbers are right-aligned and scaled. Header clicks sort descending first, using numeric,
 * declaration, primitive or custom order. The filter text from the supplier is matched as plain
 * text, and edits are checked against a pattern. Each test gets a fresh shell and viewer with an
 * array content provider, and reads back what the table shows through column and clickHeader.
 */
package com.pelladex.common.videosupport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.videosupport.jfacesupport.IModelModifyListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JFaceTableBuilderTest {

	public enum Kind { FIRST, SECOND, THIRD }

	public static class Row {
		private final String name;
		private final BigDecimal amount;
		private final Kind kind;
		private final int qty;

		Row(String name, String amount, Kind kind, int qty) {
			this.name = name;
			this.amount = new BigDecimal(amount);
			this.kind = kind;
			this.qty = qty;
		}

		/**
		 * Marked filterable, so the filter text is matched against this column. columnOrder 1
		 * places it second, after Importo.
		 */
		@JFaceColumn(label = "Nome", columnOrder = 1, columnSize = 100, filterable = true)
		public String getName() {
			return name;
		}

		/**
		 * Scale 2 makes 10.5 show as 10.50, with the locale's decimal separator.
		 */
		@JFaceColumn(label = "Importo", columnOrder = 0, columnSize = 80, scale = 2)
		public BigDecimal getAmount() {
			return amount;
		}

		@JFaceColumn(label = "Tipo", columnOrder = 2, columnSize = 60)
		public Kind getKind() {
			return kind;
		}

		@JFaceColumn(label = "Qta", columnOrder = 3, columnSize = 40)
		public int getQty() {
			return qty;
		}
	}

	/** orders the notes by their length */
	public static class ByLength implements Comparator<String> {
		@Override
		public int compare(String a, String b) {
			return Integer.compare(a.length(), b.length());
		}
	}

	public static class NoteRow {
		private String note = "";

		/**
		 * The pattern allows at most five characters. ByLength takes the place of alphabetical
		 * order when the column is sorted.
		 */
		@JFaceColumn(label = "Note", editable = true, regExValidator = "^.{0,5}$", valueComparator = ByLength.class)
		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}
	}

	/**
	 * Has no annotated getter, so the builder refuses it.
	 */
	public static class NoColumns {
		public String getName() {
			return "";
		}
	}

	private Display display;
	private Shell shell;
	private TableViewer viewer;
	private String filter;

	@BeforeEach
	void openShell() {
		display = Display.getDefault();
		shell = new Shell(display);
		viewer = new TableViewer(new Composite(shell, SWT.NONE), SWT.FULL_SELECTION);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	/**
	 * Returns the texts shown in one column, in the table's current row order.
	 */
	private String[] column(int index) {
		Table table = viewer.getTable();
		return Arrays.stream(table.getItems()).map(i -> i.getText(index)).toArray(String[]::new);
	}

	private void clickHeader(int index) {
		// Fires the header's selection listeners directly, as a click on it would.
		viewer.getTable().getColumn(index).notifyListeners(SWT.Selection, null);
	}

	@Test
	void columnsFromAnnotationsSortAndFilter() throws Exception {
		JFaceTableBuilder.get(viewer, () -> filter, Row.class).init();
		viewer.setInput(List.of(new Row("Rossi", "10.5", Kind.SECOND, 3), new Row("Bianchi", "2", Kind.THIRD, 1),
				new Row("Verdi", "300", Kind.FIRST, 2)));

		TableColumn[] cols = viewer.getTable().getColumns();
		assertArrayEquals(new String[] { "Importo", "Nome", "Tipo", "Qta" },
				Arrays.stream(cols).map(TableColumn::getText).toArray());
		assertEquals(SWT.RIGHT, cols[0].getAlignment());
		// Accepts either separator because NumberFormat follows the default locale.
		assertTrue(column(0)[0].matches("10[.,]50"), column(0)[0]); // scale 2

		clickHeader(1); // first click: descending
		assertArrayEquals(new String[] { "Verdi", "Rossi", "Bianchi" }, column(1));
		clickHeader(1); // second click: ascending
		assertArrayEquals(new String[] { "Bianchi", "Rossi", "Verdi" }, column(1));
		// This is the first click on this column, so it sorts descending: 300, 10.50, 2. Sorted as
		// strings, 2 would come before 10.50.
		clickHeader(0); // BigDecimal, numeric order
		assertArrayEquals(new String[] { "Verdi", "Rossi", "Bianchi" }, column(1));
		clickHeader(2); // enum, declaration order
		assertArrayEquals(new String[] { "THIRD", "SECOND", "FIRST" }, column(2));
		clickHeader(3); // primitive int
		assertArrayEquals(new String[] { "3", "2", "1" }, column(3));

		// Only one of the three names contains "ss", so one row is left.
		filter = "ss";
		viewer.refresh();
		assertArrayEquals(new String[] { "Rossi" }, column(1));
		// An unbalanced bracket would be an invalid regex. Taken as text, it matches no name, so
		// no rows remain.
		filter = "s["; // plain text, not a pattern
		viewer.refresh();
		assertEquals(0, viewer.getTable().getItemCount());
		filter = "";
		viewer.refresh();
		assertEquals(3, viewer.getTable().getItemCount());

		viewer.setInput(List.of(new Row(null, "1", Kind.FIRST, 0))); // a row without a name
		filter = "ss";
		viewer.refresh();
		// A null name does not match a non-empty filter, and the refresh still completes.
		assertEquals(0, viewer.getTable().getItemCount());
	}

	@Test
	void customComparatorOrdersItsColumn() throws Exception {
		JFaceTableBuilder.get(viewer, null, null, NoteRow.class, null).init();
		List<NoteRow> rows = new ArrayList<>();
		for (String note : List.of("b", "aaa", "cc")) {
			rows.add(new NoteRow());
			rows.getLast().setNote(note);
		}
		viewer.setInput(rows);

		// Lengths 3, 2, 1 in descending order. Alphabetically this column would read cc, b, aaa.
		clickHeader(0); // descending, by length and not alphabetically
		assertArrayEquals(new String[] { "aaa", "cc", "b" }, column(0));
	}

	/** types the text into the cell's editor and presses Enter */
	private void edit(Object row, String text) {
		// Opens the editor of column 0 and takes the focused control as its Text.
		// SWT.DefaultSelection is the event Enter sends, so the typed value is applied.
		viewer.editElement(row, 0);
		Text editor = (Text) display.getFocusControl();
		editor.setText(text);
		editor.notifyListeners(SWT.DefaultSelection, new Event());
	}

	@Test
	void editableCellRefusesAValueOutsideItsPattern() throws Exception {
		List<Object> saved = new ArrayList<>();
		IModelModifyListener listener = new IModelModifyListener() {
			@Override
			public void modelUpdate(Object model) {
				saved.add(model);
			}

			@Override
			public Object modelRefresh(Object model) {
				// A non-null return makes the editing support replace the row in the input list,
				// so the input below is a mutable ArrayList.
				return model;
			}
		};
		JFaceTableBuilder.get(viewer, null, listener, NoteRow.class, null).init();
		NoteRow row = new NoteRow();
		row.setNote("ciao");
		viewer.setInput(new ArrayList<>(List.of(row)));
		// Opened so that the cell editor can take focus.
		shell.open();

		// Twelve characters exceed the five-character limit. The validator therefore stops the
		// value before the setter and the listener.
		edit(row, "troppo lungo"); // refused by the column's regExValidator
		assertEquals(List.of(), saved);
		assertEquals("ciao", row.getNote());
	}

	@Test
	void modelWithoutColumnsIsRefused() {
		assertThrows(RuntimeException.class, () -> JFaceTableBuilder.get(viewer, () -> filter, NoColumns.class));
	}

	@Test
	void filterableColumnsNeedAProvider() throws Exception {
		JFaceTableBuilder builder = JFaceTableBuilder.get(viewer, null, Row.class);
		// Row has a filterable column but no filter provider, so init fails.
		assertThrows(RuntimeException.class, builder::init);
	}
}
