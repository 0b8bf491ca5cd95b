/*
 * Runs the viewer's status handlers on invoices placed in the ERP database and checks both what
 * they refuse and what they change. Each test issues invoices, lets sysWorker.getSendInvoices pick
 * them up, then forces ftele00f columns by SQL into the state under test. run returns false when a
 * handler turns a selection down and true when it acts. The answer for each dialog is given before
 * the run that opens it. Results are read back through act and pasv, and the events sent are read
 * through posted and topics.
 */
package com.pelladex.ftelettronica.video.handlers;

import static com.pelladex.testsupport.ErpDatabase.issue;
import static com.pelladex.testsupport.ErpDatabase.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.ftelettronica.model.EInvoiceErrSts;
import com.pelladex.ftelettronica.model.EInvoicePasvStatus;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.video.ViewerTestSupport;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StatusHandlersTest extends ViewerTestSupport {

	@Test
	void resendPutsARejectedInvoiceBackToWait() throws Exception {
		issue(1, "date '2025-03-10'", "Rossi Costruzioni SPA");
		issue(2, "date '2025-03-11'", "Bianchi Impianti SRL");
		// The send round brings both issued invoices into ftele00f, whose rows act reads, and
		// leaves them in status B.
		sysWorker.getSendInvoices(false, 0);
		// Only invoice 1 is made rejected: status D, error code 2 and a message, so the two
		// invoices differ in the one respect the handler checks.
		sql("update ftele00f set ftestat = 'D', fteerr = '2', ftedmsg = '00305 IdCodice non valido' where ftenumr = 1");

		// Invoice 2, still in B, is refused at once, so this run needs no answer.
		assertFalse(run(ResendInvoiceHandler.class, new Object[] { act(2) }, Map.of()));
		answer("Yes");
		assertTrue(run(ResendInvoiceHandler.class, new Object[] { act(1) }, Map.of()));

		assertEquals(EInvoiceStatus.A, act(1).getStatus());
		assertEquals(EInvoiceErrSts.OK, act(1).getErrorSts());
		// The first posted event is an UPDATED_INVOICE; its payload is not checked here.
		assertEquals("UPDATED_INVOICE", posted.get(0)[0]);
	}

	@Test
	void updateStatusExcludesAWaitingInvoiceFromSending() throws Exception {
		issue(1, "date '2025-03-10'", "Rossi Costruzioni SPA");
		issue(2, "date '2025-03-11'", "Bianchi Impianti SRL");
		sysWorker.getSendInvoices(false, 0);
		// Invoice 1 goes back to A and invoice 2 stays B, so only one of the two selected below
		// qualifies.
		sql("update ftele00f set ftestat = 'A' where ftenumr = 1");

		assertFalse(run(UpdateInvoiceStatusHandler.class, new Object[] { act(2) }, Map.of())); // B: already prepared
		answer("Yes");
		// With both selected, only the invoice in A is moved. The single event then carries a list
		// of one invoice, which the last assertion counts.
		assertTrue(run(UpdateInvoiceStatusHandler.class, new Object[] { act(1), act(2) }, Map.of()));

		assertEquals(EInvoiceStatus.Z, act(1).getStatus());
		assertEquals(EInvoiceStatus.B, act(2).getStatus());
		assertEquals(List.of("UPDATED_INVOICE"), topics());
		assertEquals(1, ((List<?>) posted.get(0)[1]).size());
	}

	@Test
	void removeErrorLowersItToAWarning() throws Exception {
		issue(1, "date '2025-03-10'", "Rossi Costruzioni SPA");
		issue(2, "date '2025-03-11'", "Bianchi Impianti SRL");
		sysWorker.getSendInvoices(false, 0);
		// Both invoices get error code 2, which act reports as ERROR; moving only invoice 1 to D
		// makes it the one the handler accepts.
		sql("update ftele00f set fteerr = '2'");
		sql("update ftele00f set ftestat = 'D' where ftenumr = 1");

		assertFalse(run(RemoveInvoiceErrorHandler.class, new Object[] { act(2) }, Map.of())); // B: being prepared
		answer("Yes");
		// Accepted with Yes, the error of invoice 1 drops to WARNING while invoice 2 keeps ERROR.
		assertTrue(run(RemoveInvoiceErrorHandler.class, new Object[] { act(1) }, Map.of()));

		assertEquals(EInvoiceErrSts.WARNING, act(1).getErrorSts());
		assertEquals(EInvoiceErrSts.ERROR, act(2).getErrorSts());
		assertEquals(List.of("UPDATED_INVOICE"), topics());
	}

	@Test
	void segnalazioneShowsTheInvoiceMessage() throws Exception {
		issue(1, "date '2025-03-10'", "Rossi Costruzioni SPA");
		issue(2, "date '2025-03-11'", "Bianchi Impianti SRL");
		sysWorker.getSendInvoices(false, 0);
		// Only invoice 1 gets a message.
		sql("update ftele00f set ftedmsg = '00305 IdCodice non valido' where ftenumr = 1");

		assertFalse(run(ViewSegnalazHandler.class, new Object[] { act(2) }, Map.of())); // no message
		// Two invoices are refused together even though one has a message: the handler shows one
		// invoice's message at a time.
		assertFalse(run(ViewSegnalazHandler.class, new Object[] { act(1), act(2) }, Map.of()));
		answer("OK");
		assertTrue(run(ViewSegnalazHandler.class, new Object[] { act(1) }, Map.of()));

		// dialogs.toString() is the failure message, so a missing text shows every dialog that was
		// opened.
		assertTrue(dialogs.get(0).contains("00305 IdCodice non valido"), dialogs.toString());
	}

	@Test
	void registerPreRegistersTheReceivedInvoicesInTheErp() throws Exception {
		received("IT09876543210_A0001.xml", "5550001");
		received("IT01234567890_SM001.xml", "5550002");

		// Two answers for two dialogs, in order: Registra confirms, and OK closes the notice that
		// refuses the simplified invoice.
		answer("Registra");
		answer("OK"); // the simplified invoice is refused
		assertTrue(run(RegisterInvoiceHandler.class, new Object[] { pasv("5550001", 1), pasv("5550002", 0) }, Map.of()));

		// The registered invoice moves to F and stamps today in its sixth status date; the refused
		// one stays in A.
		assertEquals(EInvoicePasvStatus.F, pasv("5550001", 1).getStatus());
		assertEquals(LocalDate.now(), pasv("5550001", 1).getDateSts6().toLocalDate());
		assertEquals(EInvoicePasvStatus.A, pasv("5550002", 0).getStatus());
		assertTrue(dialogs.get(1).contains("semplificata"), dialogs.toString());
		assertEquals(List.of("REGISTER_INVOICE"), topics());
		// The REGISTER_INVOICE event carries only the invoice actually registered.
		assertEquals(List.of(pasv("5550001", 1)), posted.get(0)[1]);
		// An invoice already in F is refused without any dialog.
		assertFalse(run(RegisterInvoiceHandler.class, new Object[] { pasv("5550001", 1) }, Map.of())); // F: already registered
	}
}
