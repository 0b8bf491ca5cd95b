<?xml version="1.0" encoding="UTF-8"?>
<!-- UBL 2.1 CreditNote (PEPPOL BIS Billing 3.0) -> FatturaPA 1.2 TD04: the invoice adapter reads both documents -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:import href="../PEPPOL-BIS-05a-400_UBL-Invoice-3-to-Fattura-PA-1.2.2/adapter.xsl"/>

</xsl:stylesheet>
