/*
 * Tests the PEPPOL extension in both directions. preSend turns FatturaPA invoices and credit notes
 * into validated UBL files, and marks refused ones with the broken rule and its message.
 * postReceive turns a received UBL invoice into FatturaPA bytes and fills in the wrapper's PEPPOL
 * data. One extension, with folder sending enabled, serves all tests. Each outgoing test starts
 * from the sample invoice, changes it, and reads the UBL result back through Saxon XPath.
 */
package com.pelladex.ftelettronica.data.extensions.peppol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.model.CedentePrestatoreType;
import com.pelladex.ftelettronica.model.DatiGeneraliDocumentoType;
import com.pelladex.ftelettronica.model.DatiRiepilogoType;
import com.pelladex.ftelettronica.model.DettaglioLineeType;
import com.pelladex.ftelettronica.model.DettaglioPagamentoType;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.FatturaElettronicaBodyType;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.FormatoTrasmissioneType;
import com.pelladex.ftelettronica.model.ModalitaPagamentoType;
import com.pelladex.ftelettronica.model.NaturaType;
import com.pelladex.ftelettronica.model.RegimeFiscaleType;
import com.pelladex.ftelettronica.model.TipoDocumentoType;
import com.pelladex.ftelettronica.model.messages.b2b.FileMetadatiType;
import com.pelladex.testsupport.LogCollector;

import jakarta.xml.bind.JAXBContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XdmNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * PeppolExtension with the adapters and the validator of this bundle.
 */
class PeppolExtensionTest {
	static final LogCollector logSupplier = new LogCollector(false);
	static final List<String> log = logSupplier.messages();
	/**
	 * A Saxon processor without licensed features, shared by every ubl call.
	 */
	static final Processor saxon = new Processor(false);
	static PeppolExtension extension;

	@BeforeAll
	static void extension() {
		InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
		prefs.isFsSendEnabled(); // loads the stored preferences: the setter below wins over them
		prefs.setFsSendEnabled(true);
		extension = new PeppolExtension(logSupplier, prefs);
	}

	static File testdata(String name) {
		return new File(System.getProperty("testdata"), name);
	}

	/** the sample FatturaPA TD01 of testdata, for 1324.00 */
	static FatturaElettronicaType invoice() throws Exception {
		return (FatturaElettronicaType) JAXBContext.newInstance(FatturaElettronicaType.class).createUnmarshaller()
				.unmarshal(testdata("IT01234567890_00001.xml"));
	}

	static DatiGeneraliDocumentoType document(FatturaElettronicaType fe) {
		return fe.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento();
	}

	/** an issued invoice whose buyer has a PEPPOL id of its own (GLN) */
	static ElectronicInvoiceAct act(long id) {
		ElectronicInvoiceAct act = new ElectronicInvoiceAct();
		act.setId(id);
		// Scheme and id become the buyer's EndpointID in the UBL. The id ends with the act id, so
		// act 1 gives 8012345000001.
		act.setPeppolSchema("0088");
		act.setPeppolId("801234500000" + id);
		return act;
	}

	static FatturaElettronicaSndWrapper wrapper(FatturaElettronicaType fe, String fileName) {
		FatturaElettronicaSndWrapper w = new FatturaElettronicaSndWrapper(fe);
		w.setFileName(fileName);
		return w;
	}

	/** the string value of an XPath over a UBL file */
	static String ubl(Path file, String path) throws Exception {
		// The file is parsed again for each query.
		XdmNode doc = saxon.newDocumentBuilder().build(file.toFile());
		XPathCompiler xpath = saxon.newXPathCompiler();
		// Prefixes that the path argument uses for UBL aggregate and basic components.
		xpath.declareNamespace("cac", "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2");
		xpath.declareNamespace("cbc", "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2");
		// Wrapping the path in string() lets one call return element text, attribute values and
		// counts alike.
		return xpath.evaluateSingle("string(" + path + ")", doc).getStringValue();
	}

