/*
 * Converts outgoing FatturaPA documents into PEPPOL UBL and turns received UBL documents back into
 * FatturaPA, hooked into the send and receive flow as an extension. On send, preSend marshals each
 * invoice with JAXB and runs the PA-to-PEPPOL stylesheet picked by document type. It then
 * post-processes the result with InvoiceAdapter, checks it against the compiled validator's SVRL
 * report and swaps the caller's file list for the valid converted files. On receive, postReceive
 * reads the root namespace and supplier endpoint, runs the reverse stylesheet and stamps the
 * wrapper. The Saxon processor, compiler, compiled stylesheets and marshaller are created lazily
 * on first use and then shared by every later call.
 */
package com.pelladex.ftelettronica.data.extensions.peppol;

import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.ILogListener.Level;
import com.pelladex.ftelettronica.data.pub.ILogSupplier;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.AExtensionsWorker;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.FormatoTrasmissioneType;
import com.pelladex.ftelettronica.model.TipoDocumentoType;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.s9api.Location;
import net.sf.saxon.s9api.Message;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XdmDestination;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PeppolExtension implements AExtensionsWorker.IExtension {

	private final ILogSupplier logSupplier;	
	/**
	 * Single Saxon processor behind the compiler, every serializer and the XPath compiler used on
	 * the validation report; created by getProcessor.
	 */
	private Processor processor;
	private XsltCompiler compiler;
	/**
	 * Four conversion stylesheets, one per direction and document kind; each is compiled the first
	 * time its kind is needed and reused afterwards.
	 */
	private XsltExecutable executablePAInvoiceToPeppol;
	private XsltExecutable executablePACreditNoteToPeppol;
	private XsltExecutable executablePeppolToPAInvoice;
	private XsltExecutable executablePeppolToPACreditNote;
	/**
	 * Compiled validation stylesheet whose output is an SVRL report read by validatePeppol.
	 */
	private XsltExecutable peppolValidator;
	private Marshaller marshaller;
	/**
	 * Post-processes the stylesheet output on send, adding the act's PEPPOL scheme and id.
	 */
	private InvoiceAdapter adapter = new InvoiceAdapter();
	
	/**
	 * Each adapter constant is a directory; the getters append adapter.xsl and set the full URL as
	 * system id, so relative includes inside the stylesheet resolve against that directory.
	 */
	public static final String NC_PEPPOL_ADAPTER = "platform:/plugin/com.pelladex.ftelettronica.data.extensions/adapters/government/it/Fattura-PA-1.2.2-to-PEPPOL-BIS-05a-400_UBL-CreditNote-3.0_NoTIER/";
	public static final String FT_PEPPOL_ADAPTER = "platform:/plugin/com.pelladex.ftelettronica.data.extensions/adapters/government/it/Fattura-PA-1.2.2-to-PEPPOL-BIS-05a-400_UBL-Invoice-3.0_NoTIER/";
	public static final String NC_PA_ADAPTER = "platform:/plugin/com.pelladex.ftelettronica.data.extensions/adapters/government/it/PEPPOL-BIS-05a-400_UBL-CreditNote-3-to-Fattura-PA-1.2.2/";
	public static final String FT_PA_ADAPTER = "platform:/plugin/com.pelladex.ftelettronica.data.extensions/adapters/government/it/PEPPOL-BIS-05a-400_UBL-Invoice-3-to-Fattura-PA-1.2.2/";
	public static final String VALIDATOR_XSL = "platform:/plugin/com.pelladex.ftelettronica.data.extensions/xsl/PEPPOL/3.0/AGID-EN16931-UBL.xsl";

	private final InvoiceMgrPreferences prefs;
	
	/**
	 * Construction fails when file sending is disabled, because preSend hands its converted
	 * documents back as files.
	 */
	public PeppolExtension(ILogSupplier logSupplier, InvoiceMgrPreferences prefs) {
		this.logSupplier = logSupplier;	
		this.prefs = prefs;
		if (!prefs.isFsSendEnabled()) {
			logSupplier.fireSysLogEvent("Abilitando PEPPOL è obbligatorio avere l'invio via file", Level.ERROR);
			throw new RuntimeException("Abilitando peppol l'invio via files è obbligatorio");					
		}
	}
	
	public ILogSupplier getLogSupplier() {
		return logSupplier;
	}
	
	@Override
	public boolean preSend(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices, List<Path> files) {
		if (invoices == null || invoices.isEmpty()) {
			logSupplier.fireSysLogEvent("Non sono stati trovati documenti da convertire in formato PEPPOL", Level.VERBOSE);
			return true;
		}
		try {
			
			// Every incoming file is deleted and the list emptied first; from here on the list
			// holds only PEPPOL files written below, and an invoice that fails validation gets no
			// file at all.
			for(Path file : files) {
				Files.delete(file);
			}
			files.clear();
			
			for(ElectronicInvoiceAct act : invoices.keySet()) {
				FatturaElettronicaSndWrapper wrapper = invoices.get(act);
				// Only the first body's TipoDocumento is checked: TD04 selects the credit-note
				// stylesheet, every other type the invoice stylesheet.
				final boolean nc = wrapper.getInnerFt().getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento() == TipoDocumentoType.TD04;
				XsltExecutable executable = getPaToPeppol(nc);
				XsltTransformer transformer = executable.load();
				// The DOM must be namespace aware or the stylesheet's namespaced match patterns
				// would not see the marshalled elements.
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setNamespaceAware(true);
		        Document doc = dbf.newDocumentBuilder().newDocument();
		        getMarshaller().marshal(wrapper.getInnerFt(), doc);
				logSupplier.fireSysLogEvent(MessageFormat.format("Avvio conversione in formato PEPPOL del documento {0}", wrapper.getFileName()), Level.VERBOSE);
		        transformer.setSource(new DOMSource(doc));
				StringWriter sw = new StringWriter();
		        Serializer out = getProcessor().newSerializer(sw);
		        out.setOutputProperty(Serializer.Property.METHOD, "xml");
		        out.setOutputProperty(Serializer.Property.INDENT, "yes");
				transformer.setDestination(out);
				transformer.transform();
				// The adapter receives the raw transformation result and returns the writer that
				// is both validated and written out.
				sw = adapter.toPeppol(sw, nc, act.getPeppolSchema(), act.getPeppolId());
				List<String> errors = validatePeppol(sw);
				if (errors.isEmpty()) {
					// Each document gets its own fresh temp directory, so the wrapper's file name
					// can be kept unchanged even when two documents share a name.
					Path d = Files.createTempDirectory("Peppol");
					Path p = d.resolve(wrapper.getFileName());
					Files.writeString(p, sw.toString());
					files.add(p);
					logSupplier.fireSysLogEvent(MessageFormat.format("Fine conversione in formato PEPPOL del documento {0} con file {1}", wrapper.getFileName(), p.getFileName()), Level.VERBOSE);
				} else {
					// The errors are joined one per line; the same text goes to the operator log
					// and into the wrapper's send error message.
					StringBuilder sb = new StringBuilder();
					for(String s : errors)
						sb.append(s).append("\n");
					logSupplier.fireOpLogEvent(MessageFormat.format("Errore durante la validazione del documento {0} in formato PEPPOL: {1}, verificare l''errore e reinviare il documento", wrapper.getFileName(), sb.toString()), Level.ERROR);										
					wrapper.setSendError(true);
					wrapper.setSendErrorMsg(sb.toString());
				}
			}
		} catch (Exception e) {
			// Any failure empties the invoice map before rethrowing, so none of the batch is
			// reported as sent.
			invoices.clear();
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Errore durante la conversione in formato PEPPOL: {0}, il sistema non etichetterà come inviata alcuna fattura del lotto! Contattare l''assistenza e segnalare l''errore", e.getMessage()), Level.ERROR);
			throw new RuntimeException("Errore durante la conversione in formato PEPPOL", e);
		}
		return true;
	}

	/**
	 * Returns an empty list when the document is valid. Messages emitted by the stylesheet are
	 * collected first, then each non-warning failed-assert from the SVRL report is added.
	 */
	private List<String> validatePeppol(StringWriter sw) throws SaxonApiException, URISyntaxException, IOException {
	    List<String> errors = new ArrayList<>();
		XsltTransformer validator = getPeppolValidator().load();
		validator.setMessageHandler(new Consumer<Message>() {
			@Override
			public void accept(Message msg) {				
				// Message text is prefixed with its line number, or 0 when the message has no
				// location.
				errors.add("ERRORE [" + (msg != null ? Optional.ofNullable(msg.getLocation()).map(Location::getLineNumber).orElse(0) : "?") + "]: " + msg.getStringValue());
			}
		});
		validator.setSource(new StreamSource(new StringReader(sw.toString())));
		XdmDestination destination = new XdmDestination();
		validator.setDestination(destination);
		validator.transform();
		XdmNode svrlDoc = destination.getXdmNode();
		XPathCompiler xpath = getProcessor().newXPathCompiler();
		xpath.declareNamespace("svrl", "http://purl.oclc.org/dsdl/svrl");
		// Every failed-assert anywhere in the report is matched. One flagged warning is skipped,
		// while one flagged fatal, or with no flag, becomes an error entry built from its id,
		// location and svrl:text.
		XdmValue failedAsserts = xpath.evaluate("//svrl:failed-assert", svrlDoc);
		for (XdmItem item : failedAsserts) {
		    XdmNode node = (XdmNode) item;
		    String flag = node.getAttributeValue(new QName("flag"));
		    if ("warning".equalsIgnoreCase(flag))
		    	continue;
		    String id = node.getAttributeValue(new QName("id"));
		    String location = node.getAttributeValue(new QName("location"));
		    XdmValue textNode = xpath.evaluate("string(svrl:text)", node);
		    String msg = textNode.toString().trim();
		    errors.add(MessageFormat.format("Rilevato errore {0} in posizione {1} con testo {2}", id, location, msg));
		}
		return errors;
	}
		
	/**
	 * Builds a JAXB context for FatturaElettronicaType on first call and reuses the marshaller
	 * after that.
	 */
	private Marshaller getMarshaller() throws JAXBException {
		if (marshaller == null) {
			synchronized (this) {			
				JAXBContext jaxbContext = JAXBContext.newInstance(FatturaElettronicaType.class);
				marshaller = jaxbContext.createMarshaller();		
			}
		}
		return marshaller;
	}

	/**
	 * nc true returns the credit-note stylesheet, false the invoice one; each is read from its
	 * adapter directory and compiled at most once per successful load.
	 */
	private XsltExecutable getPaToPeppol(boolean nc) throws URISyntaxException, SaxonApiException, IOException {
		if (nc) {
			if (executablePACreditNoteToPeppol == null) {
				synchronized (this) {
					final URL url = new URI(NC_PEPPOL_ADAPTER + "adapter.xsl").toURL();
					try (InputStream is = url.openStream()) {
						StreamSource xslSource = new StreamSource(is);
						xslSource.setSystemId(url.toString());
						executablePACreditNoteToPeppol = getCompiler().compile(xslSource);
					}
				}
			}
			return executablePACreditNoteToPeppol;
		} else {
			if (executablePAInvoiceToPeppol == null) {
				synchronized (this) {
					final URL url = new URI(FT_PEPPOL_ADAPTER + "adapter.xsl").toURL();
					try (InputStream is = url.openStream()) {
						StreamSource xslSource = new StreamSource(is);
						xslSource.setSystemId(url.toString());
						executablePAInvoiceToPeppol = getCompiler().compile(xslSource);
					}
				}
			}
			return executablePAInvoiceToPeppol;
		}
	}

	/**
	 * Loads and compiles the validation stylesheet from VALIDATOR_XSL on first use.
	 */
	private XsltExecutable getPeppolValidator() throws URISyntaxException, SaxonApiException, IOException {
		if (peppolValidator == null) {
			synchronized (this) {
				final URL url = new URI(VALIDATOR_XSL).toURL();
				try (InputStream is = url.openStream()) {
					StreamSource xslSource = new StreamSource(is);
					xslSource.setSystemId(url.toString());
					peppolValidator = getCompiler().compile(xslSource);
				}
			}
		}
		return peppolValidator;
	}

	/**
	 * Compiler bound to the shared processor; every stylesheet in this class is compiled through
	 * it.
	 */
	private XsltCompiler getCompiler() {
		if (compiler == null) {
			synchronized (this) {			
				compiler = getProcessor().newXsltCompiler();
			}
		}
		return compiler;
	}

	private Processor getProcessor() {
		if (processor == null) {
			synchronized (this) {			
				// Passing false asks Saxon for a processor without licensed-edition features.
				processor = new Processor(false);
			}
		}
		return processor;
	}

	@Override
	public byte[] postReceive(byte[] content, FatturaElettronicaRcvWrapper wrapper) throws Exception {
		if (content == null || content.length == 0) {
			logSupplier.fireSysLogEvent("Nessun contenuto da elaborare in ricezione PEPPOL", Level.VERBOSE);
			return content;
		}
		PeppolType peppolType = checkPeppol(content);
		if (!peppolType.creditNote && !peppolType.invoice) {
			return content;
		}
		// creditNote true picks the CreditNote-to-PA stylesheet; a document matching neither
		// namespace never reaches this point.
		XsltExecutable executable = getPeppolToPa(peppolType.creditNote);
		logSupplier.fireSysLogEvent("Avvio conversione dal formato PEPPOL di un documento ricevuto", Level.VERBOSE);
		XsltTransformer transformer = executable.load();
		try (ByteArrayInputStream xmlStream = new ByteArrayInputStream(content); 
			 ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
			// The source is parsed through a reader with external entities and external DTD
			// loading switched off.
			transformer.setSource(new SAXSource(newReceivedXmlReader(), new InputSource(xmlStream)));
            // processor is already set here, since getPeppolToPa reaches getCompiler, which calls
            // getProcessor.
            Serializer serializer = processor.newSerializer(outputStream);
            transformer.setDestination(serializer);
            transformer.transform();
            logSupplier.fireSysLogEvent("Fine conversione dal formato PEPPOL di un documento ricwevuto", Level.VERBOSE);
            // The wrapper gets a fresh random UUID through updateIdSdi, plus the supplier endpoint
            // found by checkPeppol.
            wrapper.updateIdSdi(UUID.randomUUID().toString());
            wrapper.setPeppolId(peppolType.supplierId);
            wrapper.setPeppolSch(peppolType.supplierScheme);
            return outputStream.toByteArray();
		}
	}

	/**
	 * Fresh namespace-aware SAX reader per call, with external general and parameter entities and
	 * external DTD loading disabled.
	 */
	private XMLReader newReceivedXmlReader() throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return spf.newSAXParser().getXMLReader();
	}

	private XsltExecutable getPeppolToPa(boolean nc) throws URISyntaxException, SaxonApiException, IOException {
		if (nc) {
			if (executablePeppolToPACreditNote == null) {
				synchronized (this) {
					final URL url = new URI(NC_PA_ADAPTER + "adapter.xsl").toURL();
					try (InputStream is = url.openStream()) {
						StreamSource xslSource = new StreamSource(is);
						xslSource.setSystemId(url.toString());
						executablePeppolToPACreditNote = getCompiler().compile(xslSource);
					}
				}
			}
			return executablePeppolToPACreditNote;
		} else {
			if (executablePeppolToPAInvoice == null) {
				synchronized (this) {
					final URL url = new URI(FT_PA_ADAPTER + "adapter.xsl").toURL();
					try (InputStream is = url.openStream()) {
						StreamSource xslSource = new StreamSource(is);
						xslSource.setSystemId(url.toString());
						executablePeppolToPAInvoice = getCompiler().compile(xslSource);
					}
				}
			}
			return executablePeppolToPAInvoice;
		}
	}

	/**
	 * The log line and the all-false result are reached only when parsing or evaluation throws; a
	 * successful parse always returns from inside the try.
	 */
	private PeppolType checkPeppol(final byte[] content) {
		try (ByteArrayInputStream inputStream =new ByteArrayInputStream(content)) {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setNamespaceAware(true);
			// received documents are untrusted: do not resolve external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
	        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	        Document doc = dBuilder.parse(inputStream);
	        XPathFactory xpathFactory = XPathFactory.newInstance();
	        XPath xpath = xpathFactory.newXPath();

	        // The root element's namespace decides the kind: an Invoice-2 root gives invoice true
	        // and creditNote false. The endpoint lookups match by local name, so any prefix works,
	        // and an absent EndpointID yields empty strings, not null.
	        return new PeppolType(
	        	(Boolean) xpath.evaluate("/*[namespace-uri() = 'urn:oasis:names:specification:ubl:schema:xsd:Invoice-2']", doc, XPathConstants.BOOLEAN),
	        	(Boolean) xpath.evaluate("/*[namespace-uri() = 'urn:oasis:names:specification:ubl:schema:xsd:CreditNote-2']", doc, XPathConstants.BOOLEAN),
	        	(String) xpath.evaluate("//*[local-name()='AccountingSupplierParty']//*[local-name()='EndpointID']/@schemeID", doc, XPathConstants.STRING),
	        	(String) xpath.evaluate("//*[local-name()='AccountingSupplierParty']//*[local-name()='EndpointID']/text()", doc, XPathConstants.STRING)
	        );
		} catch (Exception e) {
		}
		logSupplier.fireSysLogEvent("Errore in fase di identificazione tipo documento peppol", Level.VERBOSE);
		return new PeppolType(false, false, null, null);
	}
	
    /**
     * Outcome of checkPeppol: which UBL root was found, plus the supplier endpoint's schemeID and
     * value.
     */
    private static record PeppolType(boolean invoice, boolean creditNote, String supplierScheme, String supplierId) {}

	@Override
	public boolean isSendMail(ElectronicInvoiceAct act) {
		if (prefs.isSmtpEnabled() && act.getFormat() != FormatoTrasmissioneType.PEPP) {			
			return true;
		}
		return false;
	}

	@Override
	public boolean isSendFs(ElectronicInvoiceAct act) {
		// && binds before ||, so this is true for every PEPP act and, when SMTP is off, for every
		// other act too. An act in any other format with SMTP on returns false and goes through
		// isSendMail instead.
		if (!prefs.isSmtpEnabled() && act.getFormat() != FormatoTrasmissioneType.PEPP || act.getFormat() == FormatoTrasmissioneType.PEPP) {						
			return true;
		}
		return false;
	}

}
