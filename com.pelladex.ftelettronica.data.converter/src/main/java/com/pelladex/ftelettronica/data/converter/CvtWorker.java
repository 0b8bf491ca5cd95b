/*
 * Converts outgoing invoices into zip archives for sending, and decodes received messages together
 * with the invoice files attached to them, using JAXB for the XML. prepare splits invoices by
 * delivery route and calls toZip for each route. toZip groups invoices by sender fiscal id and
 * writes one zip entry per invoice through marshal, signing through sign when the preferences ask
 * for it, and starts a new zip once MAX_ZIP_SIZE is passed. decode unmarshals received files whose
 * names match rcvFile and keeps the others aside, so that attachInvoiceFile can pair each
 * attached-invoice message with its file. Both directions copy files into a dated archive folder
 * through saveFile, and the lazily built JAXB contexts and the sign helper are shared instance
 * state.
 */
package com.pelladex.ftelettronica.data.converter;

import com.pelladex.ftelettronica.data.InvoiceSendData;
import com.pelladex.ftelettronica.data.converter.utils.Attachment;
import com.pelladex.ftelettronica.data.converter.utils.AttachmentsHelper;
import com.pelladex.ftelettronica.data.converter.utils.DecodeHelper;
import com.pelladex.ftelettronica.data.converter.utils.FileNameHelper;
import com.pelladex.ftelettronica.data.converter.utils.SignHelper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.workers.ACvtWorker;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.FatturaElettronicaBodyType;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.FormatoTrasmissioneType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaSemplType;
import com.pelladex.ftelettronica.model.messages.b2b.FileMetadatiType;
import com.pelladex.ftelettronica.model.messages.b2b.RicevutaConsegnaType;
import com.pelladex.ftelettronica.model.messages.b2b.RicevutaImpossibilitaRecapitoType;
import com.pelladex.ftelettronica.model.messages.b2b.RicevutaScartoType;
import com.pelladex.ftelettronica.model.messages.pa.AttestazioneTrasmissioneFatturaType;
import com.pelladex.ftelettronica.model.messages.pa.MetadatiInvioFileType;
import com.pelladex.ftelettronica.model.messages.pa.NotificaDecorrenzaTerminiType;
import com.pelladex.ftelettronica.model.messages.pa.NotificaEsitoCommittenteType;
import com.pelladex.ftelettronica.model.messages.pa.NotificaEsitoType;
import com.pelladex.ftelettronica.model.messages.pa.NotificaMancataConsegnaType;
import com.pelladex.ftelettronica.model.messages.pa.NotificaScartoType;
import com.pelladex.ftelettronica.model.messages.pa.ScartoEsitoCommittenteType;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Registered as the OSGi component behind the ACvtWorker service, with shell command properties
 * attached to the registration.
 */
@Component(service = { ACvtWorker.class }, property = { "osgi.command.scope=test", "osgi.command.function=cvtServiceMgr" })
public class CvtWorker extends ACvtWorker {
	
	// Received names must be alphanumeric blocks of 1-28, 1-5 and 1-3 characters around one of the
	// listed two-letter codes, ending in .xml, with case ignored, for example
	// ABC123_00001_RC_001.xml; any other name is treated as a possible attached invoice.
	private Pattern rcvFile = Pattern.compile("^[a-zA-Z0-9]{1,28}_[a-zA-Z0-9]{1,5}_(RC|NS|MC|NE|MT|EC|SE|DT|AT)_[a-zA-Z0-9]{1,3}\\.xml$",Pattern.CASE_INSENSITIVE);

	// Schema location written into every outgoing invoice by the marshaller that toZip sets up.
	public final static String DFT_SCHEMA_LOCATION="http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2 http://www.fatturapa.gov.it/export/fatturazione/sdi/fatturapa/v1.2/Schema_del_file_xml_FatturaPA_versione_1.2.xsd";
	// Namespace text whose presence anywhere in a received file makes isPA choose the second JAXB
	// context.
	public final static String PA_MSG_SCHEMA_NAME="http://www.fatturapa.gov.it/sdi/messaggi/v1.0";
	// Invoices whose CodiceDestinatario equals this value are zipped in a separate pass with the
	// foreign flag passed to FileNameHelper.
	public final static String FOREIGN_TO="XXXXXXX";