	@Test
	void outgoingInvoiceAndCreditNoteBecomeUbl() throws Exception {
		FatturaElettronicaType creditNote = invoice();
		// TD04 turns this copy into a credit note.
		document(creditNote).setTipoDocumento(TipoDocumentoType.TD04);
		FatturaElettronicaSndWrapper ft = wrapper(invoice(), "IT01234567890_00001.xml");
		FatturaElettronicaSndWrapper nc = wrapper(creditNote, "IT01234567890_00002.xml");
		// A LinkedHashMap keeps insertion order, so the files are expected in the same order: the
		// invoice first, then the credit note.
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = new LinkedHashMap<>();
		invoices.put(act(1), ft);
		invoices.put(act(2), nc);
		List<Path> files = new ArrayList<>();

		assertTrue(extension.preSend(invoices, files));

		// Neither wrapper has a send error. The message is shown if the assertion fails.
		assertFalse(ft.isSendError(), ft.getSendErrorMsg());
		assertFalse(nc.isSendError(), nc.getSendErrorMsg());
		// Each accepted invoice yields one UBL file, which keeps the FatturaPA file name.
		assertEquals(2, files.size());
		Path invoice = files.get(0);
		assertEquals("IT01234567890_00001.xml", invoice.getFileName().toString());
		// The root element's namespace tells an Invoice from a CreditNote.
		assertEquals("urn:oasis:names:specification:ubl:schema:xsd:Invoice-2", ubl(invoice, "namespace-uri(/*)"));
		assertEquals("2026/123", ubl(invoice, "/*/cbc:ID"));
		assertEquals("0088", ubl(invoice, "/*/cac:AccountingCustomerParty/cac:Party/cbc:EndpointID/@schemeID"));
		assertEquals("8012345000001", ubl(invoice, "/*/cac:AccountingCustomerParty/cac:Party/cbc:EndpointID"));
		// Both lines of the sample become invoice lines.
		assertEquals("2", ubl(invoice, "count(/*/cac:InvoiceLine)"));
		// 1324.00 is the sample's total including VAT.
		assertEquals("1324.00", ubl(invoice, "/*/cac:LegalMonetaryTotal/cbc:PayableAmount"));
		Path credit = files.get(1);
		assertEquals("urn:oasis:names:specification:ubl:schema:xsd:CreditNote-2", ubl(credit, "namespace-uri(/*)"));
		assertEquals("0088", ubl(credit, "/*/cac:AccountingCustomerParty/cac:Party/cbc:EndpointID/@schemeID"));
		assertEquals("8012345000002", ubl(credit, "/*/cac:AccountingCustomerParty/cac:Party/cbc:EndpointID"));
		assertEquals("2", ubl(credit, "count(/*/cac:CreditNoteLine)"));
	}

	@Test
	void invoiceBreakingARuleIsRefused() throws Exception {
		FatturaElettronicaType fe = invoice();
		// 1300.00 no longer equals the lines' total with VAT, so validation refuses the invoice
		// under rule BR-CO-16.
		document(fe).setImportoTotaleDocumento(new BigDecimal("1300.00"));
		FatturaElettronicaSndWrapper w = wrapper(fe, "IT01234567890_00003.xml");
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = new LinkedHashMap<>();
		invoices.put(act(3), w);
		List<Path> files = new ArrayList<>();

		// The return value is not checked here. The refusal shows in the wrapper and in the
		// absence of any file.
		extension.preSend(invoices, files);

		assertTrue(files.isEmpty());
		// The wrapper's error holds both the rule id and its message.
		assertTrue(w.isSendError());
		assertTrue(w.getSendErrorMsg().contains("BR-CO-16")
				&& w.getSendErrorMsg().contains("L'importo da pagare non è il totale con IVA"), w.getSendErrorMsg());
	}

	@Test
	void discountLineBecomesDocumentAllowance() throws Exception {
		FatturaElettronicaType fe = invoice();
		// A -50.00 line at 22% lowers the total by 50.00 plus 11.00 of VAT, so 1324.00 - 61.00 =
		// 1263.00. The first VAT summary is set to 950.00, with VAT of 209.00, which is 22% of
		// 950.00.
		DettaglioLineeType discount = new DettaglioLineeType();
		discount.setNumeroLinea(3);
		discount.setDescrizione("Sconto");
		discount.setQuantita(new BigDecimal("1.00"));
		discount.setPrezzoUnitario(new BigDecimal("-50.00"));
		discount.setPrezzoTotale(new BigDecimal("-50.00"));
		discount.setAliquotaIVA(new BigDecimal("22.00"));
		FatturaElettronicaBodyType body = fe.getFatturaElettronicaBody().get(0);
		body.getDatiBeniServizi().getDettaglioLinee().add(discount);
		body.getDatiBeniServizi().getDatiRiepilogo().get(0).setImponibileImporto(new BigDecimal("950.00"));
		body.getDatiBeniServizi().getDatiRiepilogo().get(0).setImposta(new BigDecimal("209.00"));
		document(fe).setImportoTotaleDocumento(new BigDecimal("1263.00"));
		FatturaElettronicaSndWrapper w = wrapper(fe, "IT01234567890_00004.xml");
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = new LinkedHashMap<>();
		invoices.put(act(4), w);
		List<Path> files = new ArrayList<>();

		extension.preSend(invoices, files);

		assertFalse(w.isSendError(), w.getSendErrorMsg());
		Path invoice = files.get(0);
		// The negative line is not an invoice line. Only the two original lines remain, and the
		// discount becomes a document allowance with ChargeIndicator false and an amount of 50.00.
		assertEquals("2", ubl(invoice, "count(/*/cac:InvoiceLine)"));
		assertEquals("false", ubl(invoice, "/*/cac:AllowanceCharge/cbc:ChargeIndicator"));
		assertEquals("50.00", ubl(invoice, "/*/cac:AllowanceCharge/cbc:Amount"));
		// LineExtensionAmount sums the two lines before the allowance, giving 1100.00. The
		// allowance is totalled separately.
		assertEquals("1100.00", ubl(invoice, "/*/cac:LegalMonetaryTotal/cbc:LineExtensionAmount"));
		assertEquals("50.00", ubl(invoice, "/*/cac:LegalMonetaryTotal/cbc:AllowanceTotalAmount"));
	}

