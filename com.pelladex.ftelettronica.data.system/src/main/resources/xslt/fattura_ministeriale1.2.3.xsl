<?xml version="1.0" encoding="UTF-8"?>
<!-- FatturaPA 1.2 as a short HTML page: the two parties, then for every body the document data, lines,
     VAT summary and total. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:p="http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/p:FatturaElettronica">
    <html>
      <head>
        <meta charset="UTF-8"/>
        <title>Fattura <xsl:value-of select="FatturaElettronicaBody[1]/DatiGenerali/DatiGeneraliDocumento/Numero"/></title>
        <style>
          body { font-family: sans-serif; font-size: 10pt; }
          table { border-collapse: collapse; margin-bottom: 1em; }
          th, td { border: 1px solid #999; padding: 2px 6px; }
          td.n { text-align: right; }
        </style>
      </head>
      <body>
        <table>
          <tr><th>Cedente / prestatore</th><th>Cessionario / committente</th></tr>
          <tr>
            <xsl:for-each select="FatturaElettronicaHeader/CedentePrestatore | FatturaElettronicaHeader/CessionarioCommittente">
              <td>
                <xsl:for-each select="DatiAnagrafici">
                  <b><xsl:value-of select="normalize-space(concat(Anagrafica/Denominazione, ' ', Anagrafica/Nome, ' ', Anagrafica/Cognome))"/></b><br/>
                  <xsl:value-of select="concat(IdFiscaleIVA/IdPaese, IdFiscaleIVA/IdCodice, ' ', CodiceFiscale)"/><br/>
                </xsl:for-each>
                <xsl:for-each select="Sede">
                  <xsl:value-of select="concat(normalize-space(concat(Indirizzo, ' ', NumeroCivico)), ', ', normalize-space(concat(CAP, ' ', Comune, ' ', Provincia)))"/>
                </xsl:for-each>
              </td>
            </xsl:for-each>
          </tr>
        </table>
        <xsl:for-each select="FatturaElettronicaBody">
          <xsl:for-each select="DatiGenerali/DatiGeneraliDocumento">
            <h2><xsl:value-of select="TipoDocumento"/> n. <xsl:value-of select="Numero"/> del <xsl:value-of select="concat(substring(Data, 9, 2), '/', substring(Data, 6, 2), '/', substring(Data, 1, 4))"/></h2>
          </xsl:for-each>
          <table>
            <tr><th>Descrizione</th><th>Quantità</th><th>Prezzo</th><th>Totale</th><th>IVA %</th></tr>
            <xsl:for-each select="DatiBeniServizi/DettaglioLinee">
              <tr>
                <td><xsl:value-of select="Descrizione"/></td>
                <td class="n"><xsl:value-of select="Quantita"/></td>
                <td class="n"><xsl:value-of select="PrezzoUnitario"/></td>
                <td class="n"><xsl:value-of select="PrezzoTotale"/></td>
                <td class="n"><xsl:value-of select="normalize-space(concat(AliquotaIVA, ' ', Natura))"/></td>
              </tr>
            </xsl:for-each>
          </table>
          <table>
            <tr><th>IVA %</th><th>Imponibile</th><th>Imposta</th></tr>
            <xsl:for-each select="DatiBeniServizi/DatiRiepilogo">
              <tr>
                <td class="n"><xsl:value-of select="normalize-space(concat(AliquotaIVA, ' ', Natura))"/></td>
                <td class="n"><xsl:value-of select="ImponibileImporto"/></td>
                <td class="n"><xsl:value-of select="Imposta"/></td>
              </tr>
            </xsl:for-each>
            <tr><th colspan="2">Totale documento <xsl:value-of select="DatiGenerali/DatiGeneraliDocumento/Divisa"/></th>
              <td class="n"><b>
                <xsl:choose>
                  <xsl:when test="DatiGenerali/DatiGeneraliDocumento/ImportoTotaleDocumento">
                    <xsl:value-of select="DatiGenerali/DatiGeneraliDocumento/ImportoTotaleDocumento"/>
                  </xsl:when>
                  <xsl:otherwise>
                    <xsl:value-of select="format-number(sum(DatiBeniServizi/DatiRiepilogo/ImponibileImporto) + sum(DatiBeniServizi/DatiRiepilogo/Imposta), '0.00')"/>
                  </xsl:otherwise>
                </xsl:choose>
              </b></td></tr>
          </table>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
