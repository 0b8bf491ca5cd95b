/*
 * Gathers invoices left as XML files in a configured folder so they can be sent, and later deletes
 * the files that were sent. collectSendInvoices places a semaphore on the folder and unmarshals
 * each regular .xml file through addInvoice, which calls buildEIA to derive the invoice record.
 * Once the folder path is resolved, the semaphore is removed however the scan ends. The JAXB
 * context is built once and reused across scans. clearSendInvoices takes a map of the same shape
 * and deletes each wrapper's temporary file.
 */
package com.pelladex.ftelettronica.data.fs;

import com.pelladex.ftelettronica.data.fs.utils.SemaphoreUtils;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.workers.AExtFsWorker;
import com.pelladex.ftelettronica.model.CessionarioCommittenteType;
import com.pelladex.ftelettronica.model.DatiRiepilogoType;
import com.pelladex.ftelettronica.model.EInvoiceErrSts;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.EInvoiceType;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.ElectronicInvoiceActExt;
import com.pelladex.ftelettronica.model.FatturaElettronicaBodyType;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.IdFiscaleType;
import com.pelladex.ftelettronica.model.TipoDocumentoType;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;

/**
 * Published as an AExtFsWorker service; the two osgi.command properties expose it in the test
 * scope as the extFsServiceMgr shell command.
 */
@Component(service = AExtFsWorker.class, property = { "osgi.command.scope=test", "osgi.command.function=extFsServiceMgr" })
public class FsExtWorker extends AExtFsWorker {

	// Cached JAXB context for FatturaElettronicaType, null until the first getContext call and
	// then reused by every later scan.
	private JAXBContext jc = null;
	
	@Activate
    protected void activateService() {}

    @Deactivate
    protected void deactivateService() {}

	@Override
	public void end() {
		//ignore
	}

	@Override
	public Map<ElectronicInvoiceAct,FatturaElettronicaSndWrapper> collectSendInvoices() {
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = new HashMap<>();
		// With external messages disabled the caller gets an empty map and the folder is not
		// touched.
		if (!prefs.isFsExtMessagesEnabled())	{
			return invoices;
		}

		logSupplier.fireSysLogEvent("Avvio scansione cartella documenti esterni",ILogListener.Level.VERBOSE);
		Path dir = null;
		SemaphoreUtils semUtils = new SemaphoreUtils();
		
		try {
			// An invalid path string throws here, before dir is assigned, so the finally block
			// skips semaphore removal.
			dir = Paths.get(prefs.getFsExtMessagesDir());
			//se era presente un semaforo obsoleto l'elaborazione viene forzata comunque
			if (semUtils.placeSemaphore(dir, prefs.getFsExtMessagesSemaphore())) {
                logSupplier.fireSysLogEvent("In fase di scansione è stato trovato un semaforo obsoleto, l''elaborazione è stata forzata comunque",ILogListener.Level.WARNING);
            }
			
			List<Path> files;
			// Files.list is closed by try-with-resources and does not recurse, so subfolders are
			// ignored.
			try (Stream<Path> list = Files.list(dir)) {
				files = list
				.filter(path -> Files.isRegularFile(path))
				.filter(file -> file.getFileName().toString().toLowerCase().matches("^.*\\.(xml)$"))
				.collect(Collectors.toList());
			}
			
			// One unmarshaller is created per scan and shared by every file in it.
			Unmarshaller unmarshaller = getContext().createUnmarshaller();
			
			for (Path p : files) {
				logSupplier.fireOpLogEvent(MessageFormat.format("Elaborazione archivio {0}",p), ILogListener.Level.INFO);
				addInvoice(unmarshaller,p,invoices);
			}
			
			// Returning here still runs the finally block, so the semaphore is removed before the
			// caller sees the map.
			return invoices;
		} catch (Exception e) {
			// Any failure not handled per file, such as an I/O error while listing the folder or a
			// runtime error in buildEIA, empties the whole batch so no invoice is reported as
			// collected.
			invoices.clear();
			e.printStackTrace();
			logSupplier.fireSysLogEvent(MessageFormat.format("Si è verificato un grave errore durante l''invio delle fatture via cartella: {0}, il sistema non etichetterà come inviato alcuna fattura del lotto! Contattare l''assistenza e segnalare l''errore",e.getMessage()!=null?e.getMessage():e.toString()), ILogListener.Level.ERROR);
		} finally {
			// Removal errors are only logged, so they never replace the result or the exception
			// already being handled.
			try {
				if (dir!=null) {
					semUtils.removeSemaphore(dir, prefs.getFsExtMessagesSemaphore());
				}
			} catch(Exception e) {
				logSupplier.fireSysLogEvent(MessageFormat.format("Si è verificato un errore durante la rimozione del semaforo per documenti esterni: {0}",e.getMessage()),ILogListener.Level.ERROR);
			}

			logSupplier.fireSysLogEvent("Fine scansione cartella documenti esterni",ILogListener.Level.VERBOSE);
		}
		
		// Reached only after the catch block has run, so the map here is always empty.
		return invoices;
	}

