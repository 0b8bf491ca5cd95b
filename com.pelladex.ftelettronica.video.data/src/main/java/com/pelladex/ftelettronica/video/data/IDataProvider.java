/*
 * Declares the data operations for invoice screens: listing invoices by status, year and month,
 * fetching details by progressive and lot id or by file name, producing HTML and XML files,
 * validating, and updating or refreshing objects. Most detail, HTML, XML and validation operations
 * come in pairs, one for FatturaElettronicaType and one for FatturaElettronicaSemplType.
 */
package com.pelladex.ftelettronica.video.data;

import com.pelladex.ftelettronica.model.EInvoicePasvStatus;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.ElectronicInvoicePasv;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaSemplType;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.xml.sax.SAXException;

public interface IDataProvider {

	public List<ElectronicInvoicePasv> getPasvInvoices(EInvoicePasvStatus status, int year, int month);

	/**
	 * The parameter is varargs, so one byte value goes with any number of invoices, including
	 * none.
	 */
	public void setPrinted(byte value, ElectronicInvoicePasv... invoice);

	public FatturaElettronicaType getInvoiceDetails(String sdiPrg, int lotId);

	/**
	 * The result is a Path, so rendered HTML reaches callers as a file location.
	 */
	public Path loadInvoiceHTML(FatturaElettronicaType invoice, boolean minFormat) throws Exception;

	public Path saveInvoiceXML(FatturaElettronicaType invoice, Path targetDirectory, OutputType outputType) throws Exception;

	public String registerInvoice(ElectronicInvoicePasv invoiceVideoPasv, LocalDate referringDate);

	public List<ElectronicInvoiceAct> getActInvoices(EInvoiceStatus status, int year, int month);

	public FatturaElettronicaType getInvoiceDetails(String fileName);

	/**
	 * Both methods return Object, so callers must cast the result.
	 */
	public Object updateObject(Object object);

	public Object refreshObject(Object object);

	public String getSchemaName();

	public FatturaElettronicaSemplType getInvoiceSemplDetails(String sdiPrg, int lotId);

	/**
	 * This overload takes a boolean where the other takes an OutputType.
	 */
	public Path saveInvoiceXML(FatturaElettronicaSemplType invoice, Path targetDirectory, boolean readableFn) throws Exception;

	public Path loadInvoiceHTML(FatturaElettronicaSemplType invoice, boolean minFormat) throws Exception;
	
	public FatturaElettronicaSemplType getInvoiceSemplDetails(String fileName);

	public boolean validateInvoice(FatturaElettronicaSemplType obj) throws IOException, SAXException, URISyntaxException;

	public boolean validateInvoice(FatturaElettronicaType obj) throws IOException, SAXException, URISyntaxException;


	public static enum OutputType { XML, XML_READABLE, XML_ORIGINAL; }


}
