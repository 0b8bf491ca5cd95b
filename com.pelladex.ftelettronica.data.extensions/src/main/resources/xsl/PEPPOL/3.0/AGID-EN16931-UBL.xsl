<?xml version="1.0" encoding="UTF-8"?>
<!--
  Checks of a UBL 2.1 Invoice or CreditNote that a PEPPOL receiver needs: both electronic
  addresses, at least one line, totals that add up. The result is an SVRL report: each broken
  rule is a svrl:failed-assert with its rule id, flag, location and text.
-->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xs="http://www.w3.org/2001/XMLSchema"
    xmlns:svrl="http://purl.oclc.org/dsdl/svrl"
    xmlns:cac="urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2"
    xmlns:cbc="urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2"
    exclude-result-prefixes="xs cac cbc">

  <xsl:output method="xml" indent="yes"/>

  <xsl:template match="/*">
    <xsl:variable name="total" select="cac:LegalMonetaryTotal"/>
    <xsl:variable name="lines" select="cac:InvoiceLine | cac:CreditNoteLine"/>
    <xsl:variable name="tax" select="cac:TaxTotal[cac:TaxSubtotal][1]"/>
    <xsl:variable name="net" select="xs:decimal(($total/cbc:LineExtensionAmount, 0)[1])"/>
    <xsl:variable name="exclusive" select="xs:decimal(($total/cbc:TaxExclusiveAmount, 0)[1])"/>
    <xsl:variable name="inclusive" select="xs:decimal(($total/cbc:TaxInclusiveAmount, 0)[1])"/>
    <svrl:schematron-output title="PEPPOL BIS Billing 3.0">
      <xsl:call-template name="assert">
        <xsl:with-param name="id" select="'PEPPOL-EN16931-R020'"/>
        <xsl:with-param name="test" select="normalize-space(cac:AccountingSupplierParty/cac:Party/cbc:EndpointID/@schemeID) != ''
                                            and normalize-space(cac:AccountingSupplierParty/cac:Party/cbc:EndpointID) != ''"/>
        <xsl:with-param name="location" select="'/*/cac:AccountingSupplierParty/cac:Party'"/>
        <xsl:with-param name="text">Manca l'indirizzo elettronico (EndpointID con schemeID) del fornitore</xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="assert">
        <xsl:with-param name="id" select="'PEPPOL-EN16931-R010'"/>
        <xsl:with-param name="test" select="normalize-space(cac:AccountingCustomerParty/cac:Party/cbc:EndpointID/@schemeID) != ''
                                            and normalize-space(cac:AccountingCustomerParty/cac:Party/cbc:EndpointID) != ''"/>
        <xsl:with-param name="location" select="'/*/cac:AccountingCustomerParty/cac:Party'"/>
        <xsl:with-param name="text">Manca l'indirizzo elettronico (EndpointID con schemeID) del cliente</xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="assert">
        <xsl:with-param name="id" select="'BR-16'"/>
        <xsl:with-param name="test" select="exists($lines)"/>
        <xsl:with-param name="location" select="'/*'"/>
        <xsl:with-param name="text">Il documento deve avere almeno una riga</xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="assert">
        <xsl:with-param name="id" select="'BR-CO-10'"/>
        <xsl:with-param name="test" select="$net = sum($lines/cbc:LineExtensionAmount/xs:decimal(.))"/>
        <xsl:with-param name="location" select="'/*/cac:LegalMonetaryTotal/cbc:LineExtensionAmount'"/>
        <xsl:with-param name="text">Il totale imponibile delle righe non è la somma degli importi delle righe</xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="assert">
        <xsl:with-param name="id" select="'BR-CO-13'"/>
        <xsl:with-param name="test" select="$exclusive = $net - sum($total/cbc:AllowanceTotalAmount/xs:decimal(.))
                                                            + sum($total/cbc:ChargeTotalAmount/xs:decimal(.))"/>
        <xsl:with-param name="location" select="'/*/cac:LegalMonetaryTotal/cbc:TaxExclusiveAmount'"/>
        <xsl:with-param name="text">Il totale senza IVA non è il totale delle righe meno gli sconti più le maggiorazioni</xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="assert">
        <xsl:with-param name="id" select="'BR-CO-14'"/>
        <xsl:with-param name="test" select="sum($tax/cbc:TaxAmount/xs:decimal(.)) = sum($tax/cac:TaxSubtotal/cbc:TaxAmount/xs:decimal(.))"/>
        <xsl:with-param name="location" select="'/*/cac:TaxTotal/cbc:TaxAmount'"/>
        <xsl:with-param name="text">Il totale IVA non è la somma dell'IVA delle aliquote</xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="assert">
        <xsl:with-param name="id" select="'BR-CO-15'"/>
        <xsl:with-param name="test" select="$inclusive = $exclusive + sum($tax/cbc:TaxAmount/xs:decimal(.))"/>
        <xsl:with-param name="location" select="'/*/cac:LegalMonetaryTotal/cbc:TaxInclusiveAmount'"/>
        <xsl:with-param name="text">Il totale con IVA non è il totale senza IVA più l'IVA</xsl:with-param>
      </xsl:call-template>
      <xsl:call-template name="assert">
        <xsl:with-param name="id" select="'BR-CO-16'"/>
        <xsl:with-param name="test" select="xs:decimal(($total/cbc:PayableAmount, 0)[1]) = $inclusive
                                            - sum($total/cbc:PrepaidAmount/xs:decimal(.)) + sum($total/cbc:PayableRoundingAmount/xs:decimal(.))"/>
        <xsl:with-param name="location" select="'/*/cac:LegalMonetaryTotal/cbc:PayableAmount'"/>
        <xsl:with-param name="text">L'importo da pagare non è il totale con IVA meno l'anticipo più l'arrotondamento</xsl:with-param>
      </xsl:call-template>
    </svrl:schematron-output>
  </xsl:template>

  <xsl:template name="assert">
    <xsl:param name="id"/>
    <xsl:param name="test" as="xs:boolean"/>
    <xsl:param name="location"/>
    <xsl:param name="text"/>
    <xsl:if test="not($test)">
      <svrl:failed-assert id="{$id}" flag="fatal" location="{$location}">
        <svrl:text>[<xsl:value-of select="$id"/>] <xsl:value-of select="$text"/></svrl:text>
      </svrl:failed-assert>
    </xsl:if>
  </xsl:template>

</xsl:stylesheet>
