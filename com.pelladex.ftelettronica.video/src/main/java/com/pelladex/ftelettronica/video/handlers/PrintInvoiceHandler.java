/*
 * Builds a printable version of each selected electronic invoice and sends it to the printer named
 * in the application preferences. The execute method fetches the structured invoice, turns it into
 * a map of template values with loadDocxContext, fills a Word template through the emitters,
 * converts the result to PDF and prints it with PDFBox. loadDocxContext fills the map from the
 * first invoice body, using the recupera* helpers to flatten line, payment, pension fund,
 * withholding and transport data into template row objects. Passive invoices that reach the
 * printer are collected and marked as printed in one batch after the loop, and the batch is then
 * announced on the event broker.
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
import com.pelladex.ftelettronica.video.data.IDataProvider;
import com.pelladex.ftelettronica.video.events.IEventsConstants;
import com.pelladex.ftelettronica.video.handlers.doctemplate.DatiRiga;
import com.pelladex.ftelettronica.video.handlers.doctemplate.DatiRigaFull;
import com.pelladex.ftelettronica.video.handlers.doctemplate.RigaPagamento;
import com.pelladex.ftelettronica.video.handlers.doctemplate.TabRigaFine;
import com.pelladex.common.videosupport.APart;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.awt.print.PrinterJob;
import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.Preferences;

/**
 * setBusy, setIdle and showErrMsg called below come from APart; the handler's only own state is
 * the broker and the shared date formatter.
 */
public class PrintInvoiceHandler extends APart {
	
	
	/**
	 * Used only once, after the loop, to post the list of passive invoices just marked as printed.
	 */
	@Inject IEventBroker broker;
	/**
	 * Every date placed in the template goes through this pattern: two-digit day, two-digit month
	 * and four-digit year joined by hyphens. Where a source date is null the field stays null or
	 * unset rather than holding an empty string.
	 */
	private DateTimeFormatter sdf = DateTimeFormatter.ofPattern("dd-MM-yyyy");


