/*
 * Runs the invoice document handlers against seeded ERP data and checks what they produce. This
 * covers PDF and HTML files in the temp folder, PDFs filed under year and month folders,
 * validation and notice dialogs, attachments written to disk, and printing to a CUPS queue. It
 * also checks the printed counter and the topics posted. Printer and PDF folder settings live in a
 * shared preferences node, so each test starts with those keys removed. Dialogs are answered by
 * answer calls queued before the handler runs, matched in the order the dialogs open.
 */
package com.pelladex.ftelettronica.video.handlers;

import static com.pelladex.testsupport.ErpDatabase.issue;
import static com.pelladex.testsupport.ErpDatabase.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.video.ViewerTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.service.prefs.Preferences;

class DocumentHandlersTest extends ViewerTestSupport {

	/**
	 * The node the handlers read printer and PDF folder settings from; FileMenuHandlersTest writes
	 * the same node.
	 */
	static final Preferences PREFS = InstanceScope.INSTANCE.getNode("com.pelladex.common.db.DB2");

	@BeforeEach
	void noPrinterNorFolder() {
		// Cleared before each test so a value left by an earlier test cannot send output to a
		// printer or folder.
		for (String key : List.of("printerpc", "pdffolder", "pdfanno", "pdfmese"))
			PREFS.remove(key);
	}

	@Test
	void pdfHoldsNumberPartiesAndTotal() throws Exception {
		received("IT09876543210_A0001.xml", "5550001");

		// Lot 1 of the received file; output_type pdf makes the handler write a fattura*.pdf into
		// the temp folder.
		assertTrue(run(ShowInvoiceHandler.class, new Object[] { pasv("5550001", 1) }, Map.of("output_type", "pdf")));

		String text;
		try (PDDocument pdf = Loader.loadPDF(tempFile("fattura.*\\.pdf").toFile())) {
			text = new PDFTextStripper().getText(pdf);
		}
		assertTrue(text.contains("FATTURA N. 77 del 02-12-2026"), text);
		assertTrue(text.contains("Rossi Costruzioni SPA"), text);
		assertTrue(text.contains("Pelladex Forniture SRL"), text);
		assertTrue(text.contains("Totale documento 610,00"), text);
		// Showing the PDF raises the printed counter from 0 to 1, and PRINT_INVOICE is the only
		// topic posted.
		assertEquals(1, pasv("5550001", 1).getPrinted());
		assertEquals(List.of("PRINT_INVOICE"), topics());
	}

	@Test
	void htmlViewOnlyOnceSent() throws Exception {
		issue(1, "date '2025-03-10'", "Rossi Costruzioni SPA");
		sent("IT01234567890_00001.xml.p7m");
		issue(2, "date '2025-03-11'", "Bianchi Impianti SRL");
		sysWorker.getSendInvoices(false, 0); // prepared, not sent yet

		assertTrue(run(ShowInvoiceHandler.class, new Object[] { act(1) }, Map.of("output_type", "html")));
		String html = Files.readString(tempFile("doc.*\\.html"));
		assertTrue(html.contains("Rossi Costruzioni SPA") && html.contains("<td class=\"n\">1220.00</td>"), html);

		// Queued before the run: the notice for invoice 2, prepared but not sent, is confirmed by
		// the timer while the handler waits on it.
		answer("OK");
		assertTrue(run(ShowInvoiceHandler.class, new Object[] { act(2) }, Map.of("output_type", "html")));
		assertEquals(1, dialogs.size(), dialogs.toString()); // the notice alone, no search for a file not sent
		assertTrue(dialogs.get(0).contains("Visualizzazione disponibile solo dopo l'invio del flusso"), dialogs.toString());
	}

