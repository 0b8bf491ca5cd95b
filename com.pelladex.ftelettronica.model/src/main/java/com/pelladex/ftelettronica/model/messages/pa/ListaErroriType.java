package com.pelladex.ftelettronica.model.messages.pa;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Classe Java per ListaErrori_Type complex type.
 * <p>
 * Lista degli errori di una notifica di scarto.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListaErrori_Type", namespace = "http://www.fatturapa.gov.it/sdi/messaggi/v1.0", propOrder = {
    "errore"
})
public class ListaErroriType {

    // There is no setter; callers change the errors through the list returned by getErrore. An
    // empty list writes no Errore element at all, even though the element is required.
    @XmlElement(name = "Errore", required = true)
    protected List<ErroreType> errore;

    /**
     * Recupera il valore della proprietà errore.
     * <p>
     * La lista restituita è quella effettiva (non una copia): le modifiche
     * sono riflesse nell'oggetto JAXB. La lista viene creata vuota se assente.
     *
     * @return lista di {@link ErroreType }
     */
    public List<ErroreType> getErrore() {
        if (errore == null) {
            errore = new ArrayList<>();
        }
        return this.errore;
    }

}
