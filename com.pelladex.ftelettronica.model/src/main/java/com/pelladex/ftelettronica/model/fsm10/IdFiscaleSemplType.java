/*
 * Maps a tax identifier, a two-character country code plus a code of up to 28 characters, to the
 * JFTESIDFSI table and the IdFiscaleType XML type. Its clone is a plain field copy, which is
 * enough because the fields are a long and two immutable strings.
 */
package com.pelladex.ftelettronica.model.fsm10;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

@Entity
@Table(name="JFTESIDFSI")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdFiscaleType", propOrder = {
    "idPaese",
    "idCodice"
})
public class IdFiscaleSemplType implements Cloneable{

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "FTELEXML")
	@XmlTransient	
	private long id;
	
    @Column(length = 2)
	@XmlElement(name = "IdPaese", required = true)
    protected String idPaese;
    
    @Column(length = 28)
    @XmlElement(name = "IdCodice", required = true)
    protected String idCodice;

    public String getIdPaese() {
        return idPaese;
    }

    public void setIdPaese(String value) {
        this.idPaese = value;
    }

    public String getIdCodice() {
        return idCodice;
    }

    public void setIdCodice(String value) {
        this.idCodice = value;
    }

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

    // Protected, so only this package and subclasses can call it; the copy carries the same id as
    // the original.
    @Override	
protected IdFiscaleSemplType clone()   {

	IdFiscaleSemplType clone= null;
	try {
		clone = (IdFiscaleSemplType) super.clone();
	} catch ( CloneNotSupportedException e) {
		throw new RuntimeException(e);
	}
	
	
	return clone;
}   
}
