/*
 * Drives the active and passive invoice list parts inside a shell as a user would, finding widgets
 * by type and visible text rather than through fields. The helpers read table columns by header,
 * click buttons, pick combo items and read the total beside a label. Each helper fires the SWT
 * event the part listens for, because changing a widget from code raises no event by itself. The
 * tests cover filtering by year, month, error and text, totals that include a credit note, a note
 * edited in a cell and stored in the database, and a column width kept when the part is built
 * again.
 */
package com.pelladex.ftelettronica.video.parts;

import static com.pelladex.testsupport.ErpDatabase.issue;
import static com.pelladex.testsupport.ErpDatabase.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelladex.common.videosupport.formatters.NumberFormatter;
import com.pelladex.ftelettronica.video.ViewerTestSupport;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.ui.di.PersistState;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class InvoicePartsTest extends ViewerTestSupport {

	private Table table() {
		// The first Table found under the shell is taken as the list.
		return find(shell, Table.class, t -> true).getFirst();
	}

	private int index(String label) {
		// Gives -1 when no column carries this header.
		return Arrays.stream(table().getColumns()).map(TableColumn::getText).toList().indexOf(label);
	}

	private List<String> column(String label) {
		int index = index(label);
		return Arrays.stream(table().getItems()).map(i -> i.getText(index)).toList();
	}

	private void click(String text) {
		Button b = find(shell, Button.class, x -> x.getText().equals(text)).getFirst();
		// A radio button is always set on, as a click cannot clear it; any other button is
		// flipped, so clicking a check twice turns it off again.
		b.setSelection(!b.getSelection() || (b.getStyle() & SWT.RADIO) != 0);
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** chooses the item of the header's combo (0: status, 1: year) */
	private void choose(int combo, String item) {
		// Combos are picked by their position in the widget tree: 0 is the status combo and 1 the
		// year combo.
		Combo c = find(shell, Combo.class, x -> true).get(combo);
		c.select(Arrays.asList(c.getItems()).indexOf(item));
		c.notifyListeners(SWT.Selection, new Event());
	}

	/** the read-only text beside this label */
	private String total(String label) {
		Control l = find(shell, Label.class, x -> x.getText().equals(label)).getFirst();
		List<Control> siblings = Arrays.asList(l.getParent().getChildren());
		// Relies on the Text being the next child after the label in the same parent.
		return ((Text) siblings.get(siblings.indexOf(l) + 1)).getText();
	}

	@Test
	void activeListFiltersAndTotals() throws Exception {
		issue(1, "date '2025-03-10'", "Rossi Costruzioni SPA");
		// Invoice 2 is made by calling the ERP's emetti procedure directly, with its own amounts
		// instead of the ones issue uses.
		sql("CALL sagapgm.emetti(2, date '2025-03-11', 'Bianchi Impianti SRL', '01122334455', 'Manuali', 80.00, 4.00)");
		issue(3, "date '2025-03-12'", "Verdi Libri SNC");
		issue(4, "date '2025-04-05'", "Neri Trasporti SRL");
		sysWorker.getSendInvoices(false, 0);
		// Invoice 3 becomes a TD04 credit note and invoice 2 an erroneous D, giving the filters
		// below something to tell apart.
		sql("update ftele00f set ftetipdoc = 'TD04' where ftenumr = 3");
		sql("update ftele00f set ftestat = 'D', fteerr = '2' where ftenumr = 2");
		part(ActiveInvoicePart.class);

		choose(1, "2025");
		// Year and month together keep invoices 1 to 3; invoice 4, issued in the following month,
		// drops out.
		click("Mar");
		assertEquals(List.of("1", "2", "3"), column("Num.Reg."));
		// Expected totals are built with DecimalFormat in the default locale, so the separators
		// are not hard-coded.
		DecimalFormat f = new DecimalFormat("#,###.##");
		assertEquals(f.format(80), total("Totale Imponibile")); // the credit note (TD04) counts negative
		assertEquals(f.format(3.2), total("Totale Iva"));
		// Row 1 is invoice 2, the only one with amounts of its own.
		assertEquals(new NumberFormatter(2).format(83.2), column("Totale documento").get(1));

		// Solo errori keeps only invoice 2, the one in D with an error; the second click turns the
		// filter off before the text search.
		click("Solo errori");
		assertEquals(List.of("2"), column("Num.Reg."));
		click("Solo errori");
		Text filter = find(shell, Text.class, t -> "Indicare il testo da cercare".equals(t.getMessage())).getFirst();
		filter.setText("verdi");
		// The text filter reacts on KeyUp; the lowercase text still finds invoice 3.
		filter.notifyListeners(SWT.KeyUp, new Event());
		assertEquals(List.of("3"), column("Num.Reg."));
		// Emptying the text and firing KeyUp again clears the text filter before the next checks.
		filter.setText("");
		filter.notifyListeners(SWT.KeyUp, new Event());

		// Tutti lifts the month choice, so all four invoices are listed.
		click("Tutti");
		assertEquals(4, table().getItemCount());
		// FATTURA PREPARATA leaves out invoice 2, which was moved to D.
		choose(0, "FATTURA PREPARATA");
		assertEquals(List.of("1", "3", "4"), column("Num.Reg."));
	}

	@Test
	void passiveListSavesTheEditedNoteAndKeepsItsLayout() throws Exception {
		received("IT09876543210_A0001.xml", "5550001");
		// The part's preference node is cleared so that widths saved by an earlier run do not
		// change the layout checked below.
		InstanceScope.INSTANCE.getNode("com.pelladex.ftelettronica.passiveinvoices.part").clear();
		PassiveInvoicePart part = part(PassiveInvoicePart.class);
		choose(1, "2026");
		click("Dic");
		// The one received file gives two rows in the chosen year and month.
		assertEquals(List.of("77", "78"), column("Num. documento"));

		// The viewer is a private field, so it is read by reflection in order to start a cell
		// edit.
		Field f = PassiveInvoicePart.class.getDeclaredField("tableViewer");
		f.setAccessible(true);
		TableViewer viewer = (TableViewer) f.get(part);
		// The shell is opened so the cell editor can take focus, which display.getFocusControl
		// needs to return it.
		shell.open();
		viewer.editElement(viewer.getElementAt(0), index("Annotazioni"));
		Text editor = (Text) display.getFocusControl();
		editor.setText("Da pagare entro gennaio");
		// DefaultSelection applies the edit as Enter would, and this stores the note.
		editor.notifyListeners(SWT.DefaultSelection, new Event());

		assertEquals("Da pagare entro gennaio", pasv("5550001", 1).getNote());
		// Only the edited row shows the note; the other row keeps an empty one.
		assertEquals(List.of("Da pagare entro gennaio", ""), column("Annotazioni"));

		table().getColumn(index("Denominazione")).setWidth(444);
		// Calling the PersistState method through the context stores the new width. The shell is
		// then rebuilt, and a new part must read the width back.
		ContextInjectionFactory.invoke(part, PersistState.class, context);
		shell.dispose();
		shell = new Shell(display);
		part(PassiveInvoicePart.class);
		assertEquals(444, table().getColumn(index("Denominazione")).getWidth());
	}
}
