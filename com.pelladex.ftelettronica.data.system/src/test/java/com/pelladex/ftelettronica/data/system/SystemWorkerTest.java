/*
 * Tests the system worker and the data provider, both obtained as services, on a PostgreSQL
 * database that ErpDatabase fills and empties. issue() and sql() put rows into the ERP tables
 * directly, and every table is emptied before each test. For outgoing invoices, getSendInvoices
 * builds FatturaPA documents from issued invoices and updateInvoiceStatus with a status records
 * them as sent or refused. For incoming messages, updateInvoiceStatus with a list of received
 * wrappers applies SdI receipts, notices and supplier invoices. The provider then reads the stored
 * invoices back for the assertions. Each received message is a temp copy of a test data file whose
 * content is either unmarshalled with JAXB or supplied as a ready object.
 */
package com.pelladex.ftelettronica.data.system;

import static com.pelladex.testsupport.ErpDatabase.count;
import static com.pelladex.testsupport.ErpDatabase.emptyTables;
import static com.pelladex.testsupport.ErpDatabase.issue;
import static com.pelladex.testsupport.ErpDatabase.sql;
import static com.pelladex.testsupport.Services.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.ASysWorker;
import com.pelladex.ftelettronica.model.EInvoiceErrSts;
import com.pelladex.ftelettronica.model.EInvoicePasvStatus;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.ElectronicInvoicePasv;
import com.pelladex.ftelettronica.model.FatturaElettronicaBodyType;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.FormatoTrasmissioneType;
import com.pelladex.ftelettronica.model.messages.b2b.FileMetadatiType;
import com.pelladex.ftelettronica.model.messages.pa.NotificaDecorrenzaTerminiType;
import com.pelladex.ftelettronica.video.data.IDataProvider;
import com.pelladex.testsupport.LogCollector;

import jakarta.xml.bind.JAXBContext;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * SystemWorker and DataProvider as DS services on the PostgreSQL of stubs/erp.sh (the ERP stand-in).
 */
class SystemWorkerTest {
	/**
	 * Invoices issued relative to current_date are looked up under this year.
	 */
	static final int YEAR = LocalDate.now().getYear();
	static ASysWorker worker;
	static IDataProvider provider;
	static final LogCollector logSupplier = new LogCollector(false);
	static final List<String> log = logSupplier.messages();

	@BeforeAll
	static void services() throws Exception {
		worker = service(ASysWorker.class);
		provider = service(IDataProvider.class);
		// Initialised with default preferences; no test here changes them.
		worker.init(new InvoiceMgrPreferences(), logSupplier, null);
		provider.getActInvoices(null, YEAR, 12); // the JPA mapping makes the tables
	}

	@BeforeEach
	void emptyDatabase() throws SQLException {
		// Every test starts from empty tables, so register numbers 1, 2, 3 can be reused and
		// looked up by act().
		emptyTables();
		log.clear();
	}

	/** the invoices prepared by the ERP, sent to SdI under the given file names */
	static Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> send(String... fileNames) {
		// Collects the invoices ready for sending; the tests here call it with false and 0.
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> send = worker.getSendInvoices(false, 0);
		int i = 0;
		// Names are handed out in the map's iteration order, so with two invoices the pairing of
		// names to invoices follows that order; fewer names than invoices throws
		// ArrayIndexOutOfBoundsException.
		for (FatturaElettronicaSndWrapper w : send.values())
			w.setFileName(fileNames[i++]);
		// Records the batch as status C with no error message, as a successful send does.
		assertTrue(worker.updateInvoiceStatus(EInvoiceStatus.C, EInvoiceErrSts.OK, null, true, send));
		return send;
	}

