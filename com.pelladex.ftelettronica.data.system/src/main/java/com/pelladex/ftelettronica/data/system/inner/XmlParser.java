/*
 * Turns a flat list of tag, value and type-code rows into an invoice object, and writes invoice
 * objects out as HTML, as XML files, or as input for schema checks. createFiles first picks the
 * version string with findFormat and builds a root element with buildHeader. It then feeds each
 * row to addBody, whose cursors in InnerDocument decide where each new element is attached, and
 * finally unmarshals the finished DOM through the JAXB context. toHtml and toXml marshal either
 * the ordinary or the simplified model, through a cached XSLT Transformer or straight to a file,
 * and delete their output file if anything fails. validateInvoice marshals to memory and checks
 * the bytes against a bundled XSD, turning a parse error into a more readable SAXParseException.
 */
package com.pelladex.ftelettronica.data.system.inner;

import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.ElectronicInvoiceTmpData;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaSemplType;
import com.pelladex.ftelettronica.video.data.IDataProvider;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.util.JAXBSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Keeps one JAXB context per invoice model, plus a DocumentBuilder and a transformer cache that
 * all calls on the instance share.
 */
public class XmlParser {

    private final DocumentBuilder builder;
    /**
     * Tag whose row value becomes the root's versione attribute.
     */
    private static final String FORMAT_TAG = "FormatoTrasmissione";
    private final JAXBContext jaxbContext;
    private final JAXBContext simpleJaxbContext;
    /**
     * Compiled stylesheets keyed by MIN_FORMAT, STD_FORMAT or SIMPLE_FORMAT, filled lazily by
     * getTransformer.
     */
    private Map<Integer, Transformer> transformers = new HashMap<>();
    /**
     * ISO_DATE prints a plain date as year-month-day, which toXml puts into readable file names.
     */
    private DateTimeFormatter dateFormat = DateTimeFormatter.ISO_DATE;
    /**
     * Cache keys and selectors for the three stylesheets; they are not invoice version codes.
     */
    private static final int MIN_FORMAT = 0;
    private static final int STD_FORMAT = 1;
    private static final int SIMPLE_FORMAT = 2;

    /**
     * Each JAXB context only knows its own root class, so ordinary and simplified invoices must go
     * through separate contexts.
     */
    public XmlParser() throws ParserConfigurationException, JAXBException {
        jaxbContext = JAXBContext.newInstance(FatturaElettronicaType.class);
        simpleJaxbContext = JAXBContext.newInstance(FatturaElettronicaSemplType.class);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // A default factory gives a builder that is not namespace-aware, and createElement in
        // buildHeader relies on that.
        builder = dbf.newDocumentBuilder();
    }

    /**
     * Row order matters, because addBody attaches each element relative to the elements added
     * before it.
     */
    public FatturaElettronicaType createFiles(final ElectronicInvoiceAct eInv) throws JAXBException {
        String format = findFormat(eInv.getTmpData());
        InnerDocument actDoc = buildHeader(format);
        for (ElectronicInvoiceTmpData data : eInv.getTmpData()) {
            addBody(
                    actDoc,
                    data.getTag(),
                    data.getDat(),
                    data.getTip()
                    );
        }
        // Unmarshalling from the DOM node itself avoids a round trip through text.
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        return unmarshaller.unmarshal(actDoc.doc, FatturaElettronicaType.class).getValue();
    }

    private String findFormat(final List<ElectronicInvoiceTmpData> tmpData) {
        // reduce keeps the last matching value; with no FormatoTrasmissione row it falls back to
        // "FPR12". For example, rows with values "FPR12" and then "FPA12" give "FPA12".
        return tmpData.stream().filter(data -> FORMAT_TAG.equals(data.getTag())).map(data->data.getDat()).reduce("FPR12", (prev, next) -> next);
    }

