/*
 * JAXB registry offering a no-argument factory method for the mapped types of the simplified
 * invoice model, plus the declaration of its root element. Each create method returns a fresh,
 * empty instance with no fields set; JAXB can use the registry when a context is built from this
 * package or this class.
 */
package com.pelladex.ftelettronica.model.fsm10;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Namespace and local name match the XmlRootElement on FatturaElettronicaSemplType, so both
     * describe the same root element.
     */
    private final static QName _FatturaElettronicaSemplificata_QNAME = new QName("http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.0", "FatturaElettronicaSemplificata");

    public ObjectFactory() {
    }

    /**
     * Method names follow the schema type names, without the Sempl suffix of the classes they
     * create.
     */
    public FatturaElettronicaSemplType createFatturaElettronicaType() {
        return new FatturaElettronicaSemplType();
    }

    public FatturaElettronicaHeaderSemplType createFatturaElettronicaHeaderType() {
        return new FatturaElettronicaHeaderSemplType();
    }


    public FatturaElettronicaBodySemplType createFatturaElettronicaBodyType() {
        return new FatturaElettronicaBodySemplType();
    }
    
    public DatiTrasmissioneSemplType createDatiTrasmissioneType() {
        return new DatiTrasmissioneSemplType();
    }

    public IdFiscaleSemplType createIdFiscaleType() {
        return new IdFiscaleSemplType();
    }

    public DatiGeneraliSemplType createDatiGeneraliType() {
        return new DatiGeneraliSemplType();
    }

    public DatiGeneraliDocumentoSemplType createDatiGeneraliDocumentoType() {
        return new DatiGeneraliDocumentoSemplType();
    }

    public DatiFatturaRettificataSemplType createDatiFatturaRettificataType() {
        return new DatiFatturaRettificataSemplType();
    }

    public IndirizzoSemplType createIndirizzoType() {
        return new IndirizzoSemplType();
    }
    
    public CedentePrestatoreSemplType createCedentePrestatoreType() {
        return new CedentePrestatoreSemplType();
    }

    public IscrizioneREASemplType createIscrizioneREAType() {
        return new IscrizioneREASemplType();
    }

    public RappresentanteFiscaleSemplType createRappresentanteFiscaleType() {
        return new RappresentanteFiscaleSemplType();
    }


    public CessionarioCommittenteSemplType createCessionarioCommittenteType() {
        return new CessionarioCommittenteSemplType();
    }

    public IdentificativiFiscaliSemplType createIdentificativiFiscaliType() {
        return new IdentificativiFiscaliSemplType();
    }

    public AltriDatiIdentificativiSemplType createAltriDatiIdentificativiType() {
        return new AltriDatiIdentificativiSemplType();
    }


    public DatiBeniServiziSemplType createDatiBeniServiziType() {
        return new DatiBeniServiziSemplType();
    }

    public DatiIVASemplType createDatiIVAType() {
        return new DatiIVASemplType();
    }

    public AllegatiSemplType createAllegatiType() {
        return new AllegatiSemplType();
    }


    /**
     * Wraps an invoice in a JAXBElement carrying the root QName so it can be marshalled as the
     * root element; the null scope makes it a global declaration rather than one local to another
     * type.
     */
    @XmlElementDecl(namespace = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.0", name = "FatturaElettronicaSemplificata")
    public JAXBElement<FatturaElettronicaSemplType> createFatturaElettronicaSemplificata(FatturaElettronicaSemplType value) {
        return new JAXBElement<FatturaElettronicaSemplType>(_FatturaElettronicaSemplificata_QNAME, FatturaElettronicaSemplType.class, null, value);
    }

}