	private void addInvoice(Unmarshaller unmarshaller, Path p,Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices) {
		// Only JAXB parse errors are caught here, so a bad file is logged and skipped while the
		// rest go on; other exceptions reach collectSendInvoices and discard the batch.
		try {
			FatturaElettronicaType inv = (FatturaElettronicaType) unmarshaller.unmarshal(p.toFile());
			// Documents holding several bodies, or none, are logged and left out of the map.
			if (inv.getFatturaElettronicaBody().size()!=1) {
				logSupplier.fireSysLogEvent(MessageFormat.format("E' stato fornito un documento {0} contenente un lotto di fatture! Tipologia di documento non supportata",p), ILogListener.Level.WARNING);
			} else {
				ElectronicInvoiceActExt eia = buildEIA(inv,p.getFileName().toString());
				// The wrapper keeps the source path alongside the parsed invoice.
				invoices.put(eia, new FatturaElettronicaSndWrapper(inv,p));
			}

		} catch (JAXBException e) {
			logSupplier.fireSysLogEvent(MessageFormat.format("Si è verificato un errore {0} durante il parsing del documento {1}, il documento verrà escluso dall''elaborazione! Contattare l''assistenza",e.getMessage(),p), ILogListener.Level.ERROR);
			e.printStackTrace();
		}
	}
	