    private InnerDocument buildHeader(final String type) {
        // Each call starts a new Document, so a single InnerDocument serves one invoice only.
        InnerDocument iDoc = new InnerDocument(builder.newDocument());
        // The prefixed name is a literal qualified name, and the xmlns attributes below declare
        // the prefixes as plain attributes.
        Element rootElement = iDoc.doc.createElement("p:FatturaElettronica");
        // Adds standalone="yes" to the declaration if the DOM is ever serialised.
        iDoc.doc.setXmlStandalone(true);

        iDoc.doc.appendChild(rootElement);

        Attr attr = iDoc.doc.createAttribute("versione");
        // set value to attribute
        attr.setValue(type);
        // The version found by findFormat is written here as versione, while the schemaLocation
        // below always names the ordinary 1.2 schema.
        rootElement.setAttributeNode(attr);

        attr = iDoc.doc.createAttribute("xmlns:xsi");
        // set value to attribute
        attr.setValue("http://www.w3.org/2001/XMLSchema-instance");
        rootElement.setAttributeNode(attr);

        attr = iDoc.doc.createAttribute("xmlns:p");
        // set value to attribute
        attr.setValue("http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2");
        rootElement.setAttributeNode(attr);

        attr = iDoc.doc.createAttribute("xmlns:ds");
        // set value to attribute
        attr.setValue("http://www.w3.org/2000/09/xmldsig#");
        rootElement.setAttributeNode(attr);

        attr = iDoc.doc.createAttribute("xsi:schemaLocation");
        // set value to attribute
        attr.setValue("http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2 fatturaordinaria_v1.2.xsd");
        rootElement.setAttributeNode(attr);

        // Every cursor starts at the root, so the first row attaches under the root whatever its
        // type code.
        iDoc.preelementE = rootElement;
        iDoc.preelementR = rootElement;
        iDoc.preroot = rootElement;
        iDoc.priroot = rootElement;
        iDoc.preelementR1 = rootElement;

        return iDoc;
    }

    // The type code decides under which previously added element the new one is attached
    public void addBody(final InnerDocument iDoc, final String tag, final String value, final String type) {

        // An unknown type code creates this element but never attaches it, so the row is silently
        // dropped. A null type throws NullPointerException from the switch.
        Element newelement = iDoc.doc.createElement(tag);
        switch (type) {
            // Starts a top-level block under priroot, which no case ever moves, so it always stays
            // the root. The value is ignored and every other cursor moves to the new block.
            case "":
                iDoc.priroot.appendChild(newelement);
                iDoc.preelementE = newelement;
                iDoc.preelementR = newelement;
                iDoc.preelementR1= newelement;
                iDoc.preroot = newelement;
                break;
            // Opens a section inside the last top-level block. Text is added only for a non-empty
            // value. For example, rows A "", B "/", C "T" "x" give root>A>B>C with text x.
            case "/":
                iDoc.preroot.appendChild(newelement);
                iDoc.preelementE = newelement;
                iDoc.preelementR1 = newelement;
                iDoc.preelementR = newelement;
                if (!value.isEmpty()) {
                    newelement.appendChild(iDoc.doc.createTextNode(value));
                }
                break;
            // A text leaf under the most recent element; no cursor moves, so several "T" rows in a
            // row become siblings.
            case "T":
                newelement.appendChild(iDoc.doc.createTextNode(value));
                iDoc.preelementE.appendChild(newelement);
                break;
            // Opens a container under the current section (preelementR1). Leaves go under it, but
            // R1 stays put, so a following "R" becomes a sibling, not a child.
            case "R":
                iDoc.preelementR1.appendChild(newelement);
                iDoc.preelementE = newelement;
                iDoc.preelementR = newelement;
                break;
            // A text element under the current container. It becomes preelementE, so later "T"
            // rows nest inside it.
            case "E":
                newelement.appendChild(iDoc.doc.createTextNode(value));
                iDoc.preelementR.appendChild(newelement);
                iDoc.preelementE = newelement;
                break;
            // Works like "R" but also carries text.
            case "X":
                iDoc.preelementR1.appendChild(newelement);
                iDoc.preelementE = newelement;
                iDoc.preelementR = newelement;
                newelement.appendChild(iDoc.doc.createTextNode(value));
                break;
        }
    }

    /**
     * Holds the document being built and the cursors that addBody reads and moves. priroot is the
     * root, preroot is the latest top-level block, and preelementR1, preelementR and preelementE
     * are the section, container and last element.
     */
    private class InnerDocument {

        private final Document doc;
        private Element preelementR = null;
        private Element preelementE = null;
        private Element preroot = null;
        private Element priroot = null;
        private Element preelementR1 = null;

        InnerDocument(final Document doc) {
            this.doc = doc;
        }
    }

