/*
 * Runs the File menu handlers in the test E4 context and checks what they leave behind. That means
 * the Excel export of the active list, the printer and PDF folder settings stored in the shared
 * preferences node, and the about dialog's version text. Dialogs are filled and confirmed by
 * answer callbacks queued before each handler runs. The export test fakes EPartService so that the
 * active part holds a real ActiveInvoicePart.
 */
package com.pelladex.ftelettronica.video.handlers;

import static com.pelladex.testsupport.ErpDatabase.issue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.ftelettronica.video.ViewerTestSupport;
import com.pelladex.ftelettronica.video.parts.ActiveInvoicePart;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.osgi.service.prefs.Preferences;

class FileMenuHandlersTest extends ViewerTestSupport {

	/**
	 * Shared with DocumentHandlersTest; here only the printer test removes its key before running.
	 */
	static final Preferences PREFS = InstanceScope.INSTANCE.getNode("com.pelladex.common.db.DB2");

	@Test
	void exportExcelWritesTheActiveListIntoAWorkbook() throws Exception {
		issue(1, "current_date", "Rossi Costruzioni SPA");
		issue(2, "current_date", "Bianchi Impianti SRL");
		// Prepares both issued invoices so the active list has two rows to export.
		sysWorker.getSendInvoices(false, 0);
		MPart active = MBasicFactory.INSTANCE.createPart();
		active.setObject(part(ActiveInvoicePart.class));
		// Only getActivePart answers, with the part made above; every other EPartService call
		// returns null.
		context.set(EPartService.class, (EPartService) Proxy.newProxyInstance(EPartService.class.getClassLoader(),
				new Class<?>[] { EPartService.class }, (p, m, a) -> m.getName().equals("getActivePart") ? active : null));

		// With a null selection the exported rows can only come from the active part's list.
		assertTrue(run(ExportExcelHandler.class, null, Map.of()));

		// The expected content is read back from the part's own table: the header texts, then each
		// row's cell texts column by column.
		Table table = find(shell, Table.class, t -> true).getFirst();
		List<List<String>> expected = new ArrayList<>();
		expected.add(Arrays.stream(table.getColumns()).map(c -> c.getText()).toList());
		for (TableItem item : table.getItems())
			expected.add(IntStream.range(0, table.getColumnCount()).mapToObj(item::getText).toList());
		List<List<String>> rows = new ArrayList<>();
		try (InputStream in = Files.newInputStream(tempFile("export.*\\.xlsx")); XSSFWorkbook wb = new XSSFWorkbook(in)) {
			Sheet sheet = wb.getSheet("Dati");
			for (Row r : sheet) {
				List<String> cells = new ArrayList<>();
				r.forEach(c -> cells.add(c.getStringCellValue()));
				rows.add(cells);
			}
		}
		// One header row plus the two invoices.
		assertEquals(3, rows.size());
		assertEquals(expected, rows);
		assertTrue(rows.get(0).contains("Denominazione"), rows.get(0).toString());
	}

	@Test
	void printerChosenInTheDialogIsStored() throws Exception {
		assertPdfPrinter();
		PREFS.remove("printerpc");
		// Picks PDF in the dialog's first combo and fires Selection itself, because Combo.select
		// sends no event.
		answer("OK", s -> {
			Combo printers = find(s, Combo.class, c -> true).getFirst();
			printers.select(Arrays.asList(printers.getItems()).indexOf("PDF"));
			printers.notifyListeners(SWT.Selection, new Event());
		});

		run(ListPrintersHandler.class, null, Map.of());

		// Stored under printerpc, the key the print test in DocumentHandlersTest sets directly.
		assertEquals("PDF", PREFS.get("printerpc", null));
	}

	@Test
	void pdfFolderAndItsGroupingAreStored() throws Exception {
		answer("OK", s -> {
			// The folder goes into the only editable text. setSelection on the per Anno button
			// sends no event either, hence the explicit notify.
			find(s, Text.class, Text::getEditable).getFirst().setText("/tmp/fatture-pdf");
			Button year = find(s, Button.class, b -> b.getText().equals("per Anno")).getFirst();
			year.setSelection(true);
			year.notifyListeners(SWT.Selection, new Event());
		});

		run(AboutPdfHandler.class, null, Map.of());

		assertEquals("/tmp/fatture-pdf", PREFS.get("pdffolder", null));
		assertEquals("SI", PREFS.get("pdfanno", null));
		// Month grouping left off is stored as NO rather than removed.
		assertEquals("NO", PREFS.get("pdfmese", null));
	}

	@Test
	void aboutShowsTheVersion() {
		answer("OK");
		run(AboutHandler.class, null, Map.of());
		// Only the version text of the about dialog is checked.
		assertTrue(dialogs.get(0).contains("Gestione fatture elettroniche V 1.0.0"), dialogs.toString());
	}
}
