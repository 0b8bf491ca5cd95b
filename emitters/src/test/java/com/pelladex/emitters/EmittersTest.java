/*
 * Checks the IEmitters DS service by filling the viewer's DOCX template from a context built on
 * the sample FatturaPA invoice, then reading back the text of word/document.xml. context gives a
 * baseline in which payments and attachments are shown and the optional sections are off. The
 * second test reverses those flags and supplies the data the sections need. Each test asserts
 * which strings appear and which are missing, including any template markers left unprocessed.
 */
package com.pelladex.emitters;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.ftelettronica.model.DettaglioLineeType;
import com.pelladex.ftelettronica.model.FatturaElettronicaBodyType;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.NaturaType;

import jakarta.xml.bind.JAXBContext;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;

/**
 * IEmitters as a DS service with the viewer's template (com.pelladex.ftelettronica.video/templates/template.docx) and the
 * FatturaPA sample invoice, in a context with the keys of the handlers' loadDocxContext.
 */
class EmittersTest {
	static IEmitters emitters;
	static URL template;

	@BeforeAll
	static void service() throws Exception {
		BundleContext bc = FrameworkUtil.getBundle(EmittersTest.class).getBundleContext();
		ServiceTracker<IEmitters, IEmitters> tracker = new ServiceTracker<>(bc, IEmitters.class, null);
		tracker.open();
		// Waits up to 20 seconds for the component to be registered; on timeout emitters stays
		// null.
		emitters = tracker.waitForService(20000);
		// The template is looked up in the viewer project's directory, beside the testdata folder.
		template = new File(new File(System.getProperty("testdata")).getParentFile(), "com.pelladex.ftelettronica.video/templates/template.docx").toURI().toURL();
	}

	/**
	 * The context the handlers build for the sample invoice; the viewer's beans (DatiRigaFull, TabRigaFine,
	 * RigaPagamento, in com.pelladex.ftelettronica.video) are maps with their property names here.
	 */
	static Map<String, Object> context() throws Exception {
		File xml = new File(System.getProperty("testdata"), "IT01234567890_00001.xml");
		// The sample XML is unmarshalled by JAXB into the generated FatturaPA types that the
		// template reads.
		FatturaElettronicaType fe = (FatturaElettronicaType) JAXBContext.newInstance(FatturaElettronicaType.class).createUnmarshaller().unmarshal(xml);
		FatturaElettronicaBodyType body = fe.getFatturaElettronicaBody().get(0);
		Map<String, Object> context = new HashMap<>();
		context.put("project", fe);
		context.put("fattgen", body);
		context.put("tipofatt", "FATTURA");
		context.put("fatttime", "30-11-2026");
		List<Map<String, Object>> lines = new ArrayList<>();
		// Each line becomes a map under the viewer bean's property names, numriga and
		// dettagliolinee.
		for (DettaglioLineeType d : body.getDatiBeniServizi().getDettaglioLinee())
			lines.add(Map.of("numriga", d.getNumeroLinea(), "dettagliolinee", d));
		context.put("fattbody", lines);
		context.put("tabfondo", body.getDatiBeniServizi().getDatiRiepilogo());
		// Totals are given here, not computed from the invoice: 1100.00 plus 224.00 gives the
		// 1324.00 used for both totale and totaleFinale.
		context.put("totali", Map.of("imponibile", new BigDecimal("1100.00"), "imposta", new BigDecimal("224.00"),
				"spese", BigDecimal.ZERO, "bollo", BigDecimal.ZERO, "arrotondamento", BigDecimal.ZERO,
				"totale", new BigDecimal("1324.00"), "ritenuta", BigDecimal.ZERO, "percritenuta", BigDecimal.ZERO,
				"totaleFinale", new BigDecimal("1324.00")));
		// Each section is paired with a flag and an empty list, so only payments and attachments
		// are switched on.
		context.put("flagcpa", false);
		context.put("tabcpa", List.of());
		context.put("flagrit", false);
		context.put("tabrit", List.of());
		context.put("pagamenti", List.of(Map.of("modalita", "Bonifico", "datascad", "31-12-2026", "importo", new BigDecimal("1324.00"),
				"istituto", "Banca di prova", "iban", "IT60X0542811101000000123456", "abi", "", "bic", "", "cab", "")));
		context.put("flagpagamenti", true);
		context.put("flagallegati", true);
		context.put("fattddtextra", List.of());
		context.put("flagddtextra", false);
		context.put("fattordextra", List.of());
		context.put("flagordextra", false);
		context.put("fattddt", List.of());
		context.put("flagddt", false);
		return context;
	}