    /**
     * Returns a temporary HTML file that the caller then owns and must delete. minFormat chooses
     * the MIN_FORMAT stylesheet over the STD_FORMAT one.
     */
    public Path toHtml(final FatturaElettronicaType fattura, final boolean minFormat) throws Exception {
        Path tmpFile = null;
        try {
            tmpFile = Files.createTempFile("doc", ".html");
            Marshaller marshaller = jaxbContext.createMarshaller();
            StreamResult sr;
            // JAXBSource feeds the marshalled invoice to the stylesheet as a SAX source, so no
            // intermediate XML text is produced.
            getTransformer(minFormat ? MIN_FORMAT : STD_FORMAT).transform(new JAXBSource(marshaller, fattura), 
                    sr = new StreamResult(tmpFile.toFile()));
            // A StreamResult built from a File has neither stream nor writer set, so these closes
            // only matter if a stream or writer was set.
            if (sr.getOutputStream() != null) {
                sr.getOutputStream().close();
            }
            if (sr.getWriter() != null) {
                sr.getWriter().close();
            }
            
            return tmpFile;
        } catch (Exception e) {
            // A failure removes the half-written temp file before the exception is rethrown
            // unchanged.
            if (tmpFile != null) {
                Files.deleteIfExists(tmpFile);
            }
            throw e;
        }
    }
    
    /**
     * Same flow as the other toHtml, but with the simplified context and stylesheet.
     */
    public Path toHtml(final FatturaElettronicaSemplType fattura) throws Exception {
        Path tmpFile = null;
        try {
            tmpFile = Files.createTempFile("doc", ".html");
            Marshaller marshaller = simpleJaxbContext.createMarshaller();
            StreamResult sr;
            getTransformer(SIMPLE_FORMAT).transform(new JAXBSource(marshaller, fattura), 
                    sr = new StreamResult(tmpFile.toFile()));
            if (sr.getOutputStream() != null) {
                sr.getOutputStream().close();
            }
            if (sr.getWriter() != null) {
                sr.getWriter().close();
            }
            
            return tmpFile;
        } catch (Exception e) {
            if (tmpFile != null) {
                Files.deleteIfExists(tmpFile);
            }
            throw e;
        }
    }
    
    public Path toXml(
            final FatturaElettronicaType fattura, 
            final Path savePath, final IDataProvider.OutputType outType) throws Exception {
        Path xmlFile = null;
        try {
            // A ".p7m" suffix is cut off. For example "X_1.xml.p7m" becomes "X_1.xml", and with
            // lot number 3 it becomes "3_X_1.xml".
            String fn = fattura.getIdentFileSDI();
            if (fn.endsWith(".p7m")) {
                fn = fn.substring(0, fn.length() - 4);
            }
            if (fattura.getIdentLottoFt() > 0) {
                fn = fattura.getIdentLottoFt() + "_" + fn;
            }
            // A readable name ignores fn and takes the issuer name, the date and the number of the
            // first body only.
            if (outType == IDataProvider.OutputType.XML_READABLE) {
                String denominazione = Optional.ofNullable(fattura.getFatturaElettronicaHeader().getCedentePrestatore()
                        .getDatiAnagrafici().getAnagrafica().getDenominazione()).orElse("");
                String cognome = Optional.ofNullable(fattura.getFatturaElettronicaHeader().getCedentePrestatore()
                        .getDatiAnagrafici().getAnagrafica().getCognome()).orElse("");
                String nome = Optional.ofNullable(fattura.getFatturaElettronicaHeader().getCedentePrestatore()
                        .getDatiAnagrafici().getAnagrafica().getNome()).orElse("");
                // When denominazione is empty, surname and name are joined with a space, which
                // gives " " when both are missing.
                String name = denominazione.isEmpty() ? cognome + " " + nome : denominazione;
                if (name.length() > 10) {
                    // Cut to 10 characters, so "Alpha Beta Gamma" becomes "Alpha Beta".
                    name = name.substring(0, 10);
                }
                xmlFile = savePath.resolve((name + "_" +
                        dateFormat.format(fattura.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getData())
                        + "_" + fattura.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getNumero()
                        + ".xml").replaceAll("[\\\\/:*?\"<>|]", "-"));
            } else{
                if (outType == IDataProvider.OutputType.XML_ORIGINAL) {
                    xmlFile = savePath.resolve(fn);
                } else {
                    // Without an SDI identifier, the internal id keeps the names of unsent
                    // invoices apart.
                    if (fattura.getIdentificativoSDI() != null && !fattura.getIdentificativoSDI().isEmpty()) {
                        xmlFile = savePath.resolve("IdSdi" + fattura.getIdentificativoSDI() + "_" + fn );
                    } else {
                        xmlFile = savePath.resolve("IdInterno" + fattura.getId() + "_" + fn );
                    }
                }
            }
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.marshal(fattura, xmlFile.toFile());
            return xmlFile;
        } catch (Exception e) {
            // Deletes whatever sits at the target path when marshalling fails.
            if (xmlFile != null) {
                Files.deleteIfExists(xmlFile);
            }
            throw e;
        }
    }

