<?xml version="1.0" encoding="UTF-8"?>
<!-- FatturaPA 1.2 credit note (TD04) -> UBL 2.1 CreditNote in the PEPPOL BIS Billing 3.0 profile -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:import href="../Fattura-PA-1.2.2-to-PEPPOL-BIS-05a-400_UBL-Invoice-3.0_NoTIER/adapter.xsl"/>

  <xsl:variable name="doc" select="'CreditNote'"/>
  <xsl:variable name="typeCode" select="'381'"/>

</xsl:stylesheet>
