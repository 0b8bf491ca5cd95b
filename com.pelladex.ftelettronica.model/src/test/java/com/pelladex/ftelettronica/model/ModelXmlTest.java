/*
 * Checks that the JAXB invoice models read and write XML without losing content. roundTrip
 * unmarshals a file named through the "testdata" system property, marshals the object back to a
 * string, and compares both documents as lists of leaf paths and attributes built by content and
 * walk. Each test then asserts a few parsed values on the returned object.
 */
package com.pelladex.ftelettronica.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaSemplType;

import jakarta.xml.bind.JAXBContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class ModelXmlTest {
	static File testdata(String name) {
		// If the "testdata" property is unset, the parent is null and the name resolves against
		// the working directory.
		return new File(System.getProperty("testdata"), name);
	}

	/** every leaf of the document as "/path/Element=text" and every attribute, namespaces of the elements included */
	static List<String> content(org.w3c.dom.Document doc) {
		List<String> out = new ArrayList<>();
		walk(doc.getDocumentElement(), "", out);
		return out;
	}

	private static void walk(Element e, String path, List<String> out) {
		// The namespace goes into each path step, so a root in namespace N with an unqualified
		// child Numero gives "/{N}Root/Numero", and a namespace change shows up as a difference.
		String p = path + "/" + (e.getNamespaceURI() == null ? "" : "{" + e.getNamespaceURI() + "}") + e.getLocalName();
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			Node a = e.getAttributes().item(i);
			// Namespace declarations are skipped, so documents that differ only in prefixes or in
			// where prefixes are declared still compare equal.
			if (!"http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI()))
				out.add(p + "@" + a.getLocalName() + "=" + a.getNodeValue());
		}
		// Only elements without element children record text, trimmed, so indentation whitespace
		// never affects the comparison.
		boolean leaf = true;
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element ce) {
				leaf = false;
				walk(ce, p, out);
			}
		if (leaf)
			out.add(p + "=" + e.getTextContent().trim());
	}

	static List<String> content(byte[] xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Without namespace awareness getLocalName returns null and every path would lose its
		// namespace.
		dbf.setNamespaceAware(true);
		return content(dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml)));
	}

	static <T> T roundTrip(Class<T> type, File file) throws Exception {
		JAXBContext jc = JAXBContext.newInstance(type);
		T invoice = type.cast(jc.createUnmarshaller().unmarshal(file));
		StringWriter out = new StringWriter();
		jc.createMarshaller().marshal(invoice, out);
		// List equality is ordered, so the written document must keep the element order of the
		// file, and repeated leaves must keep their count.
		assertEquals(content(java.nio.file.Files.readAllBytes(file.toPath())),
				content(out.toString().getBytes(StandardCharsets.UTF_8)));
		return invoice;
	}

	@Test
	void fatturaPARoundTrip() throws Exception {
		FatturaElettronicaType fe = roundTrip(FatturaElettronicaType.class, testdata("IT01234567890_00001.xml"));

		FatturaElettronicaBodyType body = fe.getFatturaElettronicaBody().get(0);
		DatiGeneraliDocumentoType doc = body.getDatiGenerali().getDatiGeneraliDocumento();
		assertEquals("2026/123", doc.getNumero());
		assertEquals(LocalDate.of(2026, 11, 30), doc.getData());
		assertEquals(TipoDocumentoType.TD01, doc.getTipoDocumento());
		assertEquals(2, body.getDatiBeniServizi().getDettaglioLinee().size());
		assertEquals(new BigDecimal("4.00"), body.getDatiBeniServizi().getDatiRiepilogo().get(1).getImposta());
		assertEquals(new BigDecimal("1324.00"), body.getDatiPagamento().get(0).getDettaglioPagamento().get(0).getImportoPagamento());
		assertEquals("Ordine n. 45 del 20/11/2026", new String(body.getAllegati().get(0).getAttachment(), StandardCharsets.UTF_8));
		assertEquals("Rossi Costruzioni SPA",
				fe.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici().getAnagrafica().getDenominazione());
	}

	@Test
	void fsm10RoundTrip() throws Exception {
		FatturaElettronicaSemplType fs = roundTrip(FatturaElettronicaSemplType.class, testdata("IT01234567890_SM001.xml"));
		assertEquals(new BigDecimal("122.00"), fs.getFatturaElettronicaBody().get(0).getDatiBeniServizi().get(0).getImporto());

		// a lot split into its invoices (SystemWorker): each copy has a supplier of its own
		fs.clone().getFatturaElettronicaHeader().getCedentePrestatore().getIdFiscaleIVA().setIdCodice("99999999999");
		// The clone's supplier code was changed, so an unchanged original shows the clone does not
		// share the header objects down to IdFiscaleIVA.
		assertEquals("01234567890", fs.getFatturaElettronicaHeader().getCedentePrestatore().getIdFiscaleIVA().getIdCodice());
	}
}