	static FatturaElettronicaRcvWrapper received(String file, Object message) throws Exception {
		Path copy = Files.createTempFile("msg", ".xml");
		// REPLACE_EXISTING is needed because createTempFile has already made the target file;
		// without it Files.copy throws FileAlreadyExistsException.
		Files.copy(new File(System.getProperty("testdata"), file).toPath(), copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The wrapper gets id "1", the original file name, the temp copy and the current time.
		FatturaElettronicaRcvWrapper w = new FatturaElettronicaRcvWrapper("1", file, copy, LocalDateTime.now());
		// Without a given message, the copy is unmarshalled with a context that knows three
		// message types, and the root element picks which object comes back.
		w.setMsgType(message != null ? message : JAXBContext.newInstance(
				com.pelladex.ftelettronica.model.messages.pa.NotificaScartoType.class,
				com.pelladex.ftelettronica.model.messages.b2b.RicevutaConsegnaType.class, FileMetadatiType.class)
				.createUnmarshaller().unmarshal(copy.toFile()));
		return w;
	}

	static ElectronicInvoiceAct act(int regNo) {
		// Searches the acts returned for this year with 12 as the third argument; orElseThrow
		// fails the test when the register number is missing.
		return provider.getActInvoices(null, YEAR, 12).stream().filter(a -> a.getRegNo() == regNo).findFirst().orElseThrow();
	}

	@Test
	void issuedInvoiceBecomesFatturaPA() throws Exception {
		issue(1, "current_date - 1", "Rossi Costruzioni SPA");
		// Invoice 2 is dated today and invoice 1 yesterday; only invoice 1 is returned below.
		issue(2, "current_date", "Verdi Libri SNC");

		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> send = worker.getSendInvoices(true, 0);

		assertEquals(1, send.size());
		ElectronicInvoiceAct act = send.keySet().iterator().next();
		assertEquals(1, act.getRegNo());
		// Being picked for sending moves the invoice from A to B.
		assertEquals(EInvoiceStatus.B, act.getStatus());
		FatturaElettronicaType fe = send.get(act).getInnerFt();
		// The seller's VAT code is not passed to issue(), so it comes from the ERP data itself.
		assertEquals("01234567890", fe.getFatturaElettronicaHeader().getCedentePrestatore().getDatiAnagrafici().getIdFiscaleIVA().getIdCodice());
		assertEquals("Rossi Costruzioni SPA",
				fe.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici().getAnagrafica().getDenominazione());
		FatturaElettronicaBodyType body = fe.getFatturaElettronicaBody().get(0);
		assertEquals("1", body.getDatiGenerali().getDatiGeneraliDocumento().getNumero());
		// The document total 1220.00 includes the 220.00 of tax checked on the next line.
		assertEquals(new BigDecimal("1220.00"), body.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento());
		assertEquals(new BigDecimal("220.00"), body.getDatiBeniServizi().getDatiRiepilogo().get(0).getImposta());
		assertEquals(EInvoiceStatus.A, act(2).getStatus()); // "only previous days": today's invoice waits
	}

	@Test
	void sentInvoiceRecordsFileNameAndDocument() throws Exception {
		issue(1, "current_date - 1", "Rossi Costruzioni SPA");
		send("IT01234567890_00001.xml.p7m");

		ElectronicInvoiceAct act = act(1);
		assertEquals(EInvoiceStatus.C, act.getStatus());
		assertEquals("IT01234567890_00001.xml.p7m", act.getFileName());
		assertEquals("1", act.getDocNo());
		assertEquals(LocalDate.now().minusDays(1), act.getDocDate());
		// After sending, the fattureel table has no rows.
		assertEquals(0, count("select count(*) from fattureel"));
		// The details are found again by the file name recorded at sending.
		assertNotNull(provider.getInvoiceDetails("IT01234567890_00001.xml.p7m"));
	}

	@Test
	void receiptsUpdateTheirInvoices() throws Exception {
		issue(1, "current_date - 1", "Rossi Costruzioni SPA");
		issue(2, "current_date - 1", "Bianchi Impianti SRL");
		send("IT01234567890_00001.xml.p7m", "IT01234567890_00002.xml.p7m");

		// The two messages go in a modifiable ArrayList rather than the immutable List.of.
		assertTrue(worker.updateInvoiceStatus(new ArrayList<>(List.of(received("IT01234567890_00001_NS_001.xml", null),
				received("IT01234567890_00002_RC_001.xml", null)))));

		ElectronicInvoiceAct rejected = act(1);
		// The discard notice makes the invoice D with an ERROR status, an error text holding the
		// code 00305 and the SdI number taken from the message.
		assertEquals(EInvoiceStatus.D, rejected.getStatus());
		assertEquals(EInvoiceErrSts.ERROR, rejected.getErrorSts());
		assertTrue(rejected.getErrMsg().contains("00305"), rejected.getErrMsg());
		assertEquals("4321001", rejected.getSdiPrg());
		ElectronicInvoiceAct delivered = act(2);
		// The delivery receipt makes the invoice E.
		assertEquals(EInvoiceStatus.E, delivered.getStatus());
		assertEquals("4321002", delivered.getSdiPrg());
	}

	@Test
	void receiptOfNoInvoiceIsSkipped() throws Exception {
		issue(1, "current_date - 1", "Rossi Costruzioni SPA");
		// Sent under the name of file 00009 while the receipt refers to 00002, so the receipt
		// matches no invoice.
		send("IT01234567890_00009.xml.p7m");

		assertTrue(worker.updateInvoiceStatus(new ArrayList<>(List.of(received("IT01234567890_00002_RC_001.xml", null)))));

		// The skip is logged with the receipt's file name and SdI number, and the run still
		// returns true.
		assertTrue(log.stream().anyMatch(m -> m.contains("Il file (IT01234567890_00002.xml.p7m, 4321002) non corrisponde a nessuna fattura")),
				log.toString());
		assertEquals(EInvoiceStatus.C, act(1).getStatus());
	}

	@Test
	void refusedPeppolInvoiceKeepsItsWholeMessage() throws Exception {
		// Issued through the ERP procedure directly, with a Peppol scheme and id as the last two
		// arguments.
		sql("CALL sagapgm.emetti(1, current_date - 1, 'Brouwerij Voorbeeld NV', '09876543210', 'Birra', 100.00, 22.00, '0208', '0123456749')");
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> send = worker.getSendInvoices(false, 0);
		ElectronicInvoiceAct act = send.keySet().iterator().next();
		// The Peppol format and both Peppol fields read back from the act built for sending.
		assertEquals(List.of(FormatoTrasmissioneType.PEPP, "0208", "0123456749"), List.of(act.getFormat(), act.getPeppolSchema(), act.getPeppolId()));
		// what PeppolExtension reports when two checks fail: Scheduler records it with status D
		String msg = "Rilevato errore BR-CO-15 in posizione /*/cac:LegalMonetaryTotal/cbc:TaxInclusiveAmount con testo [BR-CO-15] "
				+ "Il totale con IVA non è il totale senza IVA più l'IVA\nRilevato errore BR-CO-16 in posizione "
				+ "/*/cac:LegalMonetaryTotal/cbc:PayableAmount con testo [BR-CO-16] L'importo da pagare non è il totale con IVA meno "
				+ "l'anticipo più l'arrotondamento\n";

		assertTrue(worker.updateInvoiceStatus(EInvoiceStatus.D, EInvoiceErrSts.ERROR, msg, true, send));

		assertEquals(EInvoiceStatus.D, act(1).getStatus());
		// The whole multi-line text is stored as given, newlines included.
		assertEquals(msg, act(1).getErrMsg());
	}

	static List<ElectronicInvoicePasv> receiveTwoInvoices() throws Exception {
		// An MT metadata file whose wrapper then also gets the supplier invoice, unmarshalled from
		// its own XML.
		FatturaElettronicaRcvWrapper w = received("IT09876543210_A0001_MT_001.xml", null);
		w.setFatturaElettronica((FatturaElettronicaType) JAXBContext.newInstance(FatturaElettronicaType.class).createUnmarshaller()
				.unmarshal(new File(System.getProperty("testdata"), "IT09876543210_A0001.xml")));
		assertTrue(worker.updateInvoiceStatus(new ArrayList<>(List.of(w))));
		// The two passive invoices are read back with 2026 and 11 as the year and third argument.
		return provider.getPasvInvoices(null, 2026, 11);
	}

	@Test
	void receivedInvoiceWithTwoBodiesGivesTwoPassiveInvoices() throws Exception {
		List<ElectronicInvoicePasv> pasv = receiveTwoInvoices();

		assertEquals(2, pasv.size());
		// One passive invoice for each body, in body order.
		assertEquals(List.of("77", "78"), pasv.stream().map(ElectronicInvoicePasv::getDocNo).toList());
		assertEquals(List.of(new BigDecimal("500.00"), new BigDecimal("150.00")),
				pasv.stream().map(p -> p.getTaxableAmount().setScale(2)).toList());
		assertEquals(List.of(new BigDecimal("110.00"), new BigDecimal("24.00")),
				pasv.stream().map(p -> p.getVatAmount().setScale(2)).toList());
		assertEquals(EInvoicePasvStatus.A, pasv.get(0).getStatus());
		// The company name is stored in upper case.
		assertEquals("ROSSI COSTRUZIONI SPA", pasv.get(0).getCompanyName());
		assertNotNull(provider.getInvoiceDetails("5550001", 2));
	}

	@Test
	void expiryNoticeMovesALockedPassiveInvoiceOnAndUnlocksIt() throws Exception {
		receiveTwoInvoices();
		// Every passive row is set to BA and locked before the notice arrives.
		sql("update ftele01f set ftestat = 'BA', ftelock = true"); // acceptance asked
		// The notice is built in code with the SdI id and file name of the received invoice, so
		// received() uses it instead of unmarshalling.
		NotificaDecorrenzaTerminiType dt = new NotificaDecorrenzaTerminiType();
		dt.setIdentificativoSdI(new BigInteger("5550001"));
		dt.setNomeFile("IT09876543210_A0001.xml");

		assertTrue(worker.updateInvoiceStatus(new ArrayList<>(List.of(received("IT09876543210_A0001_MT_001.xml", dt)))));

		ElectronicInvoicePasv pasv = provider.getPasvInvoices(null, 2026, 11).get(0);
		// The notice moves the invoice to E and clears the lock set above.
		assertEquals(EInvoicePasvStatus.E, pasv.getStatus());
		assertFalse(pasv.isLocked());
	}

	@Test
	void listsByStatusAndMonth() throws Exception {
		issue(1, "date '2025-03-10'", "Rossi Costruzioni SPA");
		issue(2, "date '2025-04-05'", "Bianchi Impianti SRL");
		issue(3, "date '2025-04-20'", "Verdi Libri SNC");
		// Moves invoices 1 to 3 to B; invoice 3 is then set to E directly in the table.
		worker.getSendInvoices(true, 0);
		sql("update ftele00f set ftestat = 'E' where ftenumr = 3");

		// With 3 as the third argument the March invoice is left out and both April ones are
		// listed, whatever their status.
		assertEquals(List.of(2, 3), provider.getActInvoices(null, 2025, 3).stream().map(ElectronicInvoiceAct::getRegNo).toList());
		// Filtering by B drops invoice 3, which is now E.
		assertEquals(List.of(2), provider.getActInvoices(EInvoiceStatus.B, 2025, 3).stream().map(ElectronicInvoiceAct::getRegNo).toList());
		// With 12 the March invoice is included, giving invoices 1 and 2 in status B.
		assertEquals(List.of(1, 2), provider.getActInvoices(EInvoiceStatus.B, 2025, 12).stream().map(ElectronicInvoiceAct::getRegNo).toList());
		assertEquals("pelladex", provider.getSchemaName());
	}

	@Test
	void registerInvoiceThroughTheErp() throws Exception {
		ElectronicInvoicePasv pasv = receiveTwoInvoices().get(0);

		// Null means the ERP accepted the registration.
		assertNull(provider.registerInvoice(pasv, LocalDate.now()));
		// refreshObject reloads the invoice, so the new status F shows up.
		assertEquals(EInvoicePasvStatus.F, ((ElectronicInvoicePasv) provider.refreshObject(pasv)).getStatus());
		// A second registration is refused with a message naming status F.
		String refused = provider.registerInvoice(pasv, LocalDate.now());
		assertTrue(refused.contains("in stato F"), refused);
	}
}
