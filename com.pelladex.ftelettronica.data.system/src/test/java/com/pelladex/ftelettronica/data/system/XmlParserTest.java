/*
 * Tests XmlParser on sample invoices that JAXB reads from the folder named by the testdata system
 * property. The tests cover schema validation of a FatturaPA and of a simplified invoice, the
 * error raised when a required field is cleared, HTML rendering in standard and minimal form, and
 * the names and content of written XML files. Every test unmarshals its own fresh copy of the
 * sample, so a change made by one test never reaches another. Only the parser is shared.
 */
package com.pelladex.ftelettronica.data.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.ftelettronica.data.system.inner.XmlParser;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaSemplType;
import com.pelladex.ftelettronica.video.data.IDataProvider.OutputType;

import jakarta.xml.bind.JAXBContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;

/**
 * XmlParser with the schemas and stylesheets of the bundle, on the sample invoices of testdata.
 */
class XmlParserTest {
	static XmlParser parser;

	@BeforeAll
	static void parser() throws Exception {
		parser = new XmlParser();
	}

	/**
	 * Builds a new JAXBContext for the given class on each call and unmarshals the named file from
	 * the testdata folder; type.cast throws if the unmarshalled root is not of that type.
	 */
	static <T> T read(Class<T> type, String file) throws Exception {
		return type.cast(JAXBContext.newInstance(type).createUnmarshaller()
				.unmarshal(new File(System.getProperty("testdata"), file)));
	}

	static FatturaElettronicaType fatturaPA() throws Exception {
		return read(FatturaElettronicaType.class, "IT01234567890_00001.xml");
	}

	static FatturaElettronicaSemplType fsm10() throws Exception {
		return read(FatturaElettronicaSemplType.class, "IT01234567890_SM001.xml");
	}

	/** the page's text; the temporary file goes */
	static String html(Path page) throws Exception {
		// The finally block deletes the page even when reading fails; Files.delete throws if the
		// file is already gone.
		try {
			return Files.readString(page);
		} finally {
			Files.delete(page);
		}
	}

	@Test
	void goodFatturaPAValidates() throws Exception {
		assertTrue(parser.validateInvoice(fatturaPA()));
	}

	@Test
	void fatturaPAWithoutNumberFailsWithItsLine() throws Exception {
		FatturaElettronicaType fe = fatturaPA();
		// Clearing Numero in the first body makes the invoice invalid against the schema.
		fe.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().setNumero(null);

		SAXParseException e = assertThrows(SAXParseException.class, () -> parser.validateInvoice(fe));

		assertEquals(1, e.getLineNumber());
		// The second argument prints the whole message if the check fails.
		assertTrue(e.getMessage().startsWith("Rilevato errore") && e.getMessage().contains("Numero")
				&& e.getMessage().endsWith("per la stringa 1324.00"), e.getMessage());
	}

	@Test
	void htmlHoldsNumberPartiesAndTotals() throws Exception {
		// The boolean picks the rendering: false gives the standard page and true gives the
		// minimal one.
		String std = html(parser.toHtml(fatturaPA(), false));
		String min = html(parser.toHtml(fatturaPA(), true));

		for (String html : List.of(std, min))
			for (String s : List.of("2026/123", "Pelladex Forniture SRL", "Rossi Costruzioni SPA", "1324.00", "220.00"))
				assertTrue(html.contains(s), s + " in " + html);
		// Only the standard page shows the attachment name and the bank account.
		assertTrue(std.contains("ordine.txt") && std.contains("IT60X0542811101000000123456"), std);
		assertTrue(min.length() < std.length() && !min.contains("ordine.txt"), min);
	}

	@Test
	void fsm10ValidatesAndRenders() throws Exception {
		FatturaElettronicaSemplType fs = fsm10();
		assertTrue(parser.validateInvoice(fs));

		String html = html(parser.toHtml(fs));
		for (String s : List.of("S/15", "Pelladex Forniture SRL", "Mario Rossi", "RSSMRA80A01F205X", "122.00"))
			assertTrue(html.contains(s), s + " in " + html);
	}

	@Test
	void toXmlWritesTheFileUnderItsName(@TempDir Path dir) throws Exception {
		FatturaElettronicaType fe = fatturaPA();
		// The name for OutputType.XML is built from these: "IdSdi" plus the SDI identifier, then
		// the SDI file name without ".p7m". XML_ORIGINAL keeps just that stripped name. The
		// simplified invoice has no SDI identifier, so its name starts with "IdInterno" and a
		// number, here 0.
		fe.setIdentFileSDI("IT01234567890_00001.xml.p7m");
		fe.setIdentificativoSDI("4321001");
		FatturaElettronicaSemplType fs = fsm10();
		fs.setIdentFileSDI("IT01234567890_SM001.xml");

		List<Path> files = List.of(parser.toXml(fe, dir, OutputType.XML), parser.toXml(fe, dir, OutputType.XML_READABLE),
				parser.toXml(fe, dir, OutputType.XML_ORIGINAL), parser.toXml(fs, dir, false), parser.toXml(fs, dir, true));

		assertEquals(List.of("IdSdi4321001_IT01234567890_00001.xml", "Pelladex F_2026-11-30_2026-123.xml",
				"IT01234567890_00001.xml", "IdInterno0_IT01234567890_SM001.xml", "Pelladex F_2026-12-01_S-15.xml"),
				files.stream().map(p -> p.getFileName().toString()).toList());
		// The first three files come from fe and the last two from fs; inside the XML the number
		// keeps its "/", which becomes "-" only in the readable file name.
		for (int i = 0; i < files.size(); i++)
			assertTrue(Files.readString(files.get(i)).contains(i < 3 ? "<Numero>2026/123</Numero>" : "<Numero>S/15</Numero>"),
					files.get(i).toString());
	}
}