	// Index 0 holds invoices and b2b messages, 1 the pa messages, 2 the simplified invoice; null
	// until getContext first runs, and reset to null on deactivation.
	private volatile JAXBContext[] jc;
	
	// Created lazily by sign from the sign preferences and closed by closeSignHelper, so a null
	// value means the next signature reads the preferences again.
	private SignHelper signHelper;
	
	// The lock file in the user home directory serializes signing across processes; the
	// synchronized sign method only covers threads in this JVM.
	private final Path lockFile = Paths.get(System.getProperty("user.home"), "ftelettronica.lock");
	private FileLock lock=null;
	private FileChannel channel;
	
	// Size limit in bytes, compared against the running total of compressed entry sizes in toZip.
	public final static long MAX_ZIP_SIZE=4500000;
	
	@Activate
	protected void activateService() {
	}
	
	@Deactivate
	protected void deactivateService() {
	    // Dropping the contexts makes getContext rebuild them if the component is activated again.
	    closeSignHelper();
	    jc=null;
	}
	
	// Synchronized so that it cannot close the helper while sign is using it.
	private synchronized void closeSignHelper() {
	    if (signHelper!=null) {
	        signHelper.close();
	        signHelper=null;
	    }
	}
	
	@Override
	public void end() {
	}
	
	
	@Override
	public InvoiceSendData prepare( Map<ElectronicInvoiceAct,FatturaElettronicaSndWrapper> invoices) {
		// Null or empty input yields null, not an empty InvoiceSendData.
		if (invoices==null || invoices.isEmpty())
			return null;
		List<Path> zipMail=null;
		List<Path> zipFs=null;
		logSupplier.fireSysLogEvent("Avvio processo di compressione delle fatture da inviare",ILogListener.Level.VERBOSE);
		// Closing here forces sign to build a fresh helper from the current preferences.
		closeSignHelper();
		// Preferences stay locked for the whole compression and are unlocked only after they have
		// been saved.
		prefs.lock();
		try {
			Map<ElectronicInvoiceAct,FatturaElettronicaSndWrapper> toMail=new HashMap<ElectronicInvoiceAct, FatturaElettronicaSndWrapper>();
			Map<ElectronicInvoiceAct,FatturaElettronicaSndWrapper> toFs=new HashMap<ElectronicInvoiceAct, FatturaElettronicaSndWrapper>();
			
			// An invoice can land in both maps if the extension enables mail and filesystem
			// delivery for the same act.
			invoices.forEach( (k,v) -> {
				if (extension.isSendMail(k)) {
					toMail.put(k, v);
				}
				if (extension.isSendFs(k)) {
					toFs.put(k, v);
				}
			});
			
			// Arguments are evaluated left to right, so zipMail is already set when toZip(toFs)
			// runs; if that second call throws, the catch can still delete the mail zips.
			return new InvoiceSendData(toMail, zipMail=toZip(toMail), toFs, zipFs=toZip(toFs));
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the caller's map signals that none of the invoices were prepared.
			invoices.clear();
			if (zipMail!=null)
				zipMail.forEach(p-> {
					try {
						Files.delete(p);
					} catch (Exception e1) {
					}
				});
			if (zipFs!=null)
				zipFs.forEach(p-> {
					try {
						Files.delete(p);
					} catch (Exception e1) {
					}
				});
			logSupplier.fireSysLogEvent(MessageFormat.format("Rilevato un grave errore in fase di conversione delle fatture per l''invio: {0} !Contattare l''assistenza",e.getMessage()!=null?e.getMessage():e.toString()),ILogListener.Level.ERROR);
			return null;
			
		} finally {
		    // The helper is closed after every run, so the signing material is not kept open
		    // between batches.
		    closeSignHelper();
			try {
				logSupplier.fireSysLogEvent("Termine processo di compressione delle fatture da inviare",ILogListener.Level.VERBOSE);
				// Preferences are saved whether compression succeeded or failed.
				prefs.save();
			} catch (BackingStoreException e) {
				e.printStackTrace();
				logSupplier.fireSysLogEvent(MessageFormat.format("Rilevato un grave errore in salvataggio preferenze in fase di conversione delle fatture per l''invio: {0} !Contattare l''assistenza",e.getMessage()!=null?e.getMessage():e.toString()),ILogListener.Level.ERROR);
				invoices.clear();
				// A save failure replaces any result, even a successful one, with null and clears
				// the input map.
				return null;
			} finally {				
				prefs.unlock();
			}
		}
		 
	}
	/**
	 * Comprime un elenco di fatture in uno o piu' zip (massimo 4,5 mega a file)
	 * @param invoices
	 * @return
	 * @throws JAXBException
	 * @throws IOException
	 * @throws BackingStoreException 
	 */
	private synchronized List<Path> toZip(Map<ElectronicInvoiceAct,FatturaElettronicaSndWrapper> invoices) throws JAXBException, IOException, BackingStoreException {
		
		// Attachments loaded here are common to every invoice and are added to each one by
		// marshal.
		AttachmentsHelper attHelper=new AttachmentsHelper(prefs, logSupplier);
		
		List<Attachment> attachments=attHelper.loadAttachments();
		
		Marshaller marsh=getContext()[0].createMarshaller();
		marsh.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, DFT_SCHEMA_LOCATION);

		
		// Keyed by sender fiscal id, so every zip holds invoices of a single sender and route.
		Map<String,List<FatturaElettronicaSndWrapper>> groupedInvIta=new HashMap<String,List<FatturaElettronicaSndWrapper>>();
		Map<String,List<FatturaElettronicaSndWrapper>> groupedInvForeign=new HashMap<String,List<FatturaElettronicaSndWrapper>>();