	@Test
	void receivedUblInvoiceBecomesFatturaPA() throws Exception {
		Path file = testdata("UBL_BE0123456749_0042.xml").toPath();
		// The wrapper carries the SdI file name, while its content is the UBL file. The metadata
		// from testdata is set as its message type.
		FatturaElettronicaRcvWrapper w = new FatturaElettronicaRcvWrapper("1", "IT09876543210_A0001.xml", file, LocalDateTime.now());
		w.setMsgType(JAXBContext.newInstance(FileMetadatiType.class).createUnmarshaller()
				.unmarshal(testdata("IT09876543210_A0001_MT_001.xml")));

		byte[] content = extension.postReceive(Files.readAllBytes(file), w);

		// The sender's endpoint scheme and id are stored on the wrapper.
		assertEquals("0208", w.getPeppolSch());
		assertEquals("0123456749", w.getPeppolId());
		assertNotEquals("5550001", w.getInvoiceReference().b);
		FatturaElettronicaType fe = (FatturaElettronicaType) JAXBContext.newInstance(FatturaElettronicaType.class)
				.createUnmarshaller().unmarshal(new ByteArrayInputStream(content));
		assertEquals(FormatoTrasmissioneType.FPR12, fe.getVersione());
		CedentePrestatoreType supplier = fe.getFatturaElettronicaHeader().getCedentePrestatore();
		assertEquals("BE", supplier.getDatiAnagrafici().getIdFiscaleIVA().getIdPaese());
		assertEquals("0123456749", supplier.getDatiAnagrafici().getIdFiscaleIVA().getIdCodice());
		assertEquals("Brouwerij Voorbeeld NV", supplier.getDatiAnagrafici().getAnagrafica().getDenominazione());
		assertEquals(RegimeFiscaleType.RF18, supplier.getDatiAnagrafici().getRegimeFiscale());
		assertEquals("00000", supplier.getSede().getCap());
		assertEquals("01234567890", fe.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici()
				.getIdFiscaleIVA().getIdCodice());
		assertEquals(1, fe.getFatturaElettronicaBody().size());
		FatturaElettronicaBodyType body = fe.getFatturaElettronicaBody().get(0);
		DatiGeneraliDocumentoType doc = body.getDatiGenerali().getDatiGeneraliDocumento();
		assertEquals(TipoDocumentoType.TD01, doc.getTipoDocumento());
		assertEquals("EUR", doc.getDivisa());
		assertEquals(LocalDate.of(2026, 12, 1), doc.getData());
		// Number, date and total are taken from the UBL document.
		assertEquals("BV-2026-0042", doc.getNumero());
		assertEquals(new BigDecimal("330.00"), doc.getImportoTotaleDocumento());
		// the document discount is a line: the lines add up to the VAT summary
		List<DettaglioLineeType> lines = body.getDatiBeniServizi().getDettaglioLinee();
		assertEquals(3, lines.size());
		// VAT is zero, so the taxable amount, the document total and the sum of the three lines,
		// discount line included, are all 330.00.
		assertEquals(new BigDecimal("330.00"), lines.stream().map(DettaglioLineeType::getPrezzoTotale).reduce(BigDecimal.ZERO, BigDecimal::add));
		// Every line and the VAT summary carry nature N3_2, matching the zero VAT.
		assertTrue(lines.stream().allMatch(l -> l.getNatura() == NaturaType.N3_2));
		DatiRiepilogoType vat = body.getDatiBeniServizi().getDatiRiepilogo().get(0);
		assertEquals(new BigDecimal("330.00"), vat.getImponibileImporto());
		assertEquals(new BigDecimal("0.00"), vat.getImposta());
		assertEquals(NaturaType.N3_2, vat.getNatura());
		DettaglioPagamentoType payment = body.getDatiPagamento().get(0).getDettaglioPagamento().get(0);
		assertEquals(ModalitaPagamentoType.MP05, payment.getModalitaPagamento());
		assertEquals(LocalDate.of(2026, 12, 31), payment.getDataScadenzaPagamento());
		assertEquals("BE71096123456769", payment.getIBAN());
	}

	@Test
	void peppolWithoutFolderSendingIsRefused() {
		// A fresh preferences object. It is read once so that the setter below is not overwritten
		// by the stored values.
		InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
		prefs.isFsSendEnabled();
		prefs.setFsSendEnabled(false);

		// The constructor itself throws, and its message differs from the one it logs. The test
		// checks both.
		RuntimeException e = assertThrows(RuntimeException.class, () -> new PeppolExtension(logSupplier, prefs));

		assertEquals("Abilitando peppol l'invio via files è obbligatorio", e.getMessage());
		assertTrue(log.contains("Abilitando PEPPOL è obbligatorio avere l'invio via file"));
	}
}
