<?xml version="1.0" encoding="UTF-8"?>
<!--
  FatturaPA 1.2 -> UBL 2.1 Invoice in the PEPPOL BIS Billing 3.0 profile (first body of the file).
  The credit note adapter imports this stylesheet and sets $doc to CreditNote.
  The buyer's PEPPOL id is set afterwards by InvoiceAdapter; here both parties get
  their Italian VAT number (scheme 0211) or fiscal code (scheme 0210) as electronic address.
-->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xs="http://www.w3.org/2001/XMLSchema"
    xmlns:p="http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2"
    xmlns:cac="urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2"
    xmlns:cbc="urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2"
    exclude-result-prefixes="xs p">

  <xsl:output method="xml" indent="yes"/>

  <xsl:variable name="doc" select="'Invoice'"/>
  <xsl:variable name="typeCode" select="'380'"/>

  <xsl:template match="/p:FatturaElettronica">
    <xsl:variable name="h" select="FatturaElettronicaHeader"/>
    <xsl:variable name="b" select="FatturaElettronicaBody[1]"/>
    <xsl:variable name="d" select="$b/DatiGenerali/DatiGeneraliDocumento"/>
    <xsl:variable name="cur" select="string($d/Divisa)"/>
    <xsl:variable name="lines" select="sum($b/DatiBeniServizi/DettaglioLinee/xs:decimal(PrezzoTotale))"/>
    <xsl:variable name="tax" select="sum($b/DatiBeniServizi/DatiRiepilogo/xs:decimal(Imposta))"/>
    <xsl:variable name="pay" select="$b/DatiPagamento[1]/DettaglioPagamento[1]"/>
    <xsl:element name="{$doc}" namespace="urn:oasis:names:specification:ubl:schema:xsd:{$doc}-2">
      <xsl:namespace name="cac" select="'urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2'"/>
      <xsl:namespace name="cbc" select="'urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2'"/>
      <cbc:CustomizationID>urn:cen.eu:en16931:2017#compliant#urn:fdc:peppol.eu:2017:poacc:billing:3.0</cbc:CustomizationID>
      <cbc:ProfileID>urn:fdc:peppol.eu:2017:poacc:billing:01:1.0</cbc:ProfileID>
      <cbc:ID><xsl:value-of select="$d/Numero"/></cbc:ID>
      <cbc:IssueDate><xsl:value-of select="$d/Data"/></cbc:IssueDate>
      <xsl:if test="$doc = 'Invoice' and $pay/DataScadenzaPagamento">
        <cbc:DueDate><xsl:value-of select="$pay/DataScadenzaPagamento"/></cbc:DueDate>
      </xsl:if>
      <xsl:element name="cbc:{$doc}TypeCode"><xsl:value-of select="$typeCode"/></xsl:element>
      <xsl:for-each select="$d/Causale">
        <cbc:Note><xsl:value-of select="."/></cbc:Note>
      </xsl:for-each>
      <cbc:DocumentCurrencyCode><xsl:value-of select="$cur"/></cbc:DocumentCurrencyCode>
      <cac:AccountingSupplierParty>
        <xsl:apply-templates select="$h/CedentePrestatore"/>
      </cac:AccountingSupplierParty>
      <cac:AccountingCustomerParty>
        <xsl:apply-templates select="$h/CessionarioCommittente"/>
      </cac:AccountingCustomerParty>
      <xsl:if test="$pay">
        <cac:PaymentMeans>
          <cbc:PaymentMeansCode><xsl:value-of select="
            if ($pay/ModalitaPagamento = 'MP01') then '10'
            else if ($pay/ModalitaPagamento = 'MP02') then '20'
            else if ($pay/ModalitaPagamento = 'MP08') then '48'
            else if ($pay/ModalitaPagamento = 'MP19') then '59'
            else '30'"/></cbc:PaymentMeansCode>
          <xsl:if test="$doc = 'CreditNote' and $pay/DataScadenzaPagamento">
            <cbc:PaymentDueDate><xsl:value-of select="$pay/DataScadenzaPagamento"/></cbc:PaymentDueDate>
          </xsl:if>
          <xsl:if test="$pay/IBAN">
            <cac:PayeeFinancialAccount>
              <cbc:ID><xsl:value-of select="$pay/IBAN"/></cbc:ID>
              <xsl:if test="$pay/IstitutoFinanziario">
                <cbc:Name><xsl:value-of select="$pay/IstitutoFinanziario"/></cbc:Name>
              </xsl:if>
            </cac:PayeeFinancialAccount>
          </xsl:if>
        </cac:PaymentMeans>
      </xsl:if>
      <cac:TaxTotal>
        <cbc:TaxAmount currencyID="{$cur}"><xsl:value-of select="format-number($tax, '0.00')"/></cbc:TaxAmount>
        <xsl:for-each select="$b/DatiBeniServizi/DatiRiepilogo">
          <cac:TaxSubtotal>
            <cbc:TaxableAmount currencyID="{$cur}"><xsl:value-of select="ImponibileImporto"/></cbc:TaxableAmount>
            <cbc:TaxAmount currencyID="{$cur}"><xsl:value-of select="Imposta"/></cbc:TaxAmount>
            <xsl:call-template name="category">
              <xsl:with-param name="name" select="'cac:TaxCategory'"/>
            </xsl:call-template>
          </cac:TaxSubtotal>
        </xsl:for-each>
      </cac:TaxTotal>
      <cac:LegalMonetaryTotal>
        <cbc:LineExtensionAmount currencyID="{$cur}"><xsl:value-of select="format-number($lines, '0.00')"/></cbc:LineExtensionAmount>
        <cbc:TaxExclusiveAmount currencyID="{$cur}"><xsl:value-of select="format-number($lines, '0.00')"/></cbc:TaxExclusiveAmount>
        <cbc:TaxInclusiveAmount currencyID="{$cur}"><xsl:value-of select="format-number($lines + $tax, '0.00')"/></cbc:TaxInclusiveAmount>
        <xsl:if test="$d/Arrotondamento">
          <cbc:PayableRoundingAmount currencyID="{$cur}"><xsl:value-of select="$d/Arrotondamento"/></cbc:PayableRoundingAmount>
        </xsl:if>
        <cbc:PayableAmount currencyID="{$cur}"><xsl:value-of select="
          if ($d/ImportoTotaleDocumento) then $d/ImportoTotaleDocumento else format-number($lines + $tax, '0.00')"/></cbc:PayableAmount>
      </cac:LegalMonetaryTotal>
      <xsl:for-each select="$b/DatiBeniServizi/DettaglioLinee">
        <xsl:element name="cac:{$doc}Line">
          <cbc:ID><xsl:value-of select="NumeroLinea"/></cbc:ID>
          <xsl:element name="cbc:{if ($doc = 'Invoice') then 'Invoiced' else 'Credited'}Quantity">
            <xsl:attribute name="unitCode">C62</xsl:attribute>
            <xsl:value-of select="if (Quantita) then Quantita else '1.00'"/>
          </xsl:element>
          <cbc:LineExtensionAmount currencyID="{$cur}"><xsl:value-of select="PrezzoTotale"/></cbc:LineExtensionAmount>
          <cac:Item>
            <cbc:Name><xsl:value-of select="Descrizione"/></cbc:Name>
            <xsl:call-template name="category">
              <xsl:with-param name="name" select="'cac:ClassifiedTaxCategory'"/>
            </xsl:call-template>
          </cac:Item>
          <cac:Price>
            <cbc:PriceAmount currencyID="{$cur}"><xsl:value-of select="PrezzoUnitario"/></cbc:PriceAmount>
          </cac:Price>
        </xsl:element>
      </xsl:for-each>
    </xsl:element>
  </xsl:template>

  <!-- a party of the FatturaPA header as UBL Party -->
  <xsl:template match="CedentePrestatore | CessionarioCommittente">
    <xsl:variable name="a" select="DatiAnagrafici"/>
    <xsl:variable name="vat" select="if ($a/IdFiscaleIVA) then concat($a/IdFiscaleIVA/IdPaese, $a/IdFiscaleIVA/IdCodice) else ''"/>
    <xsl:variable name="name" select="if ($a/Anagrafica/Denominazione) then string($a/Anagrafica/Denominazione)
                                      else concat($a/Anagrafica/Nome, ' ', $a/Anagrafica/Cognome)"/>
    <cac:Party>
      <cbc:EndpointID schemeID="{if ($vat) then '0211' else '0210'}"><xsl:value-of select="if ($vat) then $vat else $a/CodiceFiscale"/></cbc:EndpointID>
      <cac:PartyIdentification>
        <cbc:ID schemeID="{if ($vat) then '0211' else '0210'}"><xsl:value-of select="if ($vat) then $vat else $a/CodiceFiscale"/></cbc:ID>
      </cac:PartyIdentification>
      <cac:PartyName>
        <cbc:Name><xsl:value-of select="$name"/></cbc:Name>
      </cac:PartyName>
      <cac:PostalAddress>
        <cbc:StreetName><xsl:value-of select="string-join((Sede/Indirizzo, Sede/NumeroCivico), ' ')"/></cbc:StreetName>
        <cbc:CityName><xsl:value-of select="Sede/Comune"/></cbc:CityName>
        <cbc:PostalZone><xsl:value-of select="Sede/CAP"/></cbc:PostalZone>
        <xsl:if test="Sede/Provincia">
          <cbc:CountrySubentity><xsl:value-of select="Sede/Provincia"/></cbc:CountrySubentity>
        </xsl:if>
        <cac:Country>
          <cbc:IdentificationCode><xsl:value-of select="Sede/Nazione"/></cbc:IdentificationCode>
        </cac:Country>
      </cac:PostalAddress>
      <xsl:if test="$vat">
        <cac:PartyTaxScheme>
          <cbc:CompanyID><xsl:value-of select="$vat"/></cbc:CompanyID>
          <cac:TaxScheme>
            <cbc:ID>VAT</cbc:ID>
          </cac:TaxScheme>
        </cac:PartyTaxScheme>
      </xsl:if>
      <cac:PartyLegalEntity>
        <cbc:RegistrationName><xsl:value-of select="$name"/></cbc:RegistrationName>
      </cac:PartyLegalEntity>
    </cac:Party>
  </xsl:template>

  <!-- VAT category of a line or summary: S with its rate, otherwise the category of its Natura,
       whose code is kept as exemption reason of the summary -->
  <xsl:template name="category">
    <xsl:param name="name"/>
    <xsl:variable name="n" select="string(Natura)"/>
    <xsl:variable name="id" select="
        if (xs:decimal(AliquotaIVA) gt 0) then 'S'
        else if (starts-with($n, 'N2') or $n = 'N1') then 'O'
        else if ($n = 'N3.1') then 'G'
        else if ($n = 'N3.2') then 'K'
        else if (starts-with($n, 'N6')) then 'AE'
        else 'E'"/>
    <xsl:element name="{$name}">
      <cbc:ID><xsl:value-of select="$id"/></cbc:ID>
      <xsl:if test="$id != 'O'">
        <cbc:Percent><xsl:value-of select="AliquotaIVA"/></cbc:Percent>
      </xsl:if>
      <xsl:if test="$n and $name = 'cac:TaxCategory'">
        <cbc:TaxExemptionReason><xsl:value-of select="$n"/></cbc:TaxExemptionReason>
      </xsl:if>
      <cac:TaxScheme>
        <cbc:ID>VAT</cbc:ID>
      </cac:TaxScheme>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