	@Test
	void savePdfGoesUnderTheYearAndMonthFolders() throws Exception {
		issue(1, "date '2025-03-10'", "Rossi Costruzioni SPA");
		sent("IT01234567890_00001.xml.p7m");
		received("IT09876543210_A0001.xml", "5550001");
		// Null from registerInvoice is taken as success. The CALL passes number 7, type AC and
		// 2026-12-05, the values the received PDF's name is expected to carry.
		assertNull(provider.registerInvoice(pasv("5550001", 1), LocalDate.now()));
		sql("CALL sagapgm.registra('5550001', 1, 'AC', 7, date '2026-12-05')");
		Path dir = Files.createTempDirectory("pdf");
		PREFS.put("pdffolder", dir.toString());
		PREFS.put("pdfanno", "SI");
		// With both groupings on, issued PDFs go under PELLADEX/Emesse/year/month of the document
		// date (2025/03) and received ones under PELLADEX/Ricevute (2026/12).
		PREFS.put("pdfmese", "SI");

		answer("OK");
		assertTrue(run(SavePdfInvoiceHandler.class, new Object[] { act(1), pasv("5550001", 1) }, Map.of()));

		File[] saved = dir.resolve("PELLADEX/Emesse/2025/03").toFile().listFiles();
		assertEquals(1, saved.length);
		// The name starts with the document number and its dd-MM-yyyy date: invoice 1 of
		// 2025-03-10 gives 1_10-03-2025_.
		assertTrue(saved[0].getName().matches("1_10-03-2025_.*\\.pdf"), saved[0].getName());
		try (PDDocument pdf = Loader.loadPDF(saved[0])) {
			assertTrue(new PDFTextStripper().getText(pdf).contains("Rossi Costruzioni SPA"));
		}
		assertTrue(dialogs.get(0).contains("Procedura Completata"), dialogs.toString());
		saved = dir.resolve("PELLADEX/Ricevute/2026/12").toFile().listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("7_05-12-2026_.*_AC_.*\\.pdf"), saved[0].getName());
	}

	@Test
	void validateReportsGoodAndBrokenInvoicesAndOffersToResend() throws Exception {
		issue(1, "date '2025-03-10'", "Rossi Costruzioni SPA");
		issue(2, "date '2025-03-11'", "Bianchi Impianti SRL");
		sent("IT01234567890_00001.xml.p7m", "IT01234567890_00002.xml.p7m");
		// Clearing divisa on document 2 makes its validation fail with an error that names Divisa.
		sql("update jfteldagdo set divisa = null where numero = '2'");
		received("IT01234567890_SM001.xml", "5550002");

		// One answer per dialog, in order: OK to invoice 1's success, OK to invoice 2's error, Yes
		// to the resend offer (dialogs entry 2), and OK to the simplified invoice's success.
		answer("OK");
		answer("OK");
		answer("Yes");
		answer("OK");
		assertTrue(run(ValidateInvoiceHandler.class, new Object[] { act(1), act(2), pasv("5550002", 0) }, Map.of()));

		assertTrue(dialogs.get(0).contains("Documento con numero 1 validato correttamente"), dialogs.toString());
		assertTrue(dialogs.get(1).startsWith("Documento in errore") && dialogs.get(1).contains("Divisa"), dialogs.toString());
		assertTrue(dialogs.get(3).contains("Documento con numero S/15 validato correttamente"), dialogs.toString()); // FSM10
		// Accepting the resend puts invoice 2 back to status A, while invoice 1 stays C.
		assertEquals(EInvoiceStatus.A, act(2).getStatus()); // resent
		assertEquals(EInvoiceStatus.C, act(1).getStatus());
		assertEquals(List.of("UPDATED_INVOICE"), topics());
	}

	@Test
	void attachmentsAreWrittenWithTheirNames() throws Exception {
		received("IT01234567890_00001.xml", "5550003");

		assertTrue(run(ShowInvoiceAttachmentsHandler.class, new Object[] { pasv("5550003", 0) }, Map.of()));

		// The attachment is written with its stored name and content; opening it also counts as
		// one print.
		assertEquals("Ordine n. 45 del 20/11/2026", Files.readString(tempFile("allegato.*ordine\\.txt")));
		assertEquals(1, pasv("5550003", 0).getPrinted());
		assertEquals(List.of("PRINT_INVOICE"), topics());

		// an attachment that is a program is saved and named, not opened
		sql("update jftelalleg set nomeattachment = 'ordine.sh'");
		// Confirms the notice that names where the .sh file was saved.
		answer("OK");
		assertTrue(run(ShowInvoiceAttachmentsHandler.class, new Object[] { pasv("5550003", 0) }, Map.of()));
		Path saved = tempFile("allegato.*ordine\\.sh");
		assertTrue(dialogs.get(0).startsWith("Allegato non aperto") && dialogs.get(0).contains(saved.toString()), dialogs.toString());
	}

	@Test
	void printGoesToTheChosenPrinter() throws Exception {
		received("IT09876543210_A0001.xml", "5550001");
		answer("OK");
		assertTrue(run(PrintInvoiceHandler.class, new Object[] { pasv("5550001", 1) }, Map.of()));
		assertTrue(dialogs.get(0).contains("Nessuna stampante selezionata"), dialogs.toString());
		// With no printer chosen the handler only warns, so the counter stays 0.
		assertEquals(0, pasv("5550001", 1).getPrinted()); // nothing printed

		assertPdfPrinter();
		File out = new File(System.getProperty("user.home"), "PDF");
		// Counts the files cups-pdf has already written so the new job can be told from older
		// ones.
		int before = out.exists() ? out.list().length : 0;
		PREFS.put("printerpc", "PDF");
		assertTrue(run(PrintInvoiceHandler.class, new Object[] { pasv("5550001", 1) }, Map.of()));
		// The job reaches ~/PDF through the CUPS queue, so this polls every half second for up to
		// 30 seconds for one more file.
		for (int i = 0; i < 60 && (!out.exists() || out.list().length == before); i++)
			Thread.sleep(500);
		assertEquals(before + 1, out.list().length);
		assertEquals(2, pasv("5550001", 1).getPrinted());
		assertEquals(List.of("PRINT_INVOICE"), topics());
	}
}