    private Transformer getTransformer(final int format) throws IOException, TransformerConfigurationException, URISyntaxException {
        // A stylesheet is compiled once per format and the same Transformer is returned on every
        // later call with that key.
        if (transformers.containsKey(format)) {
            return transformers.get(format);
        }
        String file = "";
        // Only the three format constants reach here; any other value would leave file empty and
        // point at the plugin root.
        switch(format) {
            case MIN_FORMAT:
                file = "/xslt/fattura_ministeriale1.2.3.xsl";
                break;
            case STD_FORMAT:
                file = "/xslt/fattura.xsl";
                break;
            case SIMPLE_FORMAT:
                file = "/xslt/fatturasemplificata_v1.0.xsl";
                break;
        }
        synchronized (this) {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            // The stylesheet is read from this bundle through a platform plugin URL.
            URL url = new URI("platform:/plugin/com.pelladex.ftelettronica.data.system" + file).toURL();
            try (InputStream is = url.openStream()) {
                Transformer t = tFactory.newTransformer(new StreamSource(is));
                t.setOutputProperty(OutputKeys.METHOD, "xml");
                t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                t.setOutputProperty(OutputKeys.INDENT, "no");
                // These properties are set after compilation and apply to every use of the cached
                // instance.
                t.setOutputProperty(OutputKeys.STANDALONE, "yes");
                transformers.put(format, t);
                return t;
            }
        }
    }

    /**
     * Simplified-model version of toXml: the lot prefix and the option to keep the original name
     * are absent, and readableFn picks between the readable and the identifier naming.
     */
    public Path toXml(final FatturaElettronicaSemplType fattura, final Path savePath, final boolean readableFn) throws Exception {
        Path xmlFile = null;
        try {
            String fn = fattura.getIdentFileSDI();
            if (fn.endsWith(".p7m")) {
                fn = fn.substring(0, fn.length() - 4);
            }
            // Same naming as the ordinary toXml, but the issuer fields sit directly on
            // CedentePrestatore.
            if (readableFn) {
                String denominazione = Optional.ofNullable(fattura.getFatturaElettronicaHeader().getCedentePrestatore()
                        .getDenominazione()).orElse("");
                String cognome = Optional.ofNullable(fattura.getFatturaElettronicaHeader().getCedentePrestatore()
                        .getCognome()).orElse("");
                String nome = Optional.ofNullable(fattura.getFatturaElettronicaHeader().getCedentePrestatore()
                        .getNome()).orElse("");
                String name = denominazione.isEmpty() ? cognome + " " + nome : denominazione;
                if (name.length() > 10) {
                    name = name.substring(0, 10);
                }
                xmlFile = savePath.resolve((name + "_" +
                        dateFormat.format(fattura.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getData())
                        + "_" + fattura.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getNumero()
                        + ".xml").replaceAll("[\\\\/:*?\"<>|]", "-"));
            } else{
                if (fattura.getIdentificativoSDI() != null && !fattura.getIdentificativoSDI().isEmpty()) {
                    xmlFile = savePath.resolve("IdSdi" + fattura.getIdentificativoSDI() + "_" + fn );
                } else {
                    xmlFile = savePath.resolve("IdInterno" + fattura.getId() + "_" + fn );
                }
            }
            Marshaller marshaller = simpleJaxbContext.createMarshaller();
            marshaller.marshal(fattura, xmlFile.toFile());
            return xmlFile;
        } catch (Exception e) {
            if (xmlFile != null) {
                Files.deleteIfExists(xmlFile);
            }
            throw e;
        }
    }

