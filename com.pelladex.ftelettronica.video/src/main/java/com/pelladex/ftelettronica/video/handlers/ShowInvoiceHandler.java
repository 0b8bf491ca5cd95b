/*
 * Takes the invoices selected in the UI, fetches the full content of each one from the data
 * provider, and then produces the output named by outputType. That output is either an XML file
 * saved in a chosen directory, an HTML page opened in the system viewer, or a Word template filled
 * in (and optionally turned into PDF) and then opened. execute does the fetching and picks the
 * output. loadDocxContext builds the map of template variables, and the private recupera* helpers
 * flatten invoice sections into row objects whose dates all pass through the shared sdf formatter.
 * Once the loop ends, the passive invoices that were fetched are marked as viewed in one call and
 * an event is posted to the broker.
 */
package com.pelladex.ftelettronica.video.handlers;

import com.pelladex.emitters.IEmitters;
import com.pelladex.ftelettronica.model.DatiCassaPrevidenzialeType;
import com.pelladex.ftelettronica.model.DatiDDTType;
import com.pelladex.ftelettronica.model.DatiDocumentiCorrelatiType;
import com.pelladex.ftelettronica.model.DatiGeneraliDocumentoType;
import com.pelladex.ftelettronica.model.DatiPagamentoType;
import com.pelladex.ftelettronica.model.DatiRiepilogoType;
import com.pelladex.ftelettronica.model.DatiRitenutaType;
import com.pelladex.ftelettronica.model.DettaglioLineeType;
import com.pelladex.ftelettronica.model.DettaglioPagamentoType;
import com.pelladex.ftelettronica.model.ElectronicInvoice;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.ElectronicInvoicePasv;
import com.pelladex.ftelettronica.model.FatturaElettronicaBodyType;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.TipoDocumentoType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaSemplType;
import com.pelladex.ftelettronica.video.data.IDataProvider;
import com.pelladex.ftelettronica.video.events.IEventsConstants;
import com.pelladex.ftelettronica.video.handlers.doctemplate.DatiRiga;
import com.pelladex.ftelettronica.video.handlers.doctemplate.DatiRigaFull;
import com.pelladex.ftelettronica.video.handlers.doctemplate.RigaPagamento;
import com.pelladex.ftelettronica.video.handlers.doctemplate.TabRigaFine;
import com.pelladex.common.videosupport.APart;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.math.BigDecimal;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class ShowInvoiceHandler extends APart {
	/**
	 * Formats every date that goes into the template context as two-digit day, two-digit month and
	 * four-digit year separated by dashes; the same instance is shared by all helpers.
	 */
	private DateTimeFormatter sdf = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	/**
	 * Used only at the end of execute, to post PRINT_INVOICE with the list of passive invoices
	 * just shown.
	 */
	@Inject
	IEventBroker broker;
	
	/**
	 * Handles each selected element in order. Any exception stops the remaining selections, goes
	 * to showErrMsg, and still reaches the finally that calls setIdle.
	 */
	@Execute
	public void execute(Shell shell, @Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object[] invoices,  IDataProvider provider, 
			@Named("output_type") String outputType, IEmitters emitters) {
		try {
			List<ElectronicInvoicePasv> printedInvoices = new ArrayList<>();
			// update turns true only when a passive invoice was fetched. savePath stays null
			// unless outputType is one of the three XML kinds.
			boolean update = false;
			Path savePath = null;
				// The directory is asked for once for the whole selection, before any invoice is
				// fetched. Cancelling the dialog returns with nothing processed.
				if ("xml".equalsIgnoreCase(outputType) || "xml_readable".equalsIgnoreCase(outputType) || "xml_original".equalsIgnoreCase(outputType)) {
					DirectoryDialog dirD = new DirectoryDialog(shell, SWT.SAVE);
					String dir= dirD.open();
					if (dir == null)
						return;
					savePath = Paths.get(dir);
					// A path that is missing or is a regular file is rejected with an error dialog
					// and the whole command ends.
					if (!(Files.exists(savePath) && Files.isDirectory(savePath))) {
						MessageDialog.openError(shell, "Directory non valida", MessageFormat.format("La directory indicata {0} non esiste o non è valida", dir));
						return;
					}
				}

			setBusy();

			// Elements that are not ElectronicInvoice are skipped silently. fattura and
			// fatturasempl are reset for each element, so a lookup result never carries over to
			// the next one.
			for (Object o: invoices) {
				if (o instanceof ElectronicInvoice) {
					FatturaElettronicaType fattura = null;
					FatturaElettronicaSemplType fatturasempl = null;
					// Passive invoices are looked up by SDI progressive and lot number, in the
					// simplified or the ordinary format as the record says. The SDI identifier is
					// copied onto the loaded model so later output can use it.
					if (o instanceof ElectronicInvoicePasv invoice) {
						if (invoice.isSimpleFormat()) {
							fatturasempl = provider.getInvoiceSemplDetails(invoice.getSdiPrg(), invoice.getLotNo());
							fatturasempl.setIdentificativoSDI(invoice.getSdiPrg());
						} else {
							fattura = provider.getInvoiceDetails(invoice.getSdiPrg(), invoice.getLotNo());
							fattura.setIdentificativoSDI(invoice.getSdiPrg());
						}
						// The invoice is recorded as printed before any output is produced. If
						// output later throws, the catch skips the setPrinted call, so nothing is
						// marked.
						printedInvoices.add(invoice);
						update = true;
					} if (o instanceof ElectronicInvoiceAct actInvoice) {
						// se il numero non è stato impostato, non è stato inviato, quindi non si può
						// leggere esattamente il file non ancora inviato
						if (actInvoice.getFileName() == null) {
							MessageDialog.openInformation(shell, "Attenzione", "Visualizzazione disponibile solo dopo l'invio del flusso");
							continue;
						}
						// Active invoices are looked up by the file name that was sent, and only
						// that file name is used here. A null result falls through to the
						// not-found warning below.
						fattura = provider.getInvoiceDetails(actInvoice.getFileName());
						if (fattura != null)
							fattura.setIdentificativoSDI(actInvoice.getSdiPrg());
					}
					// The warning is shown once per missing document, and the loop moves on to the
					// next selection.
					if ((fattura == null) && (fatturasempl == null)) {
						MessageDialog.openWarning(shell, "Documento non trovato",
								("Il documento non è stato trovato a sistema"));
						continue;
					}
					// works also for ElectronicInvoiceAct
					if (fattura != null) {
						if ("xml".equalsIgnoreCase(outputType)) {
						provider.saveInvoiceXML(fattura, savePath, IDataProvider.OutputType.XML);
					} else if ("xml_readable".equalsIgnoreCase(outputType)) {
						provider.saveInvoiceXML(fattura, savePath,IDataProvider.OutputType.XML_READABLE);
					} else if ("xml_original".equalsIgnoreCase(outputType)) {
						provider.saveInvoiceXML(fattura, savePath,IDataProvider.OutputType.XML_ORIGINAL);
					} else if ("html".equalsIgnoreCase(outputType)) {
						Path p = provider.loadInvoiceHTML(fattura, false);
						Program.launch(p.toString());
					} else if ("html_min".equalsIgnoreCase(outputType)) {
						Path p = provider.loadInvoiceHTML(fattura, true);
						Program.launch(p.toString());
					} else if ("docx".equalsIgnoreCase(outputType)) {
						// The template is read from this plugin's bundle through a platform URI.
						// The context map from loadDocxContext supplies every placeholder value.
						Path p = emitters.toDocx(loadDocxContext(fattura),
								new URI("platform:/plugin/com.pelladex.ftelettronica.video/templates/template.docx").toURL(),
								"fattura");
						Program.launch(p.toString());
					} else if ("pdf".equalsIgnoreCase(outputType)) {
						Path p = emitters.toDocx(loadDocxContext(fattura),
								new URI("platform:/plugin/com.pelladex.ftelettronica.video/templates/template.docx").toURL(),
								"fattura");
						// For pdf the intermediate docx is converted, the PDF is opened, and only
						// then is the docx deleted. The PDF file itself is left in place.
						Path p1 = emitters.docxToPdf(p, "fattura");
						Program.launch(p1.toString());
						Files.delete(p);
					}
				}
					// Simplified-format dispatch. xml passes false and xml_readable passes true.
					// Every other outputType, including xml_original, docx and pdf, opens the HTML
					// view instead.
					if (fatturasempl != null) {
						if ("xml".equalsIgnoreCase(outputType)) {
							provider.saveInvoiceXML(fatturasempl, savePath, false);
						} else if ("xml_readable".equalsIgnoreCase(outputType)) {
							provider.saveInvoiceXML(fatturasempl, savePath,true);
						} else {
							Path p = provider.loadInvoiceHTML(fatturasempl, false);
							Program.launch(p.toString());
						}
					}
				}
			}

			// One bulk call marks all passive invoices shown in this run as VIEWED. The same list
			// is then posted so listeners can refresh; active invoices never reach this step.
			if (update) {
				provider.setPrinted(ElectronicInvoicePasv.VIEWED, printedInvoices.toArray(new ElectronicInvoicePasv[0]));
				broker.post(IEventsConstants.PRINT_INVOICE, printedInvoices);
			}
		} catch (Exception e) {
			showErrMsg(e, shell);
		} finally {
			setIdle();
		}
	}

	/**
	 * Enabled when the selection is non-empty and its first element is an ElectronicInvoice. Later
	 * elements are not checked here; execute skips any that are of another type.
	 */
	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object[] invoices) {
		if (invoices != null && invoices.length > 0) {
			if (invoices[0] instanceof ElectronicInvoice)
				return true;
			else
				return false;
		}
		return false;
	}
	
	/**
	 * Builds the variable map for the Word template from the first FatturaElettronicaBody only, so
	 * the invoice must hold at least one body. Keys include project, fattgen, tipofatt, fatttime,
	 * fattbody, tabfondo, totali, the cpa/rit/pagamenti/allegati/ddt/ord flags, and their row
	 * lists.
	 */
	public Map<String, Object> loadDocxContext(FatturaElettronicaType element) throws Exception {
		Map<String, Object> context = new HashMap<>();
		context.put("project", element);
		FatturaElettronicaBodyType datigen = element.getFatturaElettronicaBody().get(0);
		context.put("fattgen", datigen);
		TipoDocumentoType tipoDocumento = datigen.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento();
		context.put("tipofatt", convertiTipoDocumento(tipoDocumento));
		String datefatt = null;
		// A document without a date puts null under fatttime, not an empty string.
		if (datigen.getDatiGenerali().getDatiGeneraliDocumento().getData() != null) {
			datefatt = sdf.format(datigen.getDatiGenerali().getDatiGeneraliDocumento().getData());
		}
		context.put("fatttime", datefatt);
		List<DatiRigaFull> datibody = recuperaBody(element);
		context.put("fattbody", datibody);
		List<DatiRiepilogoType> listafondo = datigen.getDatiBeniServizi().getDatiRiepilogo();
		context.put("tabfondo", listafondo);
		// Sums the VAT summary rows into one totals object. For example, rows with taxable 100 and
		// 50 and tax 22 and 11 give imponibile 150, imposta 33 and totale 183. Expenses and
		// rounding add only the rows where they are non-null.
		TabRigaFine totali = new TabRigaFine();
		for (DatiRiepilogoType tf : listafondo) {
			BigDecimal spese;
			if (tf.getSpeseAccessorie() != null) {
				spese = tf.getSpeseAccessorie().add(totali.getSpese());
			} else {
				spese = totali.getSpese();
			}
			BigDecimal bollo;
			// Stamp duty is not summed. It is read from the document header on each pass, so after
			// the loop it is the stamp amount, or zero when there is no stamp data.
			if (datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiBollo() != null) {
				bollo = datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiBollo().getImportoBollo();
			} else {
				bollo =  BigDecimal.ZERO;
			}
			BigDecimal arrotondamento;
			if (tf.getArrotondamento() != null) {
				arrotondamento = tf.getArrotondamento().add(totali.getArrotondamento());
			} else {
				arrotondamento = totali.getArrotondamento();
			}
			BigDecimal imponibile = tf.getImponibileImporto().add(totali.getImponibile());
			BigDecimal imposta = tf.getImposta().add(totali.getImposta());
			BigDecimal totale = tf.getImponibileImporto().add(tf.getImposta()).add(totali.getTotale());
			totali.setSpese(spese);
			totali.setBollo(bollo);
			totali.setArrotondamento(arrotondamento);
			totali.setImponibile(imponibile);
			totali.setImposta(imposta);
			totali.setTotale(totale);
		}
		// When the document declares its own total amount, that value replaces the computed
		// 183-style sum, so the template shows the declared total.
		if (datigen.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento() != null) {
			totali.setTotale(datigen.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento());
		}
		DatiGeneraliDocumentoType datigendoc = element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento();
		// The withholding amount is the sum of all withholding entries. For example, entries of 20
		// and 5 give 25.
		if (datigendoc.getDatiRitenuta() != null && datigendoc.getDatiRitenuta().size() > 0) {
			totali.setRitenuta(datigendoc.getDatiRitenuta()
					.stream()
					.map(t -> t.getImportoRitenuta())
					.reduce(BigDecimal.ZERO, (a, b) -> a.add(b)));
			// A rate is set only when there is exactly one withholding entry, and then it is that
			// entry's rate. With two or more entries, percritenuta is left as TabRigaFine holds
			// it.
			if (datigendoc.getDatiRitenuta().size() <= 1) {
				totali.setPercritenuta(datigendoc.getDatiRitenuta()
						.stream()
						.map(t -> t.getAliquotaRitenuta())
						.reduce((a, b) -> {
							if (a.compareTo(b) == 0 ) {
								return a;
							} else {
								return BigDecimal.ZERO;
							}
						}).orElse(BigDecimal.ZERO));
			}
		}
		// The net total is the total minus withholding. With the figures above, 183 minus 25 gives
		// 158; with no total at all it is zero.
		if (totali.getTotale() != null) {
		totali.setTotaleFinale(totali.getTotale().subtract(totali.getRitenuta()));
		} else {
			totali.setTotaleFinale(BigDecimal.ZERO);
		}
		context.put("totali", totali);
		// Each flag tells the template whether to render its section. Every flag is true exactly
		// when its source list is non-empty.
		boolean fcpa = false;
		if (datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale() != null &&  datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale().size() > 0) {
			fcpa = true;
		}
		context.put("flagcpa", fcpa);
		context.put("tabcpa", recuperaCPA(element));
		boolean frit= false;
		if (datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiRitenuta() != null &&  datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiRitenuta().size() > 0) {
			frit = true;
		}
		context.put("flagrit", frit);
		context.put("tabrit", recuperaRIT(element));
		List<RigaPagamento> listapag = recuperaPagamenti(datigen);
		context.put("pagamenti", listapag);
		boolean pagamenti = false;
		if (listapag.size() > 0) {
			pagamenti = true;
		}
		context.put("flagpagamenti", pagamenti);
		boolean allegati = false;
		if (datigen.getAllegati().size() > 0) {
			allegati = true;
		}
		context.put("flagallegati", allegati);
		// Three DDT/order lists are built: DDTs with no line references, orders with no line
		// references, and all DDTs. The first two hold the references that recuperaBody cannot
		// attach to a line.
		List<DatiRiga> datiddtextra = recuperaDDTExtra(element);
				context.put("fattddtextra",datiddtextra);
		boolean ddtextra = false;
		if (datiddtextra.size() > 0) {
			ddtextra = true;
		}
		context.put("flagddtextra", ddtextra);
		List<DatiRiga> datiordextra = recuperaORDExtra(element);
		context.put("fattordextra",datiordextra);
		boolean ordextra = false;
		if (datiordextra.size() > 0) {
			ordextra = true;
		}
		context.put("flagordextra", ordextra);
		List<DatiRiga> datiddt = recuperaDDT(element);
		context.put("fattddt",datiddt);
		boolean ddt = false;
		if (datiddt.size() > 0) {
			ddt = true;
		}
		context.put("flagddt", ddt);
		return context;

	}
	/**
	 * Pairs each detail line with its delivery-note and order references. When the first body has
	 * neither DDTs nor orders, every line gets a null reference row.
	 */
	private List<DatiRigaFull> recuperaBody(FatturaElettronicaType element) {
		List<DatiRigaFull> listatotale = new ArrayList<>();
		if (element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiDDT().size() == 0 && element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiOrdineAcquisto().size() == 0) {
			List<DettaglioLineeType> lidettli = element.getFatturaElettronicaBody().get(0).getDatiBeniServizi().getDettaglioLinee();			
			for (DettaglioLineeType dettaglio : lidettli) {
				DatiRigaFull drf = new DatiRigaFull(dettaglio.getNumeroLinea(), null, dettaglio);
				listatotale.add(drf);
			}
			return listatotale;
		} else {
			List<DettaglioLineeType> listainiziale = element.getFatturaElettronicaBody().get(0).getDatiBeniServizi().getDettaglioLinee();
			// Maps line number to one DatiRiga. When two DDTs reference the same line, the one
			// read later replaces the earlier. An order on a line that already has a DDT entry
			// fills that same object, so the row carries both.
			TreeMap<Integer, DatiRiga> mapparigaextra = new TreeMap<>();
			for (DatiDDTType ddtrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiDDT()) {
				for (Integer ddtlinea: ddtrig.getRiferimentoNumeroLinea()) {
					DatiRiga drig = new DatiRiga();
					int numriga = ddtlinea;
					drig.setRiga(numriga);
					if (ddtrig.getDataDDT() != null) {
						String date = sdf.format(ddtrig.getDataDDT());
						drig.setDataddt(date);
					}
					drig.setNumeroddt(ddtrig.getNumeroDDT());
					mapparigaextra.put(numriga, drig);
				}
			}
			for (DatiDocumentiCorrelatiType ordrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiOrdineAcquisto()) {
				for (Integer numdettord : ordrig.getRiferimentoNumeroLinea()) {
					DatiRiga drig;
					if (mapparigaextra.containsKey(numdettord)) {
						drig = mapparigaextra.get(numdettord);
					} else {
						drig = new DatiRiga();
					}
					if (ordrig.getData() != null) {
						String date = sdf.format(ordrig.getData());
						drig.setDatadoc(date);
					}
					drig.setIddocumento(ordrig.getIdDocumento());
					mapparigaextra.put(numdettord, drig);
				}
			}
		
		// The output follows the order of the detail lines, not the map order. Lines that no DDT
		// or order references get null as their reference row.
		for (DettaglioLineeType dettaglio : listainiziale) {
			DatiRiga rdr = mapparigaextra.get(dettaglio.getNumeroLinea());
			DatiRigaFull drf = new DatiRigaFull(dettaglio.getNumeroLinea(), rdr, dettaglio);
			listatotale.add(drf);
		}
			return listatotale;
		}
	}
	
	/**
	 * Produces one row per payment detail across all payment blocks of the body. The MP code
	 * becomes an Italian label, and any code without a case gets an empty label.
	 */
	private List<RigaPagamento> recuperaPagamenti(FatturaElettronicaBodyType datigen) {
		List<RigaPagamento> pagamenti = new ArrayList<>();
		for (DatiPagamentoType datipag : datigen.getDatiPagamento()) {
			for (DettaglioPagamentoType dettpag : datipag.getDettaglioPagamento()) {
				RigaPagamento rp = new RigaPagamento();	
				String recuperoMod = dettpag.getModalitaPagamento().value();
				String valoreMod = "";
				switch (recuperoMod) {
				case "MP01":
					valoreMod = "Contanti";
					break;
				case "MP02":
					valoreMod = "Assegno";
					break;
				case "MP03":
					valoreMod= "Assegno circolare";
					break;
				case "MP04":
					valoreMod = "Contanti presso Tesoreria";
					break;
				case "MP05":
					valoreMod= "Bonifico";
					break;
				case "MP06":
					valoreMod = "Vaglia cambiario";
					break;
				case "MP07":
					valoreMod= "Bollettino bancario";
					break;
				case "MP08":
					valoreMod= "Carta di pagamento";
					break;
				case "MP09":
					valoreMod= "RID";
					break;
				case "MP10":
					valoreMod= "RID utenze";
					break;
				case "MP11":
					valoreMod= "RID veloce";
					break;
				case "MP12":
					valoreMod= "RIBA";
					break;
				case "MP13":
					valoreMod= "MAV";
					break;
				case "MP14":
					valoreMod= "Quietanza erario";
					break;
				case "MP15":
					valoreMod= "Giroconto su conti di contabilita' speciale";
					break;
				case "MP16":
					valoreMod= "Domiciliazione bancaria";
					break;
				case "MP17":
					valoreMod= "Domiciliazione postale";
					break;
				case "MP18":
					valoreMod= "Bollettino di c/c postale";
					break;
				case "MP19":
					valoreMod= "SEPA Direct Debit";
					break;
				case "MP20":
					valoreMod= "SEPA Direct Debit CORE";
					break;
				case "MP21":
					valoreMod= "SEPA Direct Debit B2B";
					break;
				case "MP22":
					valoreMod= "Trattenuta su somme gia' riscosse";
					break;
				case "MP23":
					valoreMod = "PagoPA";
					break;
				default:
					valoreMod = "";
				}
					rp.setModalita(valoreMod);
				rp.setIban(dettpag.getIBAN());
				rp.setIstituto(dettpag.getIstitutoFinanziario());
				if (dettpag.getDataScadenzaPagamento() != null) {
					String date = sdf.format(dettpag.getDataScadenzaPagamento());
					rp.setDatascad(date);
				}
				rp.setImporto(dettpag.getImportoPagamento());
				// ABI, BIC and CAB become empty strings when absent. IBAN and institution are
				// passed through as returned.
				rp.setAbi(dettpag.getABI() != null ? dettpag.getABI() : "");
				rp.setBic(dettpag.getBIC() != null ? dettpag.getBIC() : "");
				rp.setCab(dettpag.getCAB() != null ? dettpag.getCAB() : "");
				pagamenti.add(rp);
			}
		}
		return pagamenti;
	}

	/**
	 * Keeps only DDTs that list no line numbers, because those never appear on a body row.
	 */
	private List<DatiRiga> recuperaDDTExtra(FatturaElettronicaType element) {
		List<DatiRiga> ddtextra = new ArrayList<>();
		for (DatiDDTType ddtrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiDDT()) {
			if (ddtrig.getRiferimentoNumeroLinea().size() == 0) {
				DatiRiga drig = new DatiRiga();
				if (ddtrig.getDataDDT() != null) {
					String date = sdf.format(ddtrig.getDataDDT());
					drig.setDataddt(date);
				}
				drig.setNumeroddt(ddtrig.getNumeroDDT());
				ddtextra.add(drig);
			}
		}
		return ddtextra;
	}
	
	/**
	 * Same rule for purchase orders: only orders without line references are listed separately.
	 */
	private List<DatiRiga> recuperaORDExtra(FatturaElettronicaType element) {
		List<DatiRiga> ordextra = new ArrayList<>();
		for (DatiDocumentiCorrelatiType ordrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiOrdineAcquisto()) {
			if (ordrig.getRiferimentoNumeroLinea().size() == 0) {
				DatiRiga drig = new DatiRiga();
				if (ordrig.getData() != null) {
					String date = sdf.format(ordrig.getData());
					drig.setDatadoc(date);
				}
				drig.setIddocumento(ordrig.getIdDocumento());
				ordextra.add(drig);
			}
		}
		return ordextra;
	}
	
	/**
	 * Lists every DDT whether or not it references lines, so a referenced DDT appears both here
	 * and on its body rows.
	 */
	private List<DatiRiga> recuperaDDT(FatturaElettronicaType element) {
		List<DatiRiga> ddtextra = new ArrayList<>();
		for (DatiDDTType ddtrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiDDT()) {
				DatiRiga drig = new DatiRiga();
				if (ddtrig.getDataDDT() != null) {
					String date = sdf.format(ddtrig.getDataDDT());
					drig.setDataddt(date);
				}
				drig.setNumeroddt(ddtrig.getNumeroDDT());
				ddtextra.add(drig);
			}
			return ddtextra;
	}

	/**
	 * Reuses RigaPagamento fields for pension-fund rows. iban holds the VAT nature, or the VAT
	 * rate when there is no nature; modalita holds the fund label; istituto holds the fund rate;
	 * tipo holds the raw TC code; datascad holds the administration reference; importo holds the
	 * contribution.
	 */
	private static List<RigaPagamento> recuperaCPA(FatturaElettronicaType element) {
		List<RigaPagamento> cpaextra = new ArrayList<>();
		for (DatiCassaPrevidenzialeType cparig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale()) {
			RigaPagamento cpar = new RigaPagamento();
			if (cparig.getNatura() != null) {
				cpar.setIban(String.valueOf(cparig.getNatura()));
			} else {
				cpar.setIban(String.valueOf(cparig.getAliquotaIVA()));
			}
			String valoreMod = "";
			// An unlisted TC code leaves the label empty. The raw code is still stored in tipo
			// below.
			switch (cparig.getTipoCassa().value()) {
			case "TC01":
				valoreMod = "Cassa Avvocati/Procuratori legali";
				break;
			case "TC02":
				valoreMod = "Cassa Dottori Commercialisti";
				break;
			case "TC03":
				valoreMod = "Cassa Previdenza Geometri";
				break;
			case "TC04":
				valoreMod = "Cassa Ingegneri e Architetti";
				break;
			case "TC05":
				valoreMod = "Cassa Nazionale Notariato";
				break;
			case "TC06":
				valoreMod = "Cassa Previd. Ragionieri e Periti";
				break;
			case "TC07":
				valoreMod = "Ente ENASARCO";
				break;
			case "TC08":
				valoreMod = "Previdenza Consulenti Lavoro-ENPACL";
				break;
			case "TC09":
				valoreMod = "Ente Previdenza Medici-ENPAM";
				break;
			case "TC10":
				valoreMod = "Ente Previdenza Farmacisti-ENPAF";
				break;
			case "TC11":
				valoreMod = "Ente Previdenza Veterinari-ENPAV";
				break;
			case "TC12":
				valoreMod = " Previd.Impiegati Agricoltura-ENPAIA";
				break;
			case "TC13":
				valoreMod = "Fondo Previd. Imprese di Spedizione ";
				break;
			case "TC14":
				valoreMod = "Previdenza Giornalisti Italiani-INPGI";
				break;
			case "TC15":
				valoreMod = "Assistenza Orfani Sanitari -ONAOSI";
				break;
			case "TC16":
				valoreMod = "Assist.Integrativa Giornalisti-CASAGIT";
				break;
			case "TC17":
				valoreMod = "Previdenza Periti Industriali -EPPI";
				break;
			case "TC18":
				valoreMod = "Previdenza Pluricategoriale-EPAP";
				break;
			case "TC19":
				valoreMod = "Rnte Previdenza Biologi-ENPAB";
				break;
			case "TC20":
				valoreMod = "Ente Previdenza Infermieri -ENPAPI";
				break;
			case "TC21":
				valoreMod = "Previdenza e Assistenza Psicologi-ENPAP";
				break;
			case "TC22":
				valoreMod = "INPS";
				break;
			default:
				valoreMod = "";
			}
			cpar.setModalita(valoreMod);
			if (cparig.getAlCassa() != null) {
				cpar.setIstituto(String.valueOf(cparig.getAlCassa()));
			} else {
				cpar.setIstituto("");
			}
			if (cparig.getTipoCassa() != null) {
				cpar.setTipo(cparig.getTipoCassa().value());
			} else {
				cpar.setTipo("");
			}
			cpar.setDatascad(cparig.getRiferimentoAmministrazione());
			cpar.setImporto(cparig.getImportoContributoCassa());
			cpaextra.add(cpar);
		}
		return cpaextra;
	}

	/**
	 * Builds withholding rows with iban holding the rate (empty when absent), modalita holding the
	 * label and datascad holding the raw RT code. The switch has no default, so an unlisted code
	 * keeps the empty label.
	 */
	private static List<RigaPagamento> recuperaRIT(FatturaElettronicaType element) {
		List<RigaPagamento> ritextra = new ArrayList<>();
		for (DatiRitenutaType ritrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getDatiRitenuta()) {
			RigaPagamento rit = new RigaPagamento();
			if (ritrig.getAliquotaRitenuta() != null) {
				rit.setIban(String.valueOf(ritrig.getAliquotaRitenuta()));
			} else {
				rit.setIban("");
			}
			String valoreMod = "";
			switch (ritrig.getTipoRitenuta().value()) {
			case "RT01":
				valoreMod = "Ritenuta Persone Fisiche";
				break;
			case "RT02" :
				valoreMod = "Ritenuta Persone Giuridiche";
				break;
			case "RT03":
				valoreMod = "Contributo INPS";
				break;
			case "RT04":
				valoreMod = "Contributo Enasarco";
				break;
			case "RT05":
				valoreMod = "Contributo ENPAM";
				break;
			case "RT06":
				valoreMod = "Altro Contributo Previdenziale";
				break;
			}
			rit.setModalita(valoreMod);
			rit.setDatascad(ritrig.getTipoRitenuta().value());
			rit.setImporto(ritrig.getImportoRitenuta());
			ritextra.add(rit);
		}
		return ritextra;
	}

	/**
	 * Maps the document type code to the heading printed on the document. Any code without a case,
	 * such as TD07, returns an empty string.
	 */
	private static String convertiTipoDocumento(TipoDocumentoType tipoDocumento) {
		String tipoDoc = "";
		switch (tipoDocumento.value()) {
		case "TD01":
			tipoDoc = "FATTURA";
			break;
		case "TD02":
			tipoDoc = "ACCONTO/ANTICIPO SU FATTURA";
			break;
		case "TD03":
			tipoDoc = "ACCONTO/ANTICIPO SU PARCELLA";
			break;
		case "TD04":
			tipoDoc = "NOTA DI CREDITO";
			break;
		case "TD05":
			tipoDoc = "NOTA DI DEBITO";
			break;
		case "TD06":
			tipoDoc = "PARCELLA";
			break;
		case "TD16":
			tipoDoc = "INTEGR. FATT. REVERSE CHARGE INTERNO";
			break;
		case "TD17":
			tipoDoc = "INTEGR/AUTOFATT ACQ. SERVIZI ALL'ESTERO";
			break;
		case "TD18":
			tipoDoc = "INTEGR. ACQUISTO BENI INTRACOMUNITARI";
			break;
		case "TD19":
			tipoDoc = "INTEGR/AUTOFATT EX ART.17 C.2 DPR 633/72";
			break;
		case "TD20":
			tipoDoc = "AUTOFATT. REGOLARIZ. E INTEGR. FATTURE";
			break;
		case "TD21":
			tipoDoc = "AUTOFATTURA PER SPLAFONAMENTO";
			break;
		case "TD22":
			tipoDoc = "ESTRAZIONE BENI DA DEPOSITO IVA";
			break;
		case "TD23":
			tipoDoc = "ESTRAZ. BENI DA DEP. IVA CON VERSAM. IVA";
			break;
		case "TD24":
			tipoDoc = "FATTURA DIFFERITA ART.21 C.4 LETT.A";
			break;
		case "TD25":
			tipoDoc = "FATT. DIFFERITA ART.21 C.4 TERZO PER. LETT.B";
			break;
		case "TD26":
			tipoDoc = "CESSIONE BENI AMMORT.E PASSAGGI INTERNI";
			break;
		case "TD27":
			tipoDoc = "FATT.AUTOCONSUM o CESS. GRAT. SENZA RIV.";
			break;
		case "TD28":
			tipoDoc = "ACQUISTI DA SAN MARINO CON IVA (FATTURA CARTACEA)";
			break;
		case "TD29":
			tipoDoc = "COMUNICAZ. PER OMESSA O IRREGOLARE FATTURAZIONE";
			break;
		}
		return tipoDoc;
	}
}
