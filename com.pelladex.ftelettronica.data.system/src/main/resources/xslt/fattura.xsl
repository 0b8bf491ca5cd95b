<?xml version="1.0" encoding="UTF-8"?>
<!-- FatturaPA 1.2 as an HTML page: transmission data, parties, then for every body the document data,
     lines, VAT summary, payments and the attachments' names. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:p="http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/p:FatturaElettronica">
    <html>
      <head>
        <meta charset="UTF-8"/>
        <title>Fattura elettronica <xsl:value-of select="FatturaElettronicaBody[1]/DatiGenerali/DatiGeneraliDocumento/Numero"/></title>
        <style>
          body { font-family: sans-serif; font-size: 10pt; }
          table { border-collapse: collapse; margin-bottom: 1em; }
          th, td { border: 1px solid #999; padding: 2px 6px; vertical-align: top; }
          th { background: #eee; text-align: left; }
          td.n { text-align: right; }
        </style>
      </head>
      <body>
        <h1>Fattura elettronica (<xsl:value-of select="@versione"/>)</h1>
        <xsl:apply-templates select="FatturaElettronicaHeader"/>
        <xsl:apply-templates select="FatturaElettronicaBody"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="FatturaElettronicaHeader">
    <xsl:for-each select="DatiTrasmissione">
      <h2>Dati di trasmissione</h2>
      <table>
        <tr><th>Trasmittente</th><td><xsl:value-of select="concat(IdTrasmittente/IdPaese, IdTrasmittente/IdCodice)"/></td></tr>
        <tr><th>Progressivo invio</th><td><xsl:value-of select="ProgressivoInvio"/></td></tr>
        <tr><th>Formato</th><td><xsl:value-of select="FormatoTrasmissione"/></td></tr>
        <tr><th>Codice destinatario</th><td><xsl:value-of select="CodiceDestinatario"/></td></tr>
        <xsl:if test="PECDestinatario">
          <tr><th>PEC destinatario</th><td><xsl:value-of select="PECDestinatario"/></td></tr>
        </xsl:if>
      </table>
    </xsl:for-each>
    <h2>Cedente / prestatore</h2>
    <xsl:apply-templates select="CedentePrestatore"/>
    <xsl:if test="RappresentanteFiscale">
      <h2>Rappresentante fiscale</h2>
      <xsl:apply-templates select="RappresentanteFiscale"/>
    </xsl:if>
    <h2>Cessionario / committente</h2>
    <xsl:apply-templates select="CessionarioCommittente"/>
    <xsl:if test="TerzoIntermediarioOSoggettoEmittente">
      <h2>Terzo intermediario o soggetto emittente</h2>
      <xsl:apply-templates select="TerzoIntermediarioOSoggettoEmittente"/>
    </xsl:if>
  </xsl:template>

  <!-- a party: its personal data, registered office and contacts -->
  <xsl:template match="CedentePrestatore | RappresentanteFiscale | CessionarioCommittente | TerzoIntermediarioOSoggettoEmittente">
    <table>
      <xsl:for-each select="DatiAnagrafici">
        <tr><th>Denominazione</th><td><xsl:apply-templates select="Anagrafica"/></td></tr>
        <xsl:if test="IdFiscaleIVA">
          <tr><th>Partita IVA</th><td><xsl:value-of select="concat(IdFiscaleIVA/IdPaese, IdFiscaleIVA/IdCodice)"/></td></tr>
        </xsl:if>
        <xsl:if test="CodiceFiscale">
          <tr><th>Codice fiscale</th><td><xsl:value-of select="CodiceFiscale"/></td></tr>
        </xsl:if>
        <xsl:if test="RegimeFiscale">
          <tr><th>Regime fiscale</th><td><xsl:value-of select="RegimeFiscale"/></td></tr>
        </xsl:if>
      </xsl:for-each>
      <xsl:for-each select="Sede">
        <tr><th>Sede</th><td><xsl:apply-templates select="."/></td></tr>
      </xsl:for-each>
      <xsl:for-each select="StabileOrganizzazione">
        <tr><th>Stabile organizzazione</th><td><xsl:apply-templates select="."/></td></tr>
      </xsl:for-each>
      <xsl:for-each select="IscrizioneREA">
        <tr><th>Iscrizione REA</th><td><xsl:value-of select="concat(Ufficio, ' ', NumeroREA)"/></td></tr>
      </xsl:for-each>
      <xsl:for-each select="Contatti/*">
        <tr><th><xsl:value-of select="local-name()"/></th><td><xsl:value-of select="."/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="Anagrafica">
    <xsl:value-of select="normalize-space(concat(Denominazione, ' ', Titolo, ' ', Nome, ' ', Cognome))"/>
  </xsl:template>

  <xsl:template match="Sede | StabileOrganizzazione | IndirizzoResa">
    <xsl:value-of select="concat(normalize-space(concat(Indirizzo, ' ', NumeroCivico)), ', ', normalize-space(concat(CAP, ' ', Comune, ' ', Provincia, ' ', Nazione)))"/>
  </xsl:template>

  <xsl:template match="FatturaElettronicaBody">
    <xsl:for-each select="DatiGenerali/DatiGeneraliDocumento">
      <h2>Documento <xsl:value-of select="Numero"/></h2>
      <table>
        <tr><th>Tipo documento</th><td><xsl:value-of select="TipoDocumento"/></td></tr>
        <tr><th>Numero</th><td><xsl:value-of select="Numero"/></td></tr>
        <tr><th>Data</th><td><xsl:apply-templates select="Data" mode="data"/></td></tr>
        <tr><th>Divisa</th><td><xsl:value-of select="Divisa"/></td></tr>
        <xsl:for-each select="DatiRitenuta">
          <tr><th>Ritenuta <xsl:value-of select="TipoRitenuta"/></th><td class="n"><xsl:value-of select="ImportoRitenuta"/></td></tr>
        </xsl:for-each>
        <xsl:for-each select="DatiBollo">
          <tr><th>Bollo</th><td class="n"><xsl:value-of select="ImportoBollo"/></td></tr>
        </xsl:for-each>
        <xsl:for-each select="DatiCassaPrevidenziale">
          <tr><th>Cassa <xsl:value-of select="TipoCassa"/></th><td class="n"><xsl:value-of select="ImportoContributoCassa"/></td></tr>
        </xsl:for-each>
        <xsl:for-each select="ScontoMaggiorazione">
          <tr><th><xsl:value-of select="Tipo"/></th><td class="n"><xsl:value-of select="normalize-space(concat(Percentuale, ' ', Importo))"/></td></tr>
        </xsl:for-each>
        <xsl:if test="ImportoTotaleDocumento">
          <tr><th>Importo totale documento</th><td class="n"><xsl:value-of select="ImportoTotaleDocumento"/></td></tr>
        </xsl:if>
        <xsl:for-each select="Causale">
          <tr><th>Causale</th><td><xsl:value-of select="."/></td></tr>
        </xsl:for-each>
      </table>
    </xsl:for-each>
    <xsl:if test="DatiGenerali/DatiOrdineAcquisto | DatiGenerali/DatiContratto | DatiGenerali/DatiConvenzione | DatiGenerali/DatiRicezione | DatiGenerali/DatiFattureCollegate | DatiGenerali/DatiDDT">
      <h3>Documenti collegati</h3>
      <table>
        <tr><th>Tipo</th><th>Numero</th><th>Data</th></tr>
        <xsl:for-each select="DatiGenerali/*[IdDocumento]">
          <tr><td><xsl:value-of select="local-name()"/></td><td><xsl:value-of select="IdDocumento"/></td><td><xsl:apply-templates select="Data" mode="data"/></td></tr>
        </xsl:for-each>
        <xsl:for-each select="DatiGenerali/DatiDDT">
          <tr><td>DDT</td><td><xsl:value-of select="NumeroDDT"/></td><td><xsl:apply-templates select="DataDDT" mode="data"/></td></tr>
        </xsl:for-each>
      </table>
    </xsl:if>
    <xsl:for-each select="DatiGenerali/FatturaPrincipale">
      <p>Fattura principale <xsl:value-of select="NumeroFatturaPrincipale"/> del <xsl:apply-templates select="DataFatturaPrincipale" mode="data"/></p>
    </xsl:for-each>

    <h3>Dettaglio linee</h3>
    <table>
      <tr><th>N.</th><th>Codice</th><th>Descrizione</th><th>Quantità</th><th>U.M.</th><th>Prezzo unitario</th><th>Sconto/magg.</th><th>Prezzo totale</th><th>IVA %</th><th>Natura</th></tr>
      <xsl:for-each select="DatiBeniServizi/DettaglioLinee">
        <tr>
          <td class="n"><xsl:value-of select="NumeroLinea"/></td>
          <td><xsl:for-each select="CodiceArticolo"><xsl:value-of select="concat(CodiceTipo, ' ', CodiceValore)"/><br/></xsl:for-each></td>
          <td><xsl:value-of select="Descrizione"/></td>
          <td class="n"><xsl:value-of select="Quantita"/></td>
          <td><xsl:value-of select="UnitaMisura"/></td>
          <td class="n"><xsl:value-of select="PrezzoUnitario"/></td>
          <td><xsl:for-each select="ScontoMaggiorazione"><xsl:value-of select="normalize-space(concat(Tipo, ' ', Percentuale, ' ', Importo))"/><br/></xsl:for-each></td>
          <td class="n"><xsl:value-of select="PrezzoTotale"/></td>
          <td class="n"><xsl:value-of select="AliquotaIVA"/></td>
          <td><xsl:value-of select="Natura"/></td>
        </tr>
      </xsl:for-each>
    </table>

    <h3>Riepilogo IVA</h3>
    <table>
      <tr><th>IVA %</th><th>Natura</th><th>Imponibile</th><th>Imposta</th><th>Esigibilità</th><th>Riferimento normativo</th></tr>
      <xsl:for-each select="DatiBeniServizi/DatiRiepilogo">
        <tr>
          <td class="n"><xsl:value-of select="AliquotaIVA"/></td>
          <td><xsl:value-of select="Natura"/></td>
          <td class="n"><xsl:value-of select="ImponibileImporto"/></td>
          <td class="n"><xsl:value-of select="Imposta"/></td>
          <td><xsl:value-of select="EsigibilitaIVA"/></td>
          <td><xsl:value-of select="RiferimentoNormativo"/></td>
        </tr>
      </xsl:for-each>
      <tr>
        <th colspan="2">Totale</th>
        <td class="n"><xsl:value-of select="format-number(sum(DatiBeniServizi/DatiRiepilogo/ImponibileImporto), '0.00')"/></td>
        <td class="n"><xsl:value-of select="format-number(sum(DatiBeniServizi/DatiRiepilogo/Imposta), '0.00')"/></td>
        <td colspan="2"></td>
      </tr>
    </table>

    <xsl:if test="DatiPagamento">
      <h3>Pagamento</h3>
      <table>
        <tr><th>Condizioni</th><th>Modalità</th><th>Scadenza</th><th>Importo</th><th>Istituto</th><th>IBAN</th></tr>
        <xsl:for-each select="DatiPagamento/DettaglioPagamento">
          <tr>
            <td><xsl:value-of select="../CondizioniPagamento"/></td>
            <td><xsl:value-of select="ModalitaPagamento"/></td>
            <td><xsl:apply-templates select="DataScadenzaPagamento" mode="data"/></td>
            <td class="n"><xsl:value-of select="ImportoPagamento"/></td>
            <td><xsl:value-of select="IstitutoFinanziario"/></td>
            <td><xsl:value-of select="IBAN"/></td>
          </tr>
        </xsl:for-each>
      </table>
    </xsl:if>

    <xsl:if test="Allegati">
      <h3>Allegati</h3>
      <ul>
        <xsl:for-each select="Allegati">
          <li><xsl:value-of select="NomeAttachment"/><xsl:if test="DescrizioneAttachment"> - <xsl:value-of select="DescrizioneAttachment"/></xsl:if></li>
        </xsl:for-each>
      </ul>
    </xsl:if>
  </xsl:template>

  <!-- yyyy-mm-dd as dd/mm/yyyy -->
  <xsl:template match="*" mode="data">
    <xsl:value-of select="concat(substring(., 9, 2), '/', substring(., 6, 2), '/', substring(., 1, 4))"/>
  </xsl:template>
</xsl:stylesheet>