	// Builds the invoice record from the header's buyer data and the single body; the buyer,
	// registry and general data blocks are read without null checks.
	private ElectronicInvoiceActExt buildEIA(FatturaElettronicaType inv,String fileName) {
		
		CessionarioCommittenteType cpt = inv.getFatturaElettronicaHeader().getCessionarioCommittente();
		
		FatturaElettronicaBodyType body = inv.getFatturaElettronicaBody().get(0);
		
		ElectronicInvoiceActExt ei = new ElectronicInvoiceActExt();
		ei.setAccountType((byte)1);
		// Uses Denominazione when set, otherwise surname and first name joined by a space, then
		// uppercases: Rossi and Mario give ROSSI MARIO.
		ei.setCompanyName(
				Optional.ofNullable(
						(cpt.getDatiAnagrafici().getAnagrafica().getDenominazione()!=null)?
							cpt.getDatiAnagrafici().getAnagrafica().getDenominazione()
								:(cpt.getDatiAnagrafici().getAnagrafica().getCognome()+" "+cpt.getDatiAnagrafici().getAnagrafica().getNome())
						).orElse("")
				.toUpperCase());

		ei.setCurrency(body.getDatiGenerali().getDatiGeneraliDocumento().getDivisa());
		ei.setDocDate(body.getDatiGenerali().getDatiGeneraliDocumento().getData());
		ei.setDocNo(body.getDatiGenerali().getDatiGeneraliDocumento().getNumero());
		ei.setEdocType(body.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento());
		
		// Maps the document type to the numeric docType: TD04 gives 5, TD05 gives 2, and every
		// other type gives 1; edocType above keeps the original value.
		switch (body.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento()) {
		case TD04:
			ei.setDocType((byte)5);
			break;
		case TD05:
			ei.setDocType((byte)2);
			break;
		default:
			ei.setDocType((byte)1);
			break;
		}
		
		ei.setErrMsg("");
		ei.setErrorSts(EInvoiceErrSts.OK);
		ei.setFileName(fileName);
		ei.setInvType(EInvoiceType.ITALIAN);
		ei.setLocked(true);
		// Copies the date already set from DatiGeneraliDocumento, so this must stay after
		// setDocDate.
		ei.setRegDate(ei.getDocDate());
		ei.setRegNo(0);
		ei.setRegType("");
		ei.setSdiPrg("");
		ei.setNote("");
		ei.setFormat(inv.getFatturaElettronicaHeader().getDatiTrasmissione().getFormatoTrasmissione());
		ei.setStatus(EInvoiceStatus.B);
		// Both totals start at zero and each summary line adds its values, skipping nulls: lines
		// of 100.00/22.00 and 50.00/no tax give a taxable amount of 150.00 and VAT of 22.00.
		ei.setTaxableAmount(BigDecimal.ZERO);
		ei.setVatAmount(BigDecimal.ZERO);
		for (DatiRiepilogoType drt : body.getDatiBeniServizi().getDatiRiepilogo()) {
			if (drt.getImponibileImporto()!=null) {
				ei.setTaxableAmount(ei.getTaxableAmount().add(drt.getImponibileImporto()));
			}
			if (drt.getImposta()!=null) {
				ei.setVatAmount(ei.getVatAmount().add(drt.getImposta()));
			}
		}
		
		IdFiscaleType idfiscale = inv.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici().getIdFiscaleIVA();
		String codiceFiscale =  inv.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici().getCodiceFiscale();

		// Prefers country code plus VAT code, so IT and 01234567890 give IT01234567890; without a
		// VAT id the codice fiscale is used, and if that is null too the id becomes an empty
		// string.
		if (idfiscale!=null) {
			ei.setVatID(idfiscale.getIdPaese()+idfiscale.getIdCodice());
		} else {
			ei.setVatID(codiceFiscale);
		}
		if (ei.getVatID()==null) {
			ei.setVatID("");
		}
		
		return ei;
	}
	
	/**
	 * Lazy initialization
	 */
	private JAXBContext getContext() throws JAXBException {
		// Built on first use inside a block synchronized on this worker; later calls return the
		// cached context.
		if (jc==null) {
			synchronized (this) {
				jc = JAXBContext.newInstance(FatturaElettronicaType.class);
			}
		}
		return jc;
	}

	@Override
	public void clearSendInvoices(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices) {
		logSupplier.fireSysLogEvent("Avvio pulizia cartella documenti esterni",ILogListener.Level.VERBOSE);

		invoices.entrySet().stream()
			.map(entry -> entry.getValue())
			.filter(wrapper -> wrapper.getTmpPath()!=null)
			.forEach(wrapper -> {
				// Each deletion is tried on its own: a failure is logged with a warning that the
				// document may be sent again, and the remaining files are still deleted.
				try {
					Files.delete(wrapper.getTmpPath());
				} catch (Exception e) {
					logSupplier.fireSysLogEvent(MessageFormat.format("Si è verificato un errore {0} durante la cancellazione del file {1}, il documento potrebbe essere reinviato più volte allo SdI! Contattare l''assistenza",e.getMessage(),wrapper), ILogListener.Level.ERROR);
					e.printStackTrace();
				}
			});
		
		logSupplier.fireSysLogEvent("Fine pulizia cartella documenti esterni",ILogListener.Level.VERBOSE);
	}

}