    /**
     * Returns true on success; an invalid document comes back as a SAXException, not as false.
     */
    public boolean validateInvoice(final FatturaElettronicaType fattura)
            throws SAXException, IOException, URISyntaxException {
        try {
            try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                Marshaller marshaller = jaxbContext.createMarshaller();
                marshaller.marshal(fattura, stream);
                return validate(stream, false);
            }
        } catch (JAXBException e) {
            // Marshalling failures are rethrown unchecked, so callers only declare the validation
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    private boolean validate(final ByteArrayOutputStream stream, final boolean sempl) throws SAXException, IOException, URISyntaxException {
        SchemaFactory factory =
                SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        // The factory and schema are rebuilt on each call, so each validation reloads the XSD.
        Schema schema = factory.newSchema(getSchema(sempl));
        Validator validator = schema.newValidator();

        try {
            validator.validate(new StreamSource(new ByteArrayInputStream(stream.toByteArray())));
            return true;
        } catch (SAXParseException e) {
            // getErrorByLine always throws, so the lookup of the current node below only runs when
            // the error has no positive line number.
            if (e.getLineNumber() > 0) {
                getErrorByLine(stream.toByteArray(), e.getLineNumber(), e.getColumnNumber(), e);
            }
            Node node = null;
            try {
                // Asks the validator for the element it was on; a validator that does not know
                // this property throws, and then the original error is rethrown.
                node = (Node) validator.getProperty("http://apache.org/xml/properties/dom/current-element-node");
            } catch (SAXException se) {
                throw e;
            }
            if (node == null) {
                throw e;
            }
            // Wraps the error with the element name while keeping the original location and cause.
            throw new SAXParseException(MessageFormat.format("Elemento in errore:\t{0}\nMessaggio di errore:\t{1}",
                    node.getNodeName(), e.getMessage()),
                    e.getPublicId(), e.getSystemId(),
                    e.getLineNumber(), e.getColumnNumber(), e);
        }
    }

    private void getErrorByLine(byte[] byteArray, int lineNumber, int columnNumber, SAXParseException e) throws SAXParseException {
        // Only single-line output can be searched by column; otherwise it throws at once.
        if (lineNumber != 1) {
            throw new SAXParseException("Impossibile verificare errori su files con più righe",
                    e.getPublicId(), e.getSystemId(),
                    e.getLineNumber(), e.getColumnNumber(), e);
        }
        StringBuilder sb = new StringBuilder();
        // Walks back from the column to the previous '>' and forward to the next '<' to recover
        // the text around the error. For example, in "<a>xy</a>" column 5 gives "xy".
        for (int i = columnNumber; i > 0; i--) {
            // Each byte is cast to a char, so a multi-byte UTF-8 character appears as several
            // separate characters.
            char c = (char) byteArray[i-1];
            if (c == '>') {
                break;
            }
            sb.insert(0, c);
        }
        for (int i = columnNumber; i < byteArray.length; i++) {
            char c = (char) byteArray[i];
            if (c == '<') {
                break;
            }
            sb.append(c);
        }
        throw new SAXParseException(MessageFormat.format("Rilevato errore {0} per la stringa {1}",
                e.getMessage(), sb),
                e.getPublicId(), e.getSystemId(),
                e.getLineNumber(), e.getColumnNumber(), e);
    }

    private StreamSource getSchema(final boolean sempl) throws IOException, URISyntaxException {
        // Selects the simplified or the ordinary schema from the bundle according to sempl.
        URL u = new URI("platform:/plugin/com.pelladex.ftelettronica.data.system/xsd/" + 
                (sempl ? "Schema_VFSM10.xsd" : "Schema_VFPR12.xsd")).toURL();
        // Passing the URL as system id lets the schema factory resolve relative imports from the
        // same folder.
        return new StreamSource(u.toExternalForm());
    }

    /**
     * Same as the ordinary validateInvoice, but marshals through the simplified context and checks
     * against the simplified schema.
     */
    public boolean validateInvoice(final FatturaElettronicaSemplType fattura)
            throws SAXException, IOException, URISyntaxException {
        try {
            try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                Marshaller marshaller = simpleJaxbContext.createMarshaller();
                marshaller.marshal(fattura, stream);
                return validate(stream, true);
            }
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
    }
}
