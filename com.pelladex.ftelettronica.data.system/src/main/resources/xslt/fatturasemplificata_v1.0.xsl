<?xml version="1.0" encoding="UTF-8"?>
<!-- The simplified invoice FSM10 as an HTML page: transmission data, parties, then for every body the
     document data, goods and services with their VAT, the total and the attachments' names. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:p="http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.0">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/p:FatturaElettronicaSemplificata">
    <html>
      <head>
        <meta charset="UTF-8"/>
        <title>Fattura semplificata <xsl:value-of select="FatturaElettronicaBody[1]/DatiGenerali/DatiGeneraliDocumento/Numero"/></title>
        <style>
          body { font-family: sans-serif; font-size: 10pt; }
          table { border-collapse: collapse; margin-bottom: 1em; }
          th, td { border: 1px solid #999; padding: 2px 6px; vertical-align: top; }
          th { background: #eee; text-align: left; }
          td.n { text-align: right; }
        </style>
      </head>
      <body>
        <h1>Fattura elettronica semplificata (<xsl:value-of select="@versione"/>)</h1>
        <xsl:for-each select="FatturaElettronicaHeader/DatiTrasmissione">
          <table>
            <tr><th>Trasmittente</th><td><xsl:value-of select="concat(IdTrasmittente/IdPaese, IdTrasmittente/IdCodice)"/></td></tr>
            <tr><th>Progressivo invio</th><td><xsl:value-of select="ProgressivoInvio"/></td></tr>
            <tr><th>Codice destinatario</th><td><xsl:value-of select="CodiceDestinatario"/></td></tr>
            <xsl:if test="PECDestinatario">
              <tr><th>PEC destinatario</th><td><xsl:value-of select="PECDestinatario"/></td></tr>
            </xsl:if>
          </table>
        </xsl:for-each>
        <table>
          <tr><th>Cedente / prestatore</th><th>Cessionario / committente</th></tr>
          <tr>
            <td>
              <xsl:for-each select="FatturaElettronicaHeader/CedentePrestatore">
                <xsl:call-template name="soggetto"/>
                Regime fiscale <xsl:value-of select="RegimeFiscale"/>
                <xsl:for-each select="IscrizioneREA"><br/>REA <xsl:value-of select="concat(Ufficio, ' ', NumeroREA)"/></xsl:for-each>
              </xsl:for-each>
            </td>
            <td>
              <xsl:for-each select="FatturaElettronicaHeader/CessionarioCommittente">
                <xsl:for-each select="AltriDatiIdentificativi">
                  <xsl:call-template name="soggetto"/>
                </xsl:for-each>
                <xsl:for-each select="IdentificativiFiscali">
                  <xsl:value-of select="normalize-space(concat(IdFiscaleIVA/IdPaese, IdFiscaleIVA/IdCodice, ' ', CodiceFiscale))"/>
                </xsl:for-each>
              </xsl:for-each>
            </td>
          </tr>
        </table>

        <xsl:for-each select="FatturaElettronicaBody">
          <xsl:for-each select="DatiGenerali/DatiGeneraliDocumento">
            <h2><xsl:value-of select="TipoDocumento"/> n. <xsl:value-of select="Numero"/> del <xsl:apply-templates select="Data"/></h2>
            <p>Divisa <xsl:value-of select="Divisa"/><xsl:if test="BolloVirtuale">, bollo virtuale</xsl:if></p>
          </xsl:for-each>
          <xsl:for-each select="DatiGenerali/DatiFatturaRettificata">
            <p>Rettifica la fattura <xsl:value-of select="NumeroFR"/> del <xsl:apply-templates select="DataFR"/>: <xsl:value-of select="ElementiRettificati"/></p>
          </xsl:for-each>
          <table>
            <tr><th>Descrizione</th><th>Importo</th><th>Imposta</th><th>Aliquota</th><th>Natura</th><th>Riferimento normativo</th></tr>
            <xsl:for-each select="DatiBeniServizi">
              <tr>
                <td><xsl:value-of select="Descrizione"/></td>
                <td class="n"><xsl:value-of select="Importo"/></td>
                <td class="n"><xsl:value-of select="DatiIVA/Imposta"/></td>
                <td class="n"><xsl:value-of select="DatiIVA/Aliquota"/></td>
                <td><xsl:value-of select="Natura"/></td>
                <td><xsl:value-of select="RiferimentoNormativo"/></td>
              </tr>
            </xsl:for-each>
            <tr><th>Totale</th><td class="n"><b><xsl:value-of select="format-number(sum(DatiBeniServizi/Importo), '0.00')"/></b></td><td colspan="4"></td></tr>
          </table>
          <xsl:if test="Allegati">
            <h3>Allegati</h3>
            <ul>
              <xsl:for-each select="Allegati">
                <li><xsl:value-of select="NomeAttachment"/><xsl:if test="DescrizioneAttachment"> - <xsl:value-of select="DescrizioneAttachment"/></xsl:if></li>
              </xsl:for-each>
            </ul>
          </xsl:if>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>

  <!-- name, VAT number and tax code, registered office of the current party -->
  <xsl:template name="soggetto">
    <b><xsl:value-of select="normalize-space(concat(Denominazione, ' ', Nome, ' ', Cognome))"/></b><br/>
    <xsl:if test="IdFiscaleIVA | CodiceFiscale">
      <xsl:value-of select="normalize-space(concat(IdFiscaleIVA/IdPaese, IdFiscaleIVA/IdCodice, ' ', CodiceFiscale))"/><br/>
    </xsl:if>
    <xsl:for-each select="Sede">
      <xsl:value-of select="concat(normalize-space(concat(Indirizzo, ' ', NumeroCivico)), ', ', normalize-space(concat(CAP, ' ', Comune, ' ', Provincia, ' ', Nazione)))"/><br/>
    </xsl:for-each>
  </xsl:template>

  <!-- yyyy-mm-dd as dd/mm/yyyy -->
  <xsl:template match="Data | DataFR">
    <xsl:value-of select="concat(substring(., 9, 2), '/', substring(., 6, 2), '/', substring(., 1, 4))"/>
  </xsl:template>
</xsl:stylesheet>
