package com.pelladex.emitters;

import java.net.URL;
import java.nio.file.Path;
import java.util.Map;

/**
 * Documents made from a DOCX template: the template filled with a context map, and its PDF.
 */
public interface IEmitters {

	/**
	 * Fills the DOCX template with the context (Freemarker fields of XDocReport) into a new temporary file
	 * whose name starts with name.
	 */
	Path toDocx(Map<String, Object> context, URL template, String name) throws Exception;

	/** Converts the DOCX into a new temporary PDF file whose name starts with name. */
	Path docxToPdf(Path docx, String name) throws Exception;
}