	/**
	 * Enables the command when the selection is non-empty, its first item is an ElectronicInvoice
	 * and at least one item is not in simple format, which execute skips.
	 */
	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object[] selection) {

		if (selection != null && selection.length > 0 && selection[0] instanceof ElectronicInvoice
				&& Arrays.stream(selection).map(e -> ((ElectronicInvoice) e)).anyMatch(p -> !p.isSimpleFormat()))
			return true;
		return false;
	}
	
	/**
	 * Handles each selected item on its own, so a missing document or an active invoice not yet
	 * sent only shows a dialog and moves on to the next item. Any exception ends the whole run,
	 * and setPrinted is then never reached, not even for invoices already printed in that run.
	 */
	@Execute
	public void execute(Shell shell, @Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object[] selection,
			IDataProvider provider, IEmitters emitters) {

		try {
			// passive invoices printed, to be marked as printed at the end
			List<ElectronicInvoicePasv> processed = new ArrayList<ElectronicInvoicePasv>();
			// Tells whether any passive invoice was sent to the printer, so the database update
			// and the event run only when there is something to mark.
			boolean flgProcessed = false;

			// Paired with setIdle in the finally block, so the busy state ends on success, on
			// early continue and on exception.
			setBusy();
			for (Object obj : selection) {
				if (obj instanceof ElectronicInvoice) {
					
					if (((ElectronicInvoice) obj).isSimpleFormat())
						continue;
					FatturaElettronicaType fattura= null;
					
					// A passive invoice is looked up by its SDI number together with its lot
					// number, and the SDI number is then copied onto the loaded document for the
					// template.
					if (obj instanceof ElectronicInvoicePasv) {
						ElectronicInvoicePasv invoice = (ElectronicInvoicePasv) obj;
						fattura=provider.getInvoiceDetails(invoice.getSdiPrg(), invoice.getLotNo());
						// set identificative SDI from Invoice header
						if (fattura!=null)
							fattura.setIdentificativoSDI(invoice.getSdiPrg());
					}
					
					// An active invoice is looked up by its file name, which exists only after the
					// flow has been sent, as the dialog below tells the user.
					if (obj instanceof ElectronicInvoiceAct) {

						ElectronicInvoiceAct element = (ElectronicInvoiceAct) obj;
						if (element.getFileName() == null) {
							MessageDialog.openInformation(shell, "Attenzione",
									"Visualizzazione disponibile solo dopo l'invio del flusso");
							continue;
						}
						
						fattura=provider.getInvoiceDetails(element.getFileName());
						if (fattura!=null)
							fattura.setIdentificativoSDI(element.getSdiPrg());
					}

					// if invoice not found show dialog
					if (fattura==null) {
						// Reached when either lookup returned null, and also for an
						// ElectronicInvoice that is neither a passive nor an active one, since
						// fattura then stays null.
						MessageDialog.openWarning(shell, "Documento non trovato",
								"Il documento non è stato trovato a sistema");
						continue;
					}
					
					// The template is read from this plugin's templates folder through a platform
					// URL. The intermediate DOCX is deleted as soon as the PDF has been made from
					// it.
					Path docxpat=emitters.toDocx(loadDocxContext(fattura),new URI("platform:/plugin/com.pelladex.ftelettronica.video/templates/template.docx").toURL(),"fattura");
					Path fatturapdf = emitters.docxToPdf(docxpat, "fattura");
					Files.delete(docxpat);

					// crea documento pdf con il Pdfbox
					try (PDDocument document=Loader.loadPDF(new File(fatturapdf.toString()))) {
						// stampa pdf su stampante
						Preferences pref = InstanceScope.INSTANCE.getNode("com.pelladex.common.db.DB2");
						// Stampato su stampante passata
						String stampante = pref.get("printerpc", null);
						// The printer name is read from the DB2 preference node under key
						// printerpc. A missing or empty value shows a hint and prints nothing, so
						// the invoice is not added to the processed list.
						if (stampante!=null && !stampante.isEmpty())
						{
							// findPrintService returns null when no installed service has this
							// exact name.
							PrintService myPrintService = findPrintService(stampante);
							PrinterJob job = PrinterJob.getPrinterJob();
							job.setPageable(new PDFPageable(document));
							job.setPrintService(myPrintService);
							job.print();
							// only a passive invoice sent to the printer is marked as printed
							if (obj instanceof ElectronicInvoicePasv invoice) {
								// Active invoices are printed but never collected here, so only
								// passive ones get their printed state changed.
								processed.add(invoice);
								flgProcessed = true;
							}
						} else {
							MessageDialog.openInformation(shell, "Attenzione", "Nessuna stampante selezionata."
									+ " \nAndare su File > Imposta stampante per sceglierla");
						}
					}
					// Runs after the try-with-resources has closed the PDDocument, and whether or
					// not anything was printed, so no PDF is left behind for the item.
					Files.delete(fatturapdf);
				}
			}

			// update data on db
			if (flgProcessed) {

				// Passive invoices are marked in a single call with the whole array, and the same
				// list is then posted under PRINT_INVOICE.
				provider.setPrinted(ElectronicInvoicePasv.PRINTED, processed.toArray(new ElectronicInvoicePasv[0]));
				broker.post(IEventsConstants.PRINT_INVOICE, processed);
			}

		} catch (Exception e) {

			// One error dialog covers URI, template, conversion, file, PDF and printing failures
			// alike.
			showErrMsg(e, shell);
		} finally {
			setIdle();
		}

	}
	
	
	/**
	 * Scans every print service the JVM reports and returns the first whose trimmed name equals
	 * printerName. The stored name itself is not trimmed, and case must match.
	 */
	private static PrintService findPrintService(String printerName) {
	    PrintService printService[] = PrintServiceLookup.lookupPrintServices(null, null);
	    for (PrintService service : printService) {
	        if (service.getName().trim().equals(printerName)) {
	            return service;
	        }
	    }

	    return null;
	}
	
	
	/**
	 * Returns the map the DOCX template reads, keyed by the placeholder names used below. Only the
	 * first FatturaElettronicaBody is read, so in a batch file holding several bodies the later
	 * ones never reach the template.
	 */
	public Map<String, Object> loadDocxContext(FatturaElettronicaType element) throws Exception {
				
		Map<String, Object> context = new HashMap<>();
		context.put("project", element);
		FatturaElettronicaBodyType datigen= element.getFatturaElettronicaBody().get(0);
		context.put("fattgen", datigen);
		
		// Convertiamo TipoDocumentoType
		TipoDocumentoType tipoDocumento=datigen.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento();
		// An unlisted document type code gives an empty title.
		context.put("tipofatt", convertiTipoDocumento(tipoDocumento));
		
		//Recuperiamo data emissione dalla tag <Data>
		String datefatt=null;
		if (datigen.getDatiGenerali().getDatiGeneraliDocumento().getData() != null)
			datefatt=sdf.format(datigen.getDatiGenerali().getDatiGeneraliDocumento().getData());
		context.put("fatttime", datefatt );
		
		// Body riga principale
		List<DatiRigaFull> datibody=recuperaBody(element);
		context.put("fattbody", datibody);
		
		List<DatiRiepilogoType> listafondo= datigen.getDatiBeniServizi().getDatiRiepilogo();
		context.put("tabfondo", listafondo);
		
		//TabRigaFine è uno generico da utilizzare per inserire dati non presenti all interno del main struct dati, ma inseribili per la visualizzazione
		TabRigaFine totali= new TabRigaFine();
		// Adds up the summary rows into one TabRigaFine, starting from whatever values a new
		// TabRigaFine holds. Starting from zero, rows with taxable 100 and tax 22 and with taxable
		// 50 and tax 5 give imponibile 150, imposta 27 and totale 177. Spese and arrotondamento
		// grow only from rows that carry them.
		for (DatiRiepilogoType tf : listafondo) {
			BigDecimal spese=null;
			if(tf.getSpeseAccessorie()!=null)
				spese=tf.getSpeseAccessorie().add(totali.getSpese());
			else
				spese=totali.getSpese();
			BigDecimal bollo=null;
			// The stamp duty comes from the document header, not from the row, so each pass sets
			// the same value instead of adding to it.
			if(datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiBollo()!=null)
				 bollo=datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiBollo().getImportoBollo();
			else
				bollo=BigDecimal.ZERO;
			BigDecimal arrotondamento=null;
			
			if(tf.getArrotondamento()!=null) {
				arrotondamento=tf.getArrotondamento().add(totali.getArrotondamento());
			}
			else
				arrotondamento=totali.getArrotondamento();
			
			BigDecimal imponibile=tf.getImponibileImporto().add(totali.getImponibile());
			BigDecimal imposta=tf.getImposta().add(totali.getImposta());
			BigDecimal totale=tf.getImponibileImporto().add(tf.getImposta()).add(totali.getTotale());
			 totali.setSpese(spese);
			 totali.setBollo(bollo);
			 totali.setArrotondamento(arrotondamento);
			 totali.setImponibile(imponibile);
			 totali.setImposta(imposta);
			 totali.setTotale(totale);
		}
		
			 // When the header states the document total, it replaces the sum built from the
			 // summary rows.
			 if(datigen.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento()!=null)
			 totali.setTotale(datigen.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento());
			 
			 DatiGeneraliDocumentoType datigendoc=element.getFatturaElettronicaBody().get(0).getDatiGenerali().
			 		getDatiGeneraliDocumento();
			 // Adds up the amounts of every withholding entry; with entries of 20 and 5 the
			 // ritenuta is 25.
			 if(datigendoc.getDatiRitenuta()!=null && datigendoc.getDatiRitenuta().size()>0) {
				 
				 totali.setRitenuta(datigendoc.getDatiRitenuta().stream().map(DatiRitenutaType::getImportoRitenuta).reduce(BigDecimal.ZERO, (a,b)->a.add(b)));
				 // recuperiamo la percentuale della ritenuta, ma solo se ce ne è una sola
				 if (datigendoc.getDatiRitenuta().size()<=1) {
				 // The rate is set only for a single entry, and reduce then returns that entry's
				 // rate unchanged; with two or more entries no rate is set at all.
				 totali.setPercritenuta(datigendoc.getDatiRitenuta().stream().map(DatiRitenutaType::getAliquotaRitenuta).reduce((a,b)-> 
				 {if (a.compareTo(b)==0) return a; else return BigDecimal.ZERO;}).orElse(BigDecimal.ZERO));
				 }
			 }
			 
			 // The final total is the total less the withholding, for example 177 less 20 gives
			 // 157.
			 if(totali.getTotale()!=null) 
			 totali.setTotaleFinale(totali.getTotale().subtract(totali.getRitenuta()));
			 else
				totali.setTotaleFinale(BigDecimal.ZERO); 
			
		context.put("totali", totali);
		
		//gestiamo il recupero dati cpa
		boolean fcpa=false;
		// The flag only tells the template whether to show the section; tabcpa is filled anyway
		// and is empty when there are no entries.
		if (datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale()!=null
				&& datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale().size()>0)
				fcpa=true;
		context.put("flagcpa", fcpa);
		List<RigaPagamento> listacpa=recuperaCPA(element);
		context.put("tabcpa", listacpa);
		
		//gestiamo il recupero dati ritenuta
		boolean frit=false;
		if (datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiRitenuta()!=null
				&& datigen.getDatiGenerali().getDatiGeneraliDocumento().getDatiRitenuta().size()>0)
				frit=true;
		context.put("flagrit", frit);
		List<RigaPagamento> listarit=recuperaRIT(element);
		context.put("tabrit", listarit);
		
		//gestione pagamenti
		List<RigaPagamento> listapag= recuperaPagamenti(datigen); 
		context.put("pagamenti", listapag);
		boolean pagamenti=false;
		if (listapag.size()>0)
			pagamenti=true;
		context.put("flagpagamenti", pagamenti);
		
		//gestione allegati
		boolean allegati=false;
		// Only the first body's attachments decide the flag; their content is not put into the
		// map.
		if (datigen.getAllegati().size()>0)
			allegati=true;
		context.put("flagallegati", allegati);
		
		//recupero ddt non usati nel body
		List<DatiRiga> datiddtextra= recuperaDDTExtra(element);
		context.put("fattddtextra", datiddtextra);
		boolean ddtextra=false;
		if (datiddtextra.size()>0)
			ddtextra=true;
		context.put("flagddtextra", ddtextra);
		
		//recupero ordini non usati nel body
		List<DatiRiga> datiordextra= recuperaORDExtra(element);
		context.put("fattordextra", datiordextra);
		boolean ordextra=false;
		if (datiordextra.size()>0)
			ordextra=true;
		context.put("flagordextra", ordextra);
		
		//recupero ddt utilizzati nel body
				List<DatiRiga> datiddt= recuperaDDT(element);
				// recuperaDDT lists every transport document, including those with no line
				// references, so its rows overlap with fattddtextra.
				context.put("fattddt", datiddt);
				boolean ddt=false;
				if (datiddt.size()>0)
					ddt=true;
				context.put("flagddt", ddt);
		
		return context;

		
	}
	
	//La sezione body serve per estrarre i valori di riferimento sull accoppiata datidocumentocorrelato/datidett serve per avere ddt/ord+riga caricati nel body
	private List<DatiRigaFull> recuperaBody(FatturaElettronicaType element) {
		
		// Pairs each body line with the transport document and purchase order data that refer to
		// it by line number. The result has one DatiRigaFull per DettaglioLinee, in the order the
		// lines appear.
		List<DatiRigaFull> listatotale = new ArrayList<>();
		// effettuiamo la ricerca solo in caso di presenza almeno di un ordine
		// oppure di uno dei documenti di trasporto
		if (element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiDDT().size() == 0
				&& element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiOrdineAcquisto().size() == 0) {
			// se non ci sono lavoriamo col tipo di visualizzazione normale
			List<DettaglioLineeType> lidettli = element.getFatturaElettronicaBody().get(0).getDatiBeniServizi()
					.getDettaglioLinee();
			// With no DDT and no order in the document, each line gets a null DatiRiga and the
			// template shows only the line itself.
			for (DettaglioLineeType linea : lidettli) {
				DatiRigaFull drf = new DatiRigaFull(linea.getNumeroLinea(), null, linea);
				listatotale.add(drf);
			}
			return listatotale;
		}
		else {
			//visualizzazione secondaria
			//qui andiamo a cercare i dati in base ai riferimenti generati dal body
			List<DettaglioLineeType> listainiziale = element.getFatturaElettronicaBody().get(0).getDatiBeniServizi()
					.getDettaglioLinee();
			// Keyed by line number. If two transport documents name the same line, the later one
			// replaces the earlier.
			TreeMap<Integer,DatiRiga> mapparigaextra = new TreeMap<>();
			for (DatiDDTType ddtrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiDDT()) {
				for(Integer riferimento : ddtrig.getRiferimentoNumeroLinea() ) {
					DatiRiga drig= new DatiRiga();
					// A transport document with no line references adds nothing to the map;
					// recuperaDDTExtra lists those.
					int numriga=riferimento;
					drig.setRiga(numriga);
					if (ddtrig.getDataDDT()!=null)
					{
						String date=sdf.format(ddtrig.getDataDDT());
						// to string formattato dd-MM-yyyy
						drig.setDataddt(date);
					}
					drig.setNumeroddt(ddtrig.getNumeroDDT());
					mapparigaextra.put(numriga, drig);
				}
			}
			//ripetiamo il ragionamento per l'ordine di acquisto cercando riferimenti su DatiDocumentiCorrelatiType
			// si salvano sull'oggetto DatiRiga i dettagli ordine come fosse una riga di ddt, 
			// in modo da sopperire la raccolta dati anche x linea
			for (DatiDocumentiCorrelatiType ordrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiOrdineAcquisto()) {
				for(Integer numdettord : ordrig.getRiferimentoNumeroLinea() ) {
					DatiRiga drig;
					if (mapparigaextra.containsKey(numdettord))
						drig= mapparigaextra.get(numdettord);
					else
						drig= new DatiRiga();
					if (ordrig.getData()!=null)
					{
						String date=sdf.format(ordrig.getData());
						// to string formattato dd-MM-yyyy
						drig.setDatadoc(date);
					}
					drig.setIddocumento(ordrig.getIdDocumento());
					mapparigaextra.put(numdettord, drig);
				}
			}
			// stampiamo il dettaglio usando le linee interne per specificare i dati ddt e ordini
			for (DettaglioLineeType linea : listainiziale) {
				// A line that no document refers to gets null, just like in the plain layout.
				DatiRiga rdr=mapparigaextra.get(linea.getNumeroLinea());
				DatiRigaFull drf = new DatiRigaFull(linea.getNumeroLinea(), rdr, linea);
				listatotale.add(drf);
			}
			return listatotale;
		}	
		
	}
	
	//La sezione pagamenti serve per estrarre i valori previsti per l'espressione del riepilogo Pagamenti
	private List<RigaPagamento> recuperaPagamenti(FatturaElettronicaBodyType datigen) {
		// Flattens every DettaglioPagamento of every DatiPagamento block into one list, in
		// document order, one row per installment.
		List<RigaPagamento> pagamenti = new ArrayList<>();
		for (DatiPagamentoType datipag : datigen.getDatiPagamento()) {
			for (DettaglioPagamentoType dettpag : datipag.getDettaglioPagamento()) {
				RigaPagamento rp=new RigaPagamento();
				
				// Payment mode codes are turned into readable labels; an unlisted code gives an
				// empty label, not the code itself.
				String recuperoMod=dettpag.getModalitaPagamento().value();
				String valoreMod="";
				switch (recuperoMod) {
				case "MP01": valoreMod="Contanti"; break;
				case "MP02": valoreMod="Assegno"; break;
				case "MP03": valoreMod="Assegno circolare"; break;
				case "MP04": valoreMod="Contanti presso Tesoreria"; break;
				case "MP05": valoreMod="Bonifico"; break;
				case "MP06": valoreMod="Vaglia cambiario"; break;
				case "MP07": valoreMod="Bollettino bancario"; break;
				case "MP08": valoreMod="Carta di pagamento"; break;
				case "MP09": valoreMod="RID"; break;
				case "MP10": valoreMod="RID utenze"; break;
				case "MP11": valoreMod="RID veloce"; break;
				case "MP12": valoreMod="RIBA"; break;
				case "MP13": valoreMod="MAV"; break;
				case "MP14": valoreMod="Quietanza erario"; break;
				case "MP15": valoreMod="Giroconto su conti di contabilita' speciale"; break;
				case "MP16": valoreMod="Domiciliazione bancaria"; break;
				case "MP17": valoreMod="Domiciliazione postale"; break;
				case "MP18": valoreMod="Bollettino di c/c postale"; break;
				case "MP19": valoreMod="SEPA Direct Debit"; break;
				case "MP20": valoreMod="SEPA Direct Debit CORE"; break;
				case "MP21": valoreMod="SEPA Direct Debit B2B"; break;
				case "MP22": valoreMod="Trattenuta su somme gia' riscosse"; break;
				case "MP23": valoreMod="PagoPA"; break;
				default:valoreMod=""; break;
				}
				rp.setModalita(valoreMod);
				rp.setIban(dettpag.getIBAN());
				rp.setIstituto(dettpag.getIstitutoFinanziario());
				// With no due date, datascad is left unset instead of being set to an empty
				// string.
				if (dettpag.getDataScadenzaPagamento()!=null)
				{
					String date=sdf.format(dettpag.getDataScadenzaPagamento());
					rp.setDatascad(date);
				}
				rp.setImporto(dettpag.getImportoPagamento());
			
			// i valori assenti vengono passati come stringa vuota
				rp.setAbi( dettpag.getABI()!=null ? dettpag.getABI() : "");
				// Unlike ABI, BIC and CAB, the IBAN and bank name are copied as they are and may
				// be null.
				rp.setBic(dettpag.getBIC()!=null ? dettpag.getBIC() : "");
				rp.setCab(dettpag.getCAB()!=null ? dettpag.getCAB() : "");
			
			
								
				pagamenti.add(rp);
				
			}
			
		}
		
		return pagamenti;
	}
	
	//recupero ddt NON usati all'interno del body
	private List<DatiRiga> recuperaDDTExtra(FatturaElettronicaType element) {
		// Keeps only transport documents that refer to no body line, that is, those recuperaBody
		// could not attach to any row.
		List<DatiRiga> ddtextra = new ArrayList<DatiRiga>();
		for (DatiDDTType ddtrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiDDT()) {
			// A DDT that refers to at least one line is left out here, because recuperaBody
			// already shows it beside its lines.
			if(ddtrig.getRiferimentoNumeroLinea().size()==0) {
			DatiRiga drig= new DatiRiga();
			if (ddtrig.getDataDDT()!=null)
			{
				String date=sdf.format(ddtrig.getDataDDT());
				// to string formattato dd-MM-yyyy
				drig.setDataddt(date);
			}
			drig.setNumeroddt(ddtrig.getNumeroDDT());
			ddtextra.add(drig);
			}
		}
		return ddtextra;
	}
	
	//recupero ordini NON usati all'interno del body
		private List<DatiRiga> recuperaORDExtra(FatturaElettronicaType element) {
			// Same rule as recuperaDDTExtra, applied to purchase orders: only orders with no line
			// references are listed.
			List<DatiRiga> ordextra = new ArrayList<DatiRiga>();
			for (DatiDocumentiCorrelatiType ordrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiOrdineAcquisto()) {
				if(ordrig.getRiferimentoNumeroLinea().size()==0) {
				DatiRiga drig= new DatiRiga();
				if (ordrig.getData()!=null)
				{
					String date=sdf.format(ordrig.getData());
					// to string formattato dd-MM-yyyy
					drig.setDatadoc(date);
				}
				drig.setIddocumento(ordrig.getIdDocumento());
				ordextra.add(drig);
				}
			}
			return ordextra;
		}
		
		//recupero ddt utilizzati all'interno del body
				private List<DatiRiga> recuperaDDT(FatturaElettronicaType element) {
					// Builds one row per transport document with its number and formatted date,
					// whatever its line references are.
					List<DatiRiga> ddtextra = new ArrayList<DatiRiga>();
					for (DatiDDTType ddtrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiDDT()) {
						DatiRiga drig= new DatiRiga();
						if (ddtrig.getDataDDT()!=null)
						{
							String date=sdf.format(ddtrig.getDataDDT());
							// to string formattato dd-MM-yyyy
							drig.setDataddt(date);
						}
						drig.setNumeroddt(ddtrig.getNumeroDDT());
						ddtextra.add(drig);
						
					}
					return ddtextra;
				}
				
	//recupero dati cassa previdenziale
				private static List<RigaPagamento> recuperaCPA(FatturaElettronicaType element) {
					// Reuses RigaPagamento as a generic row, so its fields hold pension fund data.
					// iban holds the VAT nature or rate, modalita the fund name, istituto the fund
					// rate, tipo the raw fund code, datascad the administration reference and
					// importo the contribution. The template must read the fields by this mapping.
					List<RigaPagamento> cpaextra = new ArrayList<RigaPagamento>();
					for (DatiCassaPrevidenzialeType cparig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale()) {
						RigaPagamento cpar = new RigaPagamento();
						// A nature code, when present, is shown in place of the VAT rate.
						if (cparig.getNatura()!=null)
							cpar.setIban(String.valueOf(cparig.getNatura()));
						else
							cpar.setIban(String.valueOf(cparig.getAliquotaIVA()));
						String valoreMod="";
						switch (cparig.getTipoCassa().value()) {
						case "TC01": valoreMod="Cassa Avvocati/Procuratori legali"; break;
						case "TC02": valoreMod="Cassa Dottori Commercialisti"; break;
						case "TC03": valoreMod="Cassa Previdenza Geometri"; break;
						case "TC04": valoreMod="Cassa Ingegneri e Architetti"; break;
						case "TC05": valoreMod="Cassa Nazionale Notariato"; break;
						case "TC06": valoreMod="Cassa Previd. Ragionieri e Periti"; break;
						case "TC07": valoreMod="Ente ENASARCO"; break;
						case "TC08": valoreMod="Previdenza Consulenti Lavoro-ENPACL"; break;
						case "TC09": valoreMod="Ente Previdenza Medici-ENPAM"; break;
						case "TC10": valoreMod="Ente Previdenza Farmacisti-ENPAF"; break;
						case "TC11": valoreMod="Ente Previdenza Veterinari-ENPAV"; break;
						case "TC12": valoreMod=" Previd.Impiegati Agricoltura-ENPAIA"; break;
						case "TC13": valoreMod="Fondo Previd. Imprese di Spedizione "; break;
						case "TC14": valoreMod="Previdenza Giornalisti Italiani-INPGI"; break;
						case "TC15": valoreMod="Assistenza Orfani Sanitari -ONAOSI"; break;
						case "TC16": valoreMod="Assist.Integrativa Giornalisti-CASAGIT"; break;
						case "TC17": valoreMod="Previdenza Periti Industriali -EPPI"; break;
						case "TC18": valoreMod="Previdenza Pluricategoriale-EPAP"; break;
						case "TC19": valoreMod="Rnte Previdenza Biologi-ENPAB"; break;
						case "TC20": valoreMod="Ente Previdenza Infermieri -ENPAPI"; break;
						case "TC21": valoreMod="Previdenza e Assistenza Psicologi-ENPAP"; break;
						case "TC22": valoreMod="INPS"; break;
						default:valoreMod=""; break;
						}
						cpar.setModalita(valoreMod);
						// A missing fund rate becomes an empty string, so the template column
						// never prints null.
						if (cparig.getAlCassa()!=null)
						cpar.setIstituto(String.valueOf(cparig.getAlCassa()));
						else
							cpar.setIstituto("");
						if (cparig.getTipoCassa()!=null)
							cpar.setTipo(cparig.getTipoCassa().value());
							else
								cpar.setTipo("");
						cpar.setDatascad(cparig.getRiferimentoAmministrazione());
						cpar.setImporto(cparig.getImportoContributoCassa());
						cpaextra.add(cpar);
					}
					return cpaextra;
				}
				
				//recupero dati ritenuta
				private static List<RigaPagamento> recuperaRIT(FatturaElettronicaType element) {
					// Same reuse of RigaPagamento for withholding entries: iban holds the rate as
					// text, or an empty string when absent, modalita the readable type and importo
					// the amount withheld.
					List<RigaPagamento> ritextra = new ArrayList<RigaPagamento>();
					for (DatiRitenutaType ritrig : element.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getDatiRitenuta()) {
						RigaPagamento rit = new RigaPagamento();
						if (ritrig.getAliquotaRitenuta()!=null)
							rit.setIban(String.valueOf(ritrig.getAliquotaRitenuta()));
						else
							rit.setIban("");
						String valoreMod="";
						switch (ritrig.getTipoRitenuta().value()) {
						case "RT01": valoreMod="Ritenuta Persone Fisiche"; break;
						case "RT02": valoreMod="Ritenuta Persone Giuridiche"; break;
						case "RT03": valoreMod="Contributo INPS"; break;
						case "RT04": valoreMod="Contributo Enasarco"; break;
						case "RT05": valoreMod="Contributo ENPAM"; break;
						case "RT06": valoreMod="Altro Contributo Previdenziale"; break;
						default:valoreMod=""; break;
						}
						rit.setModalita(valoreMod);
						// datascad carries the raw withholding type code, next to the readable
						// label in modalita.
						rit.setDatascad(ritrig.getTipoRitenuta().value());
						rit.setImporto(ritrig.getImportoRitenuta());
						ritextra.add(rit);
					}
					return ritextra;
				}
				
				/**
				 * Maps document type codes to the upper-case titles printed on the invoice. The
				 * listed codes are TD01 to TD06 and TD16 to TD29; any other code gives an empty
				 * string.
				 */
				private static String convertiTipoDocumento(TipoDocumentoType tipoDocumento)
				{
					String tipoDoc="";
					switch (tipoDocumento.value()) {
					case "TD01" :
						tipoDoc="FATTURA";
						break;
					case "TD02" :
						tipoDoc="ACCONTO/ANTICIPO SU FATTURA";
						break;
					case "TD03" :
						tipoDoc="ACCONTO/ANTICIPO SU PARCELLA";
						break;
					case "TD04" :
						tipoDoc="NOTA DI CREDITO";
						break;
					case "TD05" :
						tipoDoc="NOTA DI DEBITO";
						break;
					case "TD06" :
						tipoDoc="PARCELLA";
						break;
					case "TD16" :
						tipoDoc="INTEGR. FATT. REVERSE CHARGE INTERNO";
						break;
					case "TD17" :
						tipoDoc="INTEGR/AUTOFATT ACQ. SERVIZI ALL'ESTERO";
						break;
					case "TD18" :
						tipoDoc="INTEGR. ACQUISTO BENI INTRACOMUNITARI";
						break;
					case "TD19" :				
						tipoDoc="INTEGR/AUTOFATT EX ART.17 C.2 DPR 633/72";
						break;
					case "TD20" :
						tipoDoc="AUTOFATT. REGOLARIZ. E INTEGR. FATTURE";
						break;
					case "TD21" :
						tipoDoc="AUTOFATTURA PER SPLAFONAMENTO";
						break;
					case "TD22" :
						tipoDoc="ESTRAZIONE BENI DA DEPOSITO IVA";
						break;
					case "TD23" :
						tipoDoc="ESTRAZ. BENI DA DEP. IVA CON VERSAM. IVA";
						break;
					case "TD24" :
						tipoDoc="FATTURA DIFFERITA ART.21 C.4 LETT.A";
						break;
					case "TD25" :
						tipoDoc="FATT. DIFFERITA ART.21 C.4 TERZO PER. LETT.B";
						break;
					case "TD26" :
						tipoDoc="CESSIONE BENI AMMORT.E PASSAGGI INTERNI";
						break;
					case "TD27" :
						tipoDoc="FATT.AUTOCONSUM o CESS. GRAT. SENZA RIV.";
						break;
					case "TD28" :
						tipoDoc="ACQUISTI DA SAN MARINO CON IVA (FATTURA CARTACEA)";
						break;
					case "TD29" :				
						tipoDoc="COMUNICAZ. PER OMESSA O IRREGOLARE FATTURAZIONE";
						break;
					default:tipoDoc="";
					}
					return tipoDoc;
					
				}
				
				
	}
