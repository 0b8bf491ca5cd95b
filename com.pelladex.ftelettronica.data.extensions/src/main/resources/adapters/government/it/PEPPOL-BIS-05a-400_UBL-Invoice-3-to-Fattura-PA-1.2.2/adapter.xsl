<?xml version="1.0" encoding="UTF-8"?>
<!--
  UBL 2.1 Invoice or CreditNote (PEPPOL BIS Billing 3.0) -> FatturaPA 1.2 (FPR12) with one body,
  as the system stores a received invoice. Document allowances and charges become lines, so that
  the lines add up to the VAT summaries. The credit note adapter imports this stylesheet.
-->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xs="http://www.w3.org/2001/XMLSchema"
    xmlns:p="http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2"
    xmlns:cac="urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2"
    xmlns:cbc="urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2"
    xmlns:f="urn:com:pelladex:ftelettronica:peppol"
    exclude-result-prefixes="xs cac cbc f">

  <xsl:output method="xml" indent="yes"/>

  <xsl:template match="/*">
    <xsl:variable name="cur" select="string(cbc:DocumentCurrencyCode)"/>
    <xsl:variable name="supplier" select="cac:AccountingSupplierParty/cac:Party"/>
    <xsl:variable name="means" select="cac:PaymentMeans[1]"/>
    <xsl:variable name="supplierId" select="f:fiscalId($supplier)"/>
    <p:FatturaElettronica versione="FPR12">
      <FatturaElettronicaHeader>
        <DatiTrasmissione>
          <IdTrasmittente>
            <IdPaese><xsl:value-of select="$supplierId[1]"/></IdPaese>
            <IdCodice><xsl:value-of select="$supplierId[2]"/></IdCodice>
          </IdTrasmittente>
          <ProgressivoInvio><xsl:value-of select="(substring(replace(cbc:ID, '[^A-Za-z0-9]', ''), 1, 10)[.], '1')[1]"/></ProgressivoInvio>
          <FormatoTrasmissione>FPR12</FormatoTrasmissione>
          <CodiceDestinatario>0000000</CodiceDestinatario>
        </DatiTrasmissione>
        <CedentePrestatore>
          <DatiAnagrafici>
            <IdFiscaleIVA>
              <IdPaese><xsl:value-of select="$supplierId[1]"/></IdPaese>
              <IdCodice><xsl:value-of select="$supplierId[2]"/></IdCodice>
            </IdFiscaleIVA>
            <xsl:copy-of select="f:anagrafica($supplier)"/>
            <RegimeFiscale>RF18</RegimeFiscale>
          </DatiAnagrafici>
          <xsl:copy-of select="f:sede($supplier)"/>
        </CedentePrestatore>
        <CessionarioCommittente>
          <xsl:variable name="buyer" select="cac:AccountingCustomerParty/cac:Party"/>
          <xsl:variable name="buyerId" select="f:fiscalId($buyer)"/>
          <DatiAnagrafici>
            <IdFiscaleIVA>
              <IdPaese><xsl:value-of select="$buyerId[1]"/></IdPaese>
              <IdCodice><xsl:value-of select="$buyerId[2]"/></IdCodice>
            </IdFiscaleIVA>
            <xsl:copy-of select="f:anagrafica($buyer)"/>
          </DatiAnagrafici>
          <xsl:copy-of select="f:sede($buyer)"/>
        </CessionarioCommittente>
      </FatturaElettronicaHeader>
      <FatturaElettronicaBody>
        <DatiGenerali>
          <DatiGeneraliDocumento>
            <TipoDocumento><xsl:value-of select="
              if (local-name() = 'CreditNote') then 'TD04' else if (cbc:InvoiceTypeCode = '383') then 'TD05' else 'TD01'"/></TipoDocumento>
            <Divisa><xsl:value-of select="$cur"/></Divisa>
            <Data><xsl:value-of select="cbc:IssueDate"/></Data>
            <Numero><xsl:value-of select="substring(cbc:ID, 1, 20)"/></Numero>
            <ImportoTotaleDocumento><xsl:value-of select="f:amount(cac:LegalMonetaryTotal/cbc:TaxInclusiveAmount)"/></ImportoTotaleDocumento>
            <xsl:for-each select="cbc:Note">
              <Causale><xsl:value-of select="substring(., 1, 200)"/></Causale>
            </xsl:for-each>
          </DatiGeneraliDocumento>
        </DatiGenerali>
        <DatiBeniServizi>
          <xsl:for-each select="cac:InvoiceLine | cac:CreditNoteLine">
            <DettaglioLinee>
              <NumeroLinea><xsl:value-of select="position()"/></NumeroLinea>
              <Descrizione><xsl:value-of select="substring(string-join((cac:Item/cbc:Name, cac:Item/cbc:Description), ' - '), 1, 1000)"/></Descrizione>
              <Quantita><xsl:value-of select="format-number(xs:decimal(cbc:InvoicedQuantity | cbc:CreditedQuantity), '0.00######')"/></Quantita>
              <UnitaMisura><xsl:value-of select="(cbc:InvoicedQuantity | cbc:CreditedQuantity)/@unitCode"/></UnitaMisura>
              <PrezzoUnitario><xsl:value-of select="format-number(xs:decimal(cac:Price/cbc:PriceAmount), '0.00######')"/></PrezzoUnitario>
              <PrezzoTotale><xsl:value-of select="f:amount(cbc:LineExtensionAmount)"/></PrezzoTotale>
              <xsl:copy-of select="f:vat(cac:Item/cac:ClassifiedTaxCategory)"/>
            </DettaglioLinee>
          </xsl:for-each>
          <xsl:variable name="count" select="count(cac:InvoiceLine | cac:CreditNoteLine)"/>
          <xsl:for-each select="cac:AllowanceCharge">
            <xsl:variable name="amount" select="if (cbc:ChargeIndicator = 'true') then f:amount(cbc:Amount) else f:amount(-xs:decimal(cbc:Amount))"/>
            <DettaglioLinee>
              <NumeroLinea><xsl:value-of select="$count + position()"/></NumeroLinea>
              <Descrizione><xsl:value-of select="(cbc:AllowanceChargeReason, if (cbc:ChargeIndicator = 'true') then 'Maggiorazione' else 'Sconto')[1]"/></Descrizione>
              <PrezzoUnitario><xsl:value-of select="$amount"/></PrezzoUnitario>
              <PrezzoTotale><xsl:value-of select="$amount"/></PrezzoTotale>
              <xsl:copy-of select="f:vat(cac:TaxCategory)"/>
            </DettaglioLinee>
          </xsl:for-each>
          <xsl:for-each select="cac:TaxTotal[1]/cac:TaxSubtotal">
            <DatiRiepilogo>
              <xsl:copy-of select="f:vat(cac:TaxCategory)"/>
              <ImponibileImporto><xsl:value-of select="f:amount(cbc:TaxableAmount)"/></ImponibileImporto>
              <Imposta><xsl:value-of select="f:amount(cbc:TaxAmount)"/></Imposta>
            </DatiRiepilogo>
          </xsl:for-each>
        </DatiBeniServizi>
        <xsl:if test="$means">
          <DatiPagamento>
            <CondizioniPagamento>TP02</CondizioniPagamento>
            <DettaglioPagamento>
              <ModalitaPagamento><xsl:value-of select="
                if ($means/cbc:PaymentMeansCode = '10') then 'MP01'
                else if ($means/cbc:PaymentMeansCode = '20') then 'MP02'
                else if ($means/cbc:PaymentMeansCode = ('48', '54', '55')) then 'MP08'
                else if ($means/cbc:PaymentMeansCode = ('49', '59')) then 'MP19'
                else 'MP05'"/></ModalitaPagamento>
              <xsl:for-each select="(cbc:DueDate, $means/cbc:PaymentDueDate)[1]">
                <DataScadenzaPagamento><xsl:value-of select="."/></DataScadenzaPagamento>
              </xsl:for-each>
              <ImportoPagamento><xsl:value-of select="f:amount(cac:LegalMonetaryTotal/cbc:PayableAmount)"/></ImportoPagamento>
              <xsl:for-each select="$means/cac:PayeeFinancialAccount/cbc:ID[matches(., '^[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}$')]">
                <IBAN><xsl:value-of select="."/></IBAN>
              </xsl:for-each>
            </DettaglioPagamento>
          </DatiPagamento>
        </xsl:if>
      </FatturaElettronicaBody>
    </p:FatturaElettronica>
  </xsl:template>

  <!-- an amount with the two decimals of FatturaPA -->
  <xsl:function name="f:amount" as="xs:string">
    <xsl:param name="value"/>
    <xsl:sequence select="format-number(xs:decimal($value), '0.00')"/>
  </xsl:function>

  <!-- country and code of the party's VAT number (or other company id), as IdPaese and IdCodice -->
  <xsl:function name="f:fiscalId" as="xs:string*">
    <xsl:param name="party"/>
    <xsl:variable name="id" select="string(($party/cac:PartyTaxScheme[cac:TaxScheme/cbc:ID = 'VAT']/cbc:CompanyID,
                                            $party/cac:PartyLegalEntity/cbc:CompanyID, $party/cbc:EndpointID)[1])"/>
    <xsl:sequence select="if (matches($id, '^[A-Z]{2}')) then (substring($id, 1, 2), substring($id, 3, 28))
                          else (string($party/cac:PostalAddress/cac:Country/cbc:IdentificationCode), substring($id, 1, 28))"/>
  </xsl:function>

  <xsl:function name="f:anagrafica">
    <xsl:param name="party"/>
    <Anagrafica>
      <Denominazione><xsl:value-of select="substring(($party/cac:PartyLegalEntity/cbc:RegistrationName, $party/cac:PartyName/cbc:Name)[1], 1, 80)"/></Denominazione>
    </Anagrafica>
  </xsl:function>

  <!-- the party's address; CAP is 00000 for addresses outside Italy -->
  <xsl:function name="f:sede">
    <xsl:param name="party"/>
    <xsl:variable name="a" select="$party/cac:PostalAddress"/>
    <Sede>
      <Indirizzo><xsl:value-of select="substring(string-join(($a/cbc:StreetName, $a/cbc:AdditionalStreetName), ' '), 1, 60)"/></Indirizzo>
      <CAP><xsl:value-of select="if (matches($a/cbc:PostalZone, '^[0-9]{5}$')) then $a/cbc:PostalZone else '00000'"/></CAP>
      <Comune><xsl:value-of select="substring($a/cbc:CityName, 1, 60)"/></Comune>
      <Nazione><xsl:value-of select="$a/cac:Country/cbc:IdentificationCode"/></Nazione>
    </Sede>
  </xsl:function>

  <!-- AliquotaIVA and, for no VAT, the Natura kept as exemption reason by the sending adapter
       (on the category or on the summary of the same category) or the one of the category -->
  <xsl:function name="f:vat">
    <xsl:param name="category"/>
    <xsl:variable name="rate" select="if ($category/cbc:Percent) then xs:decimal($category/cbc:Percent) else 0"/>
    <xsl:variable name="reason" select="($category/cbc:TaxExemptionReason,
        root($category)//cac:TaxSubtotal/cac:TaxCategory[cbc:ID = $category/cbc:ID]/cbc:TaxExemptionReason)[matches(., '^N[1-7](\.[0-9])?$')][1]"/>
    <AliquotaIVA><xsl:value-of select="format-number($rate, '0.00')"/></AliquotaIVA>
    <xsl:if test="$rate = 0">
      <Natura><xsl:value-of select="
        if ($reason) then $reason
        else if ($category/cbc:ID = 'O') then 'N2.2'
        else if ($category/cbc:ID = 'G') then 'N3.1'
        else if ($category/cbc:ID = 'K') then 'N3.2'
        else if ($category/cbc:ID = 'AE') then 'N6.9'
        else 'N4'"/></Natura>
    </xsl:if>
  </xsl:function>

</xsl:stylesheet>
