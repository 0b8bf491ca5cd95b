package com.pelladex.emitters.internal;

import com.pelladex.emitters.IEmitters;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.osgi.service.component.annotations.Component;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;
import fr.opensagres.xdocreport.document.IXDocReport;
import fr.opensagres.xdocreport.document.registry.XDocReportRegistry;
import fr.opensagres.xdocreport.template.TemplateEngineKind;

/**
 * IEmitters on XDocReport: the template is merged by its Freemarker engine, the PDF is made by its
 * POI/OpenPDF converter. The libraries are embedded in this bundle and look up their parts through
 * its class loader.
 */
@Component(service = IEmitters.class)
public class Emitters implements IEmitters {

	@Override
	public Path toDocx(Map<String, Object> context, URL template, String name) throws Exception {
		Path out = Files.createTempFile(name, ".docx");
		try (InputStream in = template.openStream(); OutputStream os = Files.newOutputStream(out)) {
			IXDocReport report = XDocReportRegistry.getRegistry().loadReport(in, TemplateEngineKind.Freemarker, false);
			report.process(context, os);
		}
		return out;
	}

	@Override
	public Path docxToPdf(Path docx, String name) throws Exception {
		Path out = Files.createTempFile(name, ".pdf");
		try (InputStream in = Files.newInputStream(docx); XWPFDocument doc = new XWPFDocument(in);
				OutputStream os = Files.newOutputStream(out)) {
			PdfConverter.getInstance().convert(doc, os, PdfOptions.create());
		}
		return out;
	}
}