	/** the text of the document's body; the file is deleted */
	static String docxText(Path docx) throws Exception {
		String xml;
		try (ZipFile zip = new ZipFile(docx.toFile())) {
			// A DOCX is a ZIP archive, and its body text sits in word/document.xml.
			xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
		}
		// The temporary file is deleted before the text is returned, so no test leaves files
		// behind.
		Files.delete(docx);
		// Stripping every tag joins adjacent runs, while entities such as &lt; stay escaped, as
		// the second test expects.
		return xml.replaceAll("<[^>]+>", "");
	}

	@Test
	void toDocxFillsTheTemplate() throws Exception {
		String text = docxText(emitters.toDocx(context(), template, "fattura"));
		for (String s : List.of("FATTURA N. 2026/123 del 30-11-2026", "Pelladex Forniture SRL", "P.IVA IT01234567890",
				"Rossi Costruzioni SPA", "Corso Italia 5", "Cemento 25 kg", "Manuale tecnico", "1.000,00", "22,00", "220,00",
				"1.324,00", "Bonifico", "31-12-2026", "IT60X0542811101000000123456", "Allegati: ordine.txt"))
			assertTrue(text.contains(s), s + " in " + text);
		// The sections that are off must be missing, and no Freemarker or XDocReport marker ([#,
		// ${, @before-row) may remain.
		for (String s : List.of("Cassa previdenziale", "Ritenute", "Documenti di trasporto", "[#", "${", "@before-row"))
			assertFalse(text.contains(s), s + " in " + text);
	}

	@Test
	void toDocxShowsTheSectionsOfTheFlagsSet() throws Exception {
		Map<String, Object> context = context();
		FatturaElettronicaType fe = (FatturaElettronicaType) context.get("project");
		DettaglioLineeType line = fe.getFatturaElettronicaBody().get(0).getDatiBeniServizi().getDettaglioLinee().get(0);
		// Nature N4 on the first line must print beside its 22,00 rate.
		line.setNatura(NaturaType.N4);
		// A cause containing < and & checks that the text is escaped in the document XML.
		fe.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getCausale().add("Resi <A&B>");
		// The only line carries datiRiga, whose DDT and order references must show in that line's
		// row.
		context.put("fattbody", List.of(Map.of("numriga", 1, "dettagliolinee", line,
				"datiRiga", Map.of("numeroddt", "D77", "dataddt", "28-11-2026", "iddocumento", "ORD45", "datadoc", "20-11-2026"))));
		context.put("flagcpa", true);
		// Strings are printed as given and BigDecimal amounts are formatted: 40.00 comes out as
		// 40,00 in TC22INPS4.0040,00.
		context.put("tabcpa", List.of(Map.of("tipo", "TC22", "modalita", "INPS", "istituto", "4.00", "importo", new BigDecimal("40.00"), "iban", "22.00", "datascad", "")));
		context.put("flagrit", true);
		context.put("tabrit", List.of(Map.of("datascad", "RT01", "modalita", "Ritenuta Persone Fisiche", "iban", "20.00", "importo", new BigDecimal("200.00"))));
		context.put("flagddt", true);
		context.put("fattddt", List.of(Map.of("numeroddt", "D77", "dataddt", "28-11-2026")));
		context.put("flagddtextra", true);
		context.put("fattddtextra", List.of(Map.of("numeroddt", "D78", "dataddt", "29-11-2026")));
		context.put("flagordextra", true);
		context.put("fattordextra", List.of(Map.of("iddocumento", "ORD46", "datadoc", "21-11-2026")));
		// Payments and attachments must vanish once their flags are off, even though their data
		// stays in the context.
		context.put("flagpagamenti", false);
		context.put("flagallegati", false);
		String text = docxText(emitters.toDocx(context, template, "fattura"));
		for (String s : List.of("Resi &lt;A&amp;B&gt;", "22,00 N4", "DDT D77 28-11-2026 Ordine ORD45 20-11-2026", "Cassa previdenziale", "TC22INPS4.0040,00",
				"Ritenute", "RT01Ritenuta Persone Fisiche20.00200,00", "Documenti di trasporto: n. D77 del 28-11-2026",
				"n. D78 del 29-11-2026", "n. ORD46 del 21-11-2026"))
			assertTrue(text.contains(s), s + " in " + text);
		for (String s : List.of("Bonifico", "Allegati"))
			assertFalse(text.contains(s), s + " in " + text);
	}
}