		for (ElectronicInvoiceAct ei:invoices.keySet()) {
			FatturaElettronicaSndWrapper fe=invoices.get(ei);
			String fid=fe.getInnerFt().getSenderFiscalId();
			if (FOREIGN_TO.equals(fe.getInnerFt().getFatturaElettronicaHeader().getDatiTrasmissione().getCodiceDestinatario()))
			    groupedInvForeign.computeIfAbsent(fid, k->new ArrayList<FatturaElettronicaSndWrapper>()).add(fe);
			else
			    groupedInvIta.computeIfAbsent(fid, k->new ArrayList<FatturaElettronicaSndWrapper>()).add(fe);			
		}
		
		List<Path> zipFiles=new ArrayList<Path>();
		
        try {
		    boolean foreign=false;
		    // Runs twice: first the domestic groups with foreign false, then the foreign groups
		    // with foreign true.
		    while (true) {
		        Map<String,List<FatturaElettronicaSndWrapper>> groupedInv= foreign?groupedInvForeign:groupedInvIta;
		        for (String key:groupedInv.keySet()) {
		            // Starting at Long.MAX_VALUE makes the first invoice of every group open a new
		            // zip.
		            long actualSize=Long.MAX_VALUE;
		            ZipOutputStream zos = null;
		            String zipName=null;
		            try {
		                    List<FatturaElettronicaSndWrapper> ftList=groupedInv.get(key);
		                    for (FatturaElettronicaSndWrapper ft : ftList) {
		                        // The check comes before writing, so a zip can end above the limit
		                        // by its last entry; for example entries of 3,000,000 and
		                        // 2,000,000 bytes share one zip, and the third invoice opens the
		                        // next one.
		                        if (actualSize>MAX_ZIP_SIZE) { // Nuovo ZIP
		                            if (zos!=null) {
		                                zos.close();
		                            }
		                            actualSize=0;
		                            // Trova un nome che non esiste per il file zip
		                            Path tmpF=Files.createTempFile(key, ".zip");
		                            Path zipF=null;
		                            do {
		                            	zipF=tmpF.getParent();
		                            	zipName=FileNameHelper.genFileName(prefs,key,foreign)+".zip";
		                            	zipF=zipF.resolve(zipName);
		                            } while (Files.exists(zipF));
		                            // REPLACE_EXISTING covers the case where the name is taken
		                            // between the existence check and the move.
		                            Files.move(tmpF, zipF, StandardCopyOption.REPLACE_EXISTING);
		                            zipFiles.add(zipF);
		                            // Each new zip is added to zipFiles before anything is
		                            // written, so the cleanup below can also delete a partly
		                            // written archive.
		                            zos=new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(zipF)));
		                        }
		                        // The .xml.p7m test must match the sign condition in marshal,
		                        // otherwise the entry name would not describe its content.
		                        ft.setFileName(FileNameHelper.genFileName(prefs,key,foreign)+((prefs.isSignEnabled() && (!prefs.isSignOnlyPA() || ft.getInnerFt().getFatturaElettronicaHeader().getDatiTrasmissione().getFormatoTrasmissione()==FormatoTrasmissioneType.FPA12))?".xml.p7m":".xml"));
		                        ft.setEnvFileName(zipName);
		                        ZipEntry ze=new ZipEntry(ft.getFileName());
		                        zos.putNextEntry(ze);
		                        marshal(marsh, ft, zos, attachments, attHelper);
		                        zos.closeEntry();
		                        // The compressed size is read after closeEntry because
		                        // ZipOutputStream only records it there for deflated entries.
		                        actualSize+=ze.getCompressedSize();
		                    }
		                
		            } finally {
		                if (zos!=null)
		                    zos.close();
		            }
		        }
		        if (foreign) break;
		        foreign=true;
		    }
        } catch (Exception e) {
            // On any failure every zip created in this call is deleted before the exception goes
            // back to prepare.
            zipFiles.forEach(p-> {
                try {
                    Files.delete(p);
                } catch (Exception e1) {
                }
            });
            throw e;
        }
		
		// Only complete archives get copied to the OUT/FATTURE store.
		zipFiles.forEach(p->saveFile(p,p.getFileName().toString(),false,true));
		
		return zipFiles;
	}
	
	
	private void marshal(Marshaller marsh, FatturaElettronicaSndWrapper ftw, ZipOutputStream zos, List<Attachment> attachments, AttachmentsHelper attHelper) throws JAXBException, IOException {
		FatturaElettronicaType ft=ftw.getInnerFt();

		// Per-invoice attachments come first and the shared ones are appended to the same list.
		List<Attachment> invAttachments=attHelper.loadAttachments(ft);
		
		invAttachments.addAll(attachments);
		
		if (!invAttachments.isEmpty())
			attHelper.addAttachs(ft,invAttachments);
		
		// Se prevista firma invia su file
		if (prefs.isSignEnabled() && (!prefs.isSignOnlyPA() || ft.getFatturaElettronicaHeader().getDatiTrasmissione().getFormatoTrasmissione()==FormatoTrasmissioneType.FPA12)) {
			Path tmp=null;
			Path signedFile=null;
			try {
				tmp=Files.createTempFile("tmpInvoice",".xml");
				marsh.marshal(ft, tmp.toFile());
				// The invoice object is stripped of its attachments again so that the in-memory
				// invoice no longer carries them once they are in the file.
				attHelper.removeAttachs(ft);
				ft.getFatturaElettronicaBody().stream().map(FatturaElettronicaBodyType::getAllegati).forEach(List::clear);
				// ProgressivoInvio is passed only to label the log messages in sign.
				signedFile=sign(tmp,ft.getFatturaElettronicaHeader().getDatiTrasmissione().getProgressivoInvio());
				try (BufferedInputStream input = new BufferedInputStream(Files.newInputStream(signedFile))) {
				    byte[] buffer = new byte[2048];
				    int read = 0;
				    while ((read = input.read(buffer)) > 0) {
				        zos.write(buffer, 0, read);
				    }
				}
			} finally {
				// Both temp files are deleted even when signing or copying fails.
				if (tmp!=null) {
					Files.delete(tmp);
				}
				if (signedFile!=null) {
					Files.delete(signedFile);
				}
			}
			return;
		} else {
			// The unsigned path writes directly into the open zip entry; toZip closes the entry
			// afterwards.
			marsh.marshal(ft, zos);
		}
		
		// Rimuovi gli allegati
		attHelper.removeAttachs(ft);
		
	}	
	
	/**
	 * Firma effettivamente il file indicato (tenendo conto di eventuali profili di firma) e ritorna il file firmato.
	 * @param file
	 * @param invoice
	 * @return
	 * @throws IOException 
	 */
	private synchronized Path sign(Path file,String invoice) throws IOException {
	    logSupplier.fireSysLogEvent("Avvio processo di firma del file fattura "+invoice,ILogListener.Level.VERBOSE);
	    // Inizializza Helper per la firma
	    if (signHelper==null) {
            // Built only once per helper lifetime; prepare closes it before and after each batch
            // so preference changes take effect.
            signHelper=new SignHelper(prefs.getSignType(), prefs.getSignFile(), prefs.getSignPassword(), prefs.getSignSerial());
	    }
	    try {
	        // Signing continues even if lock could not get the file lock, and unlock runs in all
	        // cases.
	        lock();
	       Path out= signHelper.sign(file);
	       logSupplier.fireSysLogEvent("Fine processo di firma del file fattura "+invoice,ILogListener.Level.VERBOSE);
	       return out;
		} finally {
			unlock();
		}
	}
	
    // Safe to call after a failed lock, since each resource is released only if it is not null.
    private void unlock() {
        if (lock!=null) {
            try {
                lock.release();
            } catch (IOException e) {
                logSupplier.fireSysLogEvent("Errore durante il rilascio del lock "+e.getMessage(),ILogListener.Level.WARNING);
                e.printStackTrace();
            }
            lock=null;
            logSupplier.fireSysLogEvent("Rilascio lock esclusivo per firma",ILogListener.Level.VERBOSE);
        }
        if (channel!=null) {
            try {
                channel.close();
            } catch (IOException e) {
            }
            channel=null;
        }

    }
    
    private void lock() {
        logSupplier.fireSysLogEvent("Acquisizione lock esclusivo per firma",ILogListener.Level.VERBOSE);
        try {
            // CREATE makes the lock file on first use; the channel is kept in a field so unlock
            // can close it.
            channel=FileChannel.open(lockFile,StandardOpenOption.CREATE,StandardOpenOption.WRITE);
            lock=null;
            int count=0;
            // tryLock is attempted up to 11 times with 10 pauses of 100 ms, about one second in
            // total, before giving up.
            while ((lock=channel.tryLock())==null && (count++)<10) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            // Without the lock the signature still goes ahead; only a warning is logged.
            if (lock==null) {
                logSupplier.fireSysLogEvent("Non \u00e8 stato possibile ottenere il lock esclusivo per la firma, il sistema proceder\u00e0 comunque alla firma",ILogListener.Level.WARNING);
            }
        } catch (IOException e) {
            logSupplier.fireSysLogEvent("Errore durante l'acquisizione  del lock "+e.getMessage(),ILogListener.Level.WARNING);
            e.printStackTrace();
        }
    }
    
	// Double-checked initialization on a volatile field: the local array is filled completely
	// before it is published, so another thread never sees a partly built array.
	private JAXBContext[] getContext() throws JAXBException {
		if (jc==null) {
			synchronized (this) {
				if (jc!=null)
					return jc;
				JAXBContext[] jc=new JAXBContext[3];
			    jc[0]=JAXBContext.newInstance(new Class [] {FatturaElettronicaType.class,RicevutaConsegnaType.class,RicevutaScartoType.class,RicevutaImpossibilitaRecapitoType.class,FileMetadatiType.class});
			    jc[1]=JAXBContext.newInstance(new Class [] {com.pelladex.ftelettronica.model.messages.pa.RicevutaConsegnaType.class,NotificaMancataConsegnaType.class,NotificaScartoType.class,NotificaEsitoType.class,AttestazioneTrasmissioneFatturaType.class,MetadatiInvioFileType.class,NotificaEsitoCommittenteType.class,ScartoEsitoCommittenteType.class,NotificaDecorrenzaTerminiType.class});
			    jc[2]=JAXBContext.newInstance(new Class[] {FatturaElettronicaSemplType.class});			    
			    this.jc=jc;
			}
		}
		return jc;
	}
	
	@Override
	public boolean decode(List<FatturaElettronicaRcvWrapper> files) {
		boolean ok=true;
		logSupplier.fireSysLogEvent("Avvio processo di decodifica dei messaggi ricevuti",ILogListener.Level.VERBOSE);
		Map<String,List<FatturaElettronicaRcvWrapper>> sideFiles=new HashMap<String,List<FatturaElettronicaRcvWrapper>>();
		try {
			// One unmarshaller per context is created for the whole batch.
			Unmarshaller marsh=getContext()[0].createUnmarshaller();
			Unmarshaller marshsempl=getContext()[2].createUnmarshaller();
			
			Unmarshaller marshpa=getContext()[1].createUnmarshaller();
			// The explicit iterator allows removing side files from the list while walking it.
			for(Iterator<FatturaElettronicaRcvWrapper> iterator=files.iterator(); iterator.hasNext();) {
				FatturaElettronicaRcvWrapper file=iterator.next();
				Matcher matcher=rcvFile.matcher(file.getName());
				if (!matcher.matches()) {
					// Se non rispetta il pattern viene tenuto da parte come possibile fattura allegata
					logSupplier.fireSysLogEvent(MessageFormat.format("Il file {0} non corrisponde ad un formato messaggio e verr&agrave; ignorato dal processo di conversione",file.getName()),ILogListener.Level.INFO);
					// Side files are grouped by receive id so that attachInvoiceFile only looks
					// for invoices received with the same message.
					sideFiles.computeIfAbsent(file.getRcvId(), k->new ArrayList<FatturaElettronicaRcvWrapper>()).add(file);
					iterator.remove();
					continue;
				}
				// The whole file is read once in isPA to choose the context, then unmarshalled.
				file.setMsgType((isPA(file.getFile())?marshpa:marsh).unmarshal(file.getFile().toFile()));
				saveFile(file.getFile(),file.getName(),true,false);
				
				logSupplier.fireSysLogEvent(MessageFormat.format("Elaborato il file {0}",file.getName()),ILogListener.Level.VERBOSE);
			}

			// Runs only after every message has been decoded, so each attached-invoice message
			// sees the full set of side files.
			files.stream().filter(FatturaElettronicaRcvWrapper::isAttachedInvoice).forEach(w->attachInvoiceFile(w.isSimpleFormat()?marshsempl:marsh, w, sideFiles));
			
		} catch (Exception e) {
			e.printStackTrace();
			ok=false;
			logSupplier.fireSysLogEvent(MessageFormat.format("Rilevato grave errore durante la decodifica dei messaggi di posta {0}! Alcuni messaggi potrebbero non essere stati gestiti! Contattare l''assistenza",e.getMessage()!=null?e.getMessage():e.toString()),ILogListener.Level.ERROR);
			// On any failure every remaining message file is deleted and the list is emptied, and
			// false is returned.
			files.forEach(f-> {
				try {
					Files.delete(f.getFile());
				} catch (Exception e1) {
				}
			});
			files.clear();
		} finally {
			// Rimuovi in ogni caso i files temporanei
			sideFiles.values().stream().flatMap(f->f.stream()).forEach(f-> {
				try {
					Files.delete(f.getFile());
				} catch (Exception e1) {
				}
			});
		}
		logSupplier.fireSysLogEvent("Termine processo di decodifica dei messaggi ricevuti",ILogListener.Level.VERBOSE);
		return ok;
	}
	
	private boolean isPA(Path file) throws IOException {
		List<String> rows=Files.readAllLines(file);
		// Lines are joined without separators, so the namespace is found only if it fits within
		// one line.
		return rows.stream().reduce((a,b)->a+b).orElse("").contains(PA_MSG_SCHEMA_NAME);
	}
	
	private void attachInvoiceFile(Unmarshaller marsh, FatturaElettronicaRcvWrapper wrapper, Map<String,List<FatturaElettronicaRcvWrapper>> sideFiles) {
		String invName=wrapper.getInvoiceFileName();
		List<FatturaElettronicaRcvWrapper> files= sideFiles.get(wrapper.getRcvId());
		if (files==null) {
			logSupplier.fireSysLogEvent(MessageFormat.format("Errore durante l''associazione del documento fattura al messaggio per il documento {0}! Fattura non trovata! Contattare l''assistenza",invName),ILogListener.Level.ERROR);
			return;
		}
		Path invoiceFile=null;
		// Exactly one side file must carry the expected name; zero or two matches both end with an
		// error log and no invoice set.
		for (FatturaElettronicaRcvWrapper candidate:files) {
			if (candidate.getName().equals(invName)) {
				if (invoiceFile==null) {
					invoiceFile=candidate.getFile();
					continue;
				}
				logSupplier.fireSysLogEvent(MessageFormat.format("Errore durante l''associazione del documento fattura al messaggio per il documento {0}! File fattura duplicato! Contattare l''assistenza",invName),ILogListener.Level.ERROR);
				return;
			}
		}
		if (invoiceFile==null) {
			logSupplier.fireSysLogEvent(MessageFormat.format("Errore durante l''associazione del documento fattura al messaggio per il documento {0}! Fattura non trovata! Contattare l''assistenza",invName),ILogListener.Level.ERROR);
			return;
		}
		
		// Salva il file fattura allegato
		saveFile(invoiceFile,invName,true,true);
		// Cerca di decodificare 
		byte [] content=null;
		try {
		    // Signed CAdES content is tried first; if extraction throws, the branch below reads
		    // the file as plain XML, but only when its name does not end in .p7m.
		    content=DecodeHelper.extractContentFromCadesSignedFile(invoiceFile);
		} catch (Exception e) {
		    boolean processed=false;
            if (!invName.toLowerCase().endsWith(".p7m")) {
                logSupplier.fireSysLogEvent(MessageFormat.format("Ricevuto docmento {0} non firmato! Viene tentata la lettura diretta",invName,e.getMessage()),ILogListener.Level.INFO);
                try {
                    content=Files.readAllBytes(invoiceFile);
                    // The extension's postReceive hook runs only on this unsigned path, not on
                    // extracted signed content.
                    content=extension.postReceive(content,wrapper);                    
                    processed=true;
                } catch (Exception e1) {
                    logSupplier.fireSysLogEvent(MessageFormat.format("Errore durante il reperimento dei dati dal messaggio per il documento {0}! Contattare l''assistenza, errore {1}",invName,e1.getMessage()),ILogListener.Level.ERROR);
                    e1.printStackTrace();
                    return;
                }
            }
            if (!processed) {
                logSupplier.fireSysLogEvent(MessageFormat.format("Errore durante la decodifica del documento fattura firmata dal messaggio per il documento {0}! Contattare l''assistenza, errore {1}",invName,e.getMessage()),ILogListener.Level.ERROR);
                e.printStackTrace();
                return;
            }
        } 
		try {
		    // The unmarshaller was already chosen by decode from the same isSimpleFormat flag, so
		    // the cast below matches the context.
		    if (wrapper.isSimpleFormat()) {
	            Object element=marsh.unmarshal(new ByteArrayInputStream(content));
	            if (element==null) {
	                logSupplier.fireSysLogEvent(MessageFormat.format("Errore durante la generazione del documento fattura dal messaggio per il documento {0}! Contattare l''assistenza, errore: documento non convertito da XML",invName),ILogListener.Level.ERROR);
	                return;
	            }
		        wrapper.setFatturaElettronicaSempl((FatturaElettronicaSemplType)element);
		        return;
		    } else {
	            Object element=marsh.unmarshal(new ByteArrayInputStream(content));
	            if (element!=null) {
	                wrapper.setFatturaElettronica((FatturaElettronicaType)element);
	                return;
	            }
	            logSupplier.fireSysLogEvent(MessageFormat.format("Errore durante la generazione del documento fattura dal messaggio per il documento {0}! Contattare l''assistenza, errore: documento non convertito da XML",invName),ILogListener.Level.ERROR);
		    }
        } catch (JAXBException e1) {
            logSupplier.fireSysLogEvent(MessageFormat.format("Errore durante la generazione del documento fattura dal messaggio per il documento {0}! Contattare l''assistenza, errore {1}",invName,e1.getMessage()),ILogListener.Level.ERROR);
            e1.printStackTrace();
            return;
        }
		
	}
	
	private void saveFile(Path message,String fileName, boolean passive,boolean invoice) {

	    Path folder=null;
		try {
			// When filesystem storage is disabled nothing is copied and no error is logged.
			if (!prefs.isFsStoreEnabled()) return;
			logSupplier.fireSysLogEvent(MessageFormat.format("Salvataggio su cartella del file {0}",message),ILogListener.Level.VERBOSE);
			folder=Paths.get(prefs.getFsStoreDir());
			if (!Files.exists(folder) || !Files.isDirectory(folder)) {
				logSupplier.fireSysLogEvent(MessageFormat.format("Cartella di salvataggio {0} non trovata, non verranno salvati messaggi",folder),ILogListener.Level.WARNING);
				return;
			}
			LocalDate today=LocalDate.now();
			// Layout is IN or OUT, then FATTURE or MESSAGGI, then year and aligned week; for
			// example day 10 of the year gives week 2, since weeks count in blocks of 7 days from
			// 1 January.
			Path specFolder=folder.resolve(passive?"IN":"OUT").resolve(invoice?"FATTURE":"MESSAGGI").resolve(Integer.toString(today.getYear())).resolve(Integer.toString(today.get(ChronoField.ALIGNED_WEEK_OF_YEAR)));
			if (!Files.exists(specFolder)) {
				Files.createDirectories(specFolder);
			}
			Path outFile=specFolder.resolve(fileName);
			Path baseFolder=specFolder.toAbsolutePath().normalize();
			Path normalizedOut=outFile.toAbsolutePath().normalize();
			// Rejects names that would resolve outside the week folder, or to the folder itself,
			// such as names containing ..
			if (!normalizedOut.startsWith(baseFolder) || normalizedOut.equals(baseFolder)) {
				logSupplier.fireSysLogEvent(MessageFormat.format("Nome file {0} non valido per la cartella di salvataggio {1}, il file non verr\u00e0 salvato",fileName,specFolder),ILogListener.Level.WARNING);
				return;
			}
			while (Files.exists(outFile)) {
				logSupplier.fireSysLogEvent(MessageFormat.format("File di salvataggio {0} gi\u00e0 esistente, verr\u00e0 ridenominato con un suffisso",outFile),ILogListener.Level.INFO);
				// A taken name gets the current time in milliseconds as a suffix; the loop repeats
				// until the name is free.
				outFile=specFolder.resolve(fileName+"."+Long.toString(new Date().getTime()));
			}
			Files.copy(message, outFile, StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			// Storage errors are only logged as warnings and never stop sending or decoding.
			logSupplier.fireSysLogEvent(MessageFormat.format("Non \u00e8 stato possibile salvare il file {0} , nella cartella {1} a causa dell''errore {2}! Contattare l''assistenza",message,folder,e.getMessage()),ILogListener.Level.WARNING);
			e.printStackTrace();
		}
			

	}
}
