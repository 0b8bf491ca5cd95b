/*
 * Moves electronic invoices between the DB2 system and the SDI exchange flow, working through JPA
 * entity managers obtained from the injected database service. On the outgoing side,
 * getSendInvoices first calls a system program that prepares invoices, then reads pending
 * ElectronicInvoiceAct rows and turns each into an XML send wrapper through a lazily built
 * XmlParser. That map is later handed back to the map-taking updateInvoiceStatus, which records
 * status, file names and the generated documents and then empties the map. On the incoming side,
 * the updateInvoiceStatus that takes received wrappers matches each SDI file to active invoices by
 * envelope name, file name or SDI id, or records passive invoices split one per body, and then
 * deletes the files. The sendError flag is reset and set only by getSendInvoices and its program
 * call, and callers read it through isSendError.
 */
package com.pelladex.ftelettronica.data.system;

import com.pelladex.common.db.IDBManager;
import com.pelladex.common.db.ProgramDefinition;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.Tuple;
import com.pelladex.ftelettronica.data.system.inner.XmlParser;
import com.pelladex.ftelettronica.data.workers.ASysWorker;
import com.pelladex.ftelettronica.model.AllegatiType;
import com.pelladex.ftelettronica.model.AnagraficaType;
import com.pelladex.ftelettronica.model.DatiRiepilogoType;
import com.pelladex.ftelettronica.model.EInvoiceErrSts;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.ElectronicInvoiceActExt;
import com.pelladex.ftelettronica.model.ElectronicInvoicePasv;
import com.pelladex.ftelettronica.model.ElectronicInvoiceTmpData;
import com.pelladex.ftelettronica.model.FatturaElettronicaBodyType;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.FormatoTrasmissioneType;
import com.pelladex.ftelettronica.model.IdFiscaleType;
import com.pelladex.ftelettronica.model.fsm10.AllegatiSemplType;
import com.pelladex.ftelettronica.model.fsm10.CedentePrestatoreSemplType;
import com.pelladex.ftelettronica.model.fsm10.DatiBeniServiziSemplType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaBodySemplType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaSemplType;
import com.pelladex.ftelettronica.model.fsm10.IdFiscaleSemplType;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.xml.bind.JAXBException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.parsers.ParserConfigurationException;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;

/**
 * Registered as an ASysWorker service; the two osgi.command properties expose it under the "test"
 * scope with the function name "sysServiceMgr" for a shell command processor.
 */
@SuppressWarnings("deprecation")
@Component(service = ASysWorker.class,
        property = { "osgi.command.scope=test", "osgi.command.function=sysServiceMgr" })
public class SystemWorker extends ASysWorker {

    // Injected by the OSGi runtime; supplies both the DB2 entity managers used by getEM and the
    // program call made in launchProgram.
    @Reference
    IDBManager dbService;
    // Reset to false at the start of each getSendInvoices call and set to true when the system
    // program call fails or the fetch throws; isSendError exposes it to callers after the fetch.
    private boolean sendError;
    // XML converter built on first use by mapInvoices and dropped on deactivation, so while the
    // component is active one instance serves every fetch round.
    private XmlParser generator;

    public SystemWorker() {
        super();
    }

    @Activate
    protected void activateService() {
    
    }

    @Deactivate
    @SuppressWarnings("deprecation")
    protected void deactivateService() {
        
        // Discarding the parser makes the first mapInvoices call after a reactivation build a new
        // one.
        generator=null;
    	
    }    

    // Runs the system generation program, then reads and converts pending invoices. It returns
    // null when the query finds nothing, a LinkedHashMap of invoice to XML wrapper on success, and
    // an empty map when any step throws, with sendError set. A failed program call only sets
    // sendError and logs; the query still runs, so invoices left from earlier rounds can still be
    // returned. maxInvPerRound is passed unchanged to getInvoices as the result cap.
    @SuppressWarnings("null")
    public Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> getSendInvoices(boolean onlyOld,int maxInvPerRound) {
        logSupplier.fireSysLogEvent("Avvio procedura reperimento fatture dal sistema", ILogListener.Level.VERBOSE);
        EntityManager em = null;
        // Cleared here so the flag describes only this round.
        sendError = false;
        try {
            // The program must run before the query so that rows it produces in this round are
            // visible to getInvoices.
            launchProgram(onlyOld);
            em = getEM();
            List<ElectronicInvoiceAct> inv = getInvoices(em,maxInvPerRound);
            if(inv.size()==0) {
                logSupplier.fireOpLogEvent("Non sono state trovate fatture da elaborare", ILogListener.Level.VERBOSE);
                return null;
            }
            logSupplier.fireOpLogEvent(MessageFormat.format("Sono state trovate {0} fatture ancora da elaborare", inv.size()), ILogListener.Level.INFO);
            // Conversion runs while em is still open, because the finally block closes it only
            // after mapInvoices has returned.
            return mapInvoices(inv);
        } catch(Exception e) {
            e.printStackTrace();
            logSupplier.fireSysLogEvent("Errore in fase di gestione reperimento fatture da sistema " + (e.getMessage() != null ? e.getMessage() : e.toString()),
                    ILogListener.Level.ERROR);
            sendError = true;
        } finally {
            // Errors from closing are swallowed so they cannot replace the returned value or an
            // earlier exception.
            if(em != null)
                try {
                    em.close();
                } catch(Exception e) {
                }
            logSupplier.fireSysLogEvent("Fine procedura reperimento fatture dal sistema", ILogListener.Level.VERBOSE);
        }
        // Reached only after an exception; the empty map tells a failed round apart from the null
        // returned when nothing was found.
        return new HashMap<>();
    }

    // Converts each invoice into a send wrapper, keeping the query order through a LinkedHashMap.
    // An invoice whose XML creation throws JAXBException is logged and left out of the map, so it
    // takes no part in the later status update for that round.
    @SuppressWarnings("null")
    private Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> mapInvoices(List<ElectronicInvoiceAct> inv) {
        logSupplier.fireSysLogEvent("Avvio procedura conversione fatture in XML", ILogListener.Level.VERBOSE);
        // The parser is built only when no instance exists yet, then reused for every later
        // invoice and round.
        if(generator == null)
            try {
                synchronized(this) {
                    generator = new XmlParser();
                }
            } catch(JAXBException | ParserConfigurationException e) {
                e.printStackTrace();
                logSupplier.fireSysLogEvent(
                        "Si è verificato un grave errore in fase di generazione XML delle fatture da inviare! Contattare l'assistenza "
                                + (e.getMessage() != null ? e.getMessage() : e.toString()),
                        ILogListener.Level.ERROR);
            }
        Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> converted = new LinkedHashMap<>();
        for(ElectronicInvoiceAct i: inv)
            try {
                // The wrapper built from createFiles' result later supplies the file name,
                // envelope name and inner document read by updateInvoiceStatus.
                converted.put(i, new FatturaElettronicaSndWrapper(generator.createFiles(i)));
            } catch(JAXBException e) {
                e.printStackTrace();
                // Doubled apostrophes are MessageFormat's escape for a literal quote; a single one
                // would start a quoted section and hide the placeholders that follow.
                logSupplier.fireSysLogEvent(MessageFormat.format(
                        "Non è stato possibile convertire il documento {0} a causa dell''errore {1}, contattare l''assistenza", i,
                        e.getMessage() != null ? e.getMessage() : e.toString()),
                        ILogListener.Level.ERROR);
            }
        logSupplier.fireSysLogEvent("Fine procedura conversione fatture in XML", ILogListener.Level.VERBOSE);
        return converted;
    }

    // Reads pending invoices through the named query sysInvoices. A positive maxInvPerRound caps
    // the list, so 50 returns at most 50 rows; zero or a negative value returns every match.
    @SuppressWarnings("null")
    private List<ElectronicInvoiceAct> getInvoices(EntityManager em,int maxInvPerRound) {
    	if(maxInvPerRound>0) {
    		return em.createNamedQuery("sysInvoices", ElectronicInvoiceAct.class).setMaxResults(maxInvPerRound).getResultList();
    	}else {
    		return em.createNamedQuery("sysInvoices", ElectronicInvoiceAct.class).getResultList();
    	}
    }

    // Calls the system program with a single parameter, "O" when onlyOld is true and "B"
    // otherwise, and logs its outcome. The parameter array doubles as the output channel: after a
    // successful call its first element is read back as a result code. If call returns false, only
    // sendError is set and no code is read.
    @SuppressWarnings("null")
    private void launchProgram(boolean onlyOld) {
        logSupplier.fireSysLogEvent("Richiamo programma generazione fatture a sistema", ILogListener.Level.VERBOSE);
        ProgramDefinition pd = new ProgramDefinition("XJFTELE", "SAGAPGM", new Object[] { onlyOld?"O":"B" });
        if(!dbService.call(IDBManager.DBType.DB2, pd)) {
            logSupplier.fireOpLogEvent("Generazione fatture a sistema terminata, procedura terminata in errore! Avvisare l'assistenza",
                    ILogListener.Level.ERROR);
            sendError = true;
        } else
            switch((String)pd.getParms()[0]) {
                case "0": // nessun record trovato
                    logSupplier.fireOpLogEvent("Generazione fatture a sistema terminata, non sono state trovate nuove fatture",
                            ILogListener.Level.VERBOSE);
                    break;
                case "1": // trovato almeno un file
                    logSupplier.fireOpLogEvent("Generazione fatture a sistema terminata, trovate fatture da trasferire", ILogListener.Level.INFO);
                    break;
                case "2": // errore non bloccante
                    logSupplier.fireOpLogEvent(
                            "Generazione fatture a sistema terminata, sono stati trovati errori non bloccanti, verificare le stampe a sistema",
                            ILogListener.Level.WARNING);
                    break;
                case "3": // errore bloccante
                    logSupplier.fireOpLogEvent(
                            "Generazione fatture a sistema terminata, sono stati trovati errori bloccanti, verificare le stampe a sistema",
                            ILogListener.Level.ERROR);
                    break;
                default:
                    logSupplier.fireOpLogEvent("Generazione fatture a sistema terminata, procedura terminata in modo non controllato! Avvisare l'assistenza",
                            ILogListener.Level.ERROR);
            }
    }

    // Opens a new DB2 entity manager on each call, passing this class's class loader; every caller
    // owns the returned manager and closes it in a finally block.
    private EntityManager getEM() {
        return dbService.getEntityManager(IDBManager.DBType.DB2, getClass().getClassLoader());
    }

    // Empty hook; no resources are released here.
    public void end() {
    }

    // Records the outcome of a send round for the invoices produced by getSendInvoices, in three
    // separate transactions: status and references, optional transit-data cleanup, then persisting
    // each wrapper's inner document. Returns false only for a null or empty map. Once work starts
    // it returns true even when a step fails, after logging and rolling back the open transaction,
    // so steps already committed stay committed. The map is cleared in every case that passes the
    // empty check.
    public boolean updateInvoiceStatus(EInvoiceStatus status, EInvoiceErrSts errStatus, String msg, boolean cleanTmpData,
            Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices) {
        if(invoices != null && !invoices.isEmpty()) {
            logSupplier.fireSysLogEvent("Avvio procedura aggiornamento stato fatture sul sistema", ILogListener.Level.VERBOSE);
            EntityManager em = null;
            try {
                em = getEM();
                // aggiornamento dei riferimenti sugli archivi
                logSupplier.fireSysLogEvent("Avvio aggiornamento riferimenti", ILogListener.Level.VERBOSE);
                // The first transaction covers the status and reference changes of all invoices,
                // so one failing invoice discards the changes of all the others.
                em.getTransaction().begin();
                for(ElectronicInvoiceAct ei: invoices.keySet()) {

                    // Captured before merging so it holds the status the caller last saw; it is
                    // compared with the refreshed database value below.
                    EInvoiceStatus actSts = ei.getStatus();
                    FatturaElettronicaSndWrapper fe = invoices.get(ei);
                    // Extended invoices are not merged: toDefInvoice swaps the stored rows with
                    // the same type, date and number for a new entity, and the status check then
                    // compares against that new entity.
                    if(ei instanceof ElectronicInvoiceActExt) {
                        ei = toDefInvoice(ei, em);
                    } else {
                        // merge returns the managed copy and refresh reloads it from the database,
                        // so the comparison sees concurrent changes; here a mismatch only produces
                        // a warning, while the list overload aborts.
                        ei = em.merge(ei);
                        em.refresh(ei);
                    }
                    if(actSts != ei.getStatus())
                        logSupplier.fireSysLogEvent(MessageFormat.format(
                                "Per la fattura {0} è intervenuto un processo esterno che ha modificato lo stato rispetto a quanto previsto", ei),
                                ILogListener.Level.WARNING);
                    // updateStatusDate reads the status just set, so it stamps the date field of
                    // the new status; an unsupported status throws and ends the whole round
                    // through the catch.
                    ei.setStatus(status);
                    ei.setErrorSts(errStatus);
                    ei.setErrMsg(msg != null ? msg : "");
                    updateStatusDate(ei);
                    // Moving to C needs the wrapper's file name; document date and number come
                    // from the first body of the wrapper's inner invoice. A missing wrapper or
                    // file name throws and rolls back every status change of this round.
                    if(status == EInvoiceStatus.C) {
                        if(fe == null || fe.getFileName() == null)
                            throw new RuntimeException("Non è stato fornito il nome del file associato in fase di passaggio stato");
                        ei.setFileName(fe.getFileName());
                        ei.setEnvFileName(fe.getEnvFileName());
                        ei.setDocDate(fe.getInnerFt().getFatturaElettronicaBody().get(0).getDatiGenerali()
                                .getDatiGeneraliDocumento().getData());
                        ei.setDocNo(fe.getInnerFt().getFatturaElettronicaBody().get(0).getDatiGenerali()
                                .getDatiGeneraliDocumento().getNumero());
                    }
                    // The lock flag follows the target status for every status, not only for C.
                    ei.setLocked(status.isLocked());

                }
                em.flush();
                em.getTransaction().commit();
                logSupplier.fireSysLogEvent("Fine aggiornamento riferimenti", ILogListener.Level.VERBOSE);
                // eliminazione dei dati temporanei associati (attenzione documenti con più fatture)
                if(cleanTmpData) {
                    logSupplier.fireSysLogEvent("Avvio pulizia archivio di transito", ILogListener.Level.VERBOSE);
                    em.getTransaction().begin();
                    // The native delete covers the whole table: it removes every fattureel row
                    // whose FATEDATR is not among the FTEDATR values of a matching ftele00f row
                    // (same FTENREG, FTETIPD, FTENUMR and FTECLFO) with ftestat below 'C'. Transit
                    // rows therefore stay while any matching header row is still below C, which
                    // matters when one document holds several invoices.
                    try { //proviamo con un colpo solo e se non funziona passiamo al metodo tradizionale
                        em.createNativeQuery(
                                "delete FROM fattureel as a where FATEDATR not in(select FTEDATR from ftele00f as b where a.FATENREG=b.FTENREG and a.FATETIPD=b.FTETIPD "
                                        + "and a.FATENUMR=b.FTENUMR and a.FATECLFO=b.FTECLFO and b.ftestat<'C')")
                        .executeUpdate();
                        em.getTransaction().commit();
                    } catch(Exception e) { //rollbackiamo e proviamo la procedura tradizionale
                        System.out.println(e);
                        logSupplier.fireSysLogEvent("Impossibile effettuare la pulizia tramite sql nativo, viene avviata la procedura per documento",
                                ILogListener.Level.INFO);
                        // The failed statement may leave the transaction active, so it is rolled
                        // back before a fresh one is started for the per-invoice removal.
                        if(em.getTransaction().isActive())
                            em.getTransaction().rollback();
                        em.getTransaction().begin();
                        // The fallback touches only the invoices in the map; each transit entity
                        // is removed from the persistence context and from the invoice's
                        // collection through the iterator, keeping the in-memory list in step with
                        // the deletes.
                        for(ElectronicInvoiceAct ei: invoices.keySet()) {
                            ei = em.merge(ei);
                            em.refresh(ei);
                            if(ei.getTmpData() != null) {
                                Iterator<ElectronicInvoiceTmpData> i = ei.getTmpData().iterator();
                                while(i.hasNext()) {
                                    em.remove(i.next());
                                    i.remove();
                                }
                            }
                        }
                        em.getTransaction().commit();
                    }

                }
                logSupplier.fireSysLogEvent("Fine pulizia archivio di transito", ILogListener.Level.VERBOSE);
                logSupplier.fireSysLogEvent("Avvio salvataggio documenti associati", ILogListener.Level.VERBOSE);
                // salvataggio dei documenti associati
                em.getTransaction().begin();
                // Third transaction: each wrapper's inner invoice document is persisted when
                // present. A wrapper is expected for every key here, since fe is dereferenced
                // without a null check.
                for(ElectronicInvoiceAct ei: invoices.keySet()) {
                    FatturaElettronicaSndWrapper fe = invoices.get(ei);
                    if(fe.getInnerFt() != null)
                        em.persist(fe.getInnerFt());
                }
                em.getTransaction().commit();
                logSupplier.fireSysLogEvent("Fine salvataggio documenti associati", ILogListener.Level.VERBOSE);
                logSupplier.fireOpLogEvent(MessageFormat.format("Sono state aggiornate {0} fatture", invoices.size()), ILogListener.Level.INFO);
                return true;

            } catch(Exception e) { //nel peggiore dei casi le fatture non sono state aggiornate a sistema, ma almeno sono state inviate allo SDI
                e.printStackTrace();
                logSupplier.fireSysLogEvent(
                        "Errore in fase di aggiornamento fatture sul sistema! Le fatture non saranno aggiornate sul sistema ma sono state inviate allo SDI! "
                                + "Contattare l'assistenza" + (e.getMessage() != null ? e.getMessage() : e.toString()),
                        ILogListener.Level.ERROR);
                if(em != null && em.getTransaction().isActive())
                    em.getTransaction().rollback();
                return true;
            } finally {
                if(em != null)
                    try {
                        em.close();
                    } catch(Exception e) {
                    }
                logSupplier.fireSysLogEvent("Fine procedura aggiornamento stato fatture sul sistema", ILogListener.Level.VERBOSE);
                // Clearing the caller's map in finally means the same round cannot be passed again
                // after this call, whatever the outcome.
                invoices.clear();
            }
        }
        return false;
    }

    // Moves a list of active invoices to a new status in one transaction. Unlike the map overload,
    // a status changed by another process since the caller read it throws and rolls back the whole
    // list, and every exception reaches the caller after the rollback. Returns false only for a
    // null or empty list.
    public boolean updateInvoiceStatus(EInvoiceStatus status, EInvoiceErrSts errStatus, String msg, List<ElectronicInvoiceAct> invoices) {
        if(invoices != null && !invoices.isEmpty()) {
            EntityManager em = null;
            try {
                em = getEM();
                // aggiornamento dei riferimenti sugli archivi
                em.getTransaction().begin();
                for(ElectronicInvoiceAct ei: invoices) {

                    EInvoiceStatus actSts = ei.getStatus();
                    ei = em.merge(ei);
                    em.refresh(ei);
                    if(actSts != ei.getStatus())
                        throw new RuntimeException(MessageFormat.format(
                                "Per la fattura {0} è intervenuto un processo esterno che ha modificato lo stato rispetto a quanto previsto", ei));
                    ei.setStatus(status);
                    ei.setErrorSts(errStatus);
                    ei.setErrMsg(msg != null ? msg : "");
                    updateStatusDate(ei);
                    ei.setLocked(status.isLocked());
                    // compareTo follows the enum's declaration order, so every status declared
                    // before C resets the invoice for resending: its transit data are removed and
                    // the file names and SDI progressive are blanked.
                    if(status.compareTo(EInvoiceStatus.C) < 0) {
                        if(ei.getFileName() != null)
                            ei.getFileName().isEmpty();
                        ei.getTmpData().forEach(em::remove);
                        ei.setEnvFileName("");
                        ei.setFileName("");
                        ei.setSdiPrg("");
                    }
                }
                em.getTransaction().commit();
                return true;

            } catch(Exception e) {
                if(em != null && em.getTransaction().isActive())
                    em.getTransaction().rollback();
                e.printStackTrace();
                throw e;
            } finally {
                if(em != null)
                    try {
                        em.close();
                    } catch(Exception e) {
                    }
            }
        }
        return false;
    }

    // Replaces the stored copy of an extended invoice. Every row matching its document type, date
    // and number is removed, with an error logged when more than one matches. The plain active
    // invoice from toActiveInvoice is then persisted and flushed, so the deletes and the insert
    // reach the database inside the caller's transaction before status fields are set. Returns the
    // new managed entity, which the caller uses from then on.
    private ElectronicInvoiceAct toDefInvoice(ElectronicInvoiceAct ei, EntityManager em) {
        List<ElectronicInvoiceAct> invoices = em.createNamedQuery("sysExternalInvoice", ElectronicInvoiceAct.class)
                .setParameter("eDocType", ei.getEdocType())
                .setParameter("docDate", ei.getDocDate())
                .setParameter("docNo", ei.getDocNo()).getResultList();
        if(invoices.size() > 1)
            logSupplier.fireSysLogEvent(
                    MessageFormat.format("Su sistema sono state trovati più documenti con chiave {0}, {1}, {2}, sono stati rimossi, avvisare l''assistenza",
                            ei.getEdocType(), ei.getDocDate(), ei.getDocNo()),
                    ILogListener.Level.ERROR);
        invoices.stream().forEach(em::remove);
        ElectronicInvoiceAct eia = ei.toActiveInvoice();
        em.persist(eia);
        em.flush();
        return eia;
    }

    // Stamps the current time into the date field of the invoice's current status. The fields do
    // not follow letter order: E uses field 5 and F field 6, while GP and GN share field 7. Any
    // status without a case throws, naming it by its description.
    private void updateStatusDate(final ElectronicInvoiceAct ei) {
        switch(ei.getStatus()) {
            case A:
                ei.setDateSts1(LocalDateTime.now());
                break;
            case B:
                ei.setDateSts2(LocalDateTime.now());
                break;
            case C:
                ei.setDateSts3(LocalDateTime.now());
                break;
            case D:
                ei.setDateSts4(LocalDateTime.now());
                break;
            case F:
                ei.setDateSts6(LocalDateTime.now());
                break;
            case E:
                ei.setDateSts5(LocalDateTime.now());
                break;
            case GP:
            case GN:
                ei.setDateSts7(LocalDateTime.now());
                break;
            case H:
                ei.setDateSts8(LocalDateTime.now());
                break;
            case I:
                ei.setDateSts9(LocalDateTime.now());
                break;
            case Z:
                ei.setDateSts10(LocalDateTime.now());
                break;
            default:
                throw new RuntimeException("Stato fattura non supportato " + ei.getStatus().getDescription());
        }
    }

    // Applies received SDI files through manageInvoices. Then, in every outcome, it tries to
    // delete each wrapper's file, ignoring delete failures, and clears the caller's list. The
    // files are deleted even when manageInvoices returns false after a rollback. A null or empty
    // list returns true with nothing done.
    public boolean updateInvoiceStatus(List<FatturaElettronicaRcvWrapper> invoices) {
        if(invoices == null || invoices.isEmpty())
            return true;
        try {
            return manageInvoices(invoices);
        } finally {
            invoices.forEach(f -> {
                try {
                    Files.delete(f.getFile());
                } catch(Exception e) {
                }
            });
            invoices.clear();
        }
    }

    // Handles all received wrappers in one transaction, so any exception rolls back every update
    // and returns false. Unless a wrapper is PASSIVE, active invoices are looked up first. If none
    // is found, the type is not ACTIVE and the active-only preference is off, passive invoices are
    // found or created by SDI id. A wrapper that fails a check is logged and skipped with
    // continue, and the rest go on; at the end the wrapper updates each matched entity.
    @SuppressWarnings("deprecation")
    private boolean manageInvoices(List<FatturaElettronicaRcvWrapper> invoices) {
        if(invoices == null || invoices.isEmpty())
            return true;
        logSupplier.fireSysLogEvent("Avvio procedura aggiornamento stato avanzamento SDI sul sistema", ILogListener.Level.VERBOSE);
        EntityManager em = null;
        try {
            em = getEM();
            em.getTransaction().begin();
            for(FatturaElettronicaRcvWrapper fw: invoices) {
                boolean found = false;
                // key.a is used as a file or envelope name and key.b as the SDI id in the lookups
                // below.
                Tuple<String, String> key = fw.getInvoiceReference();
                List<ElectronicInvoiceAct> eis = new ArrayList<>();
                List<ElectronicInvoicePasv> eps = new ArrayList<>();

                if(fw.getType() != FatturaElettronicaRcvWrapper.InvoiceRcvType.PASSIVE) {
                    // A name ending in .zip in any case, such as "lotto.ZIP", is treated as an
                    // envelope, and every active invoice sent inside it is updated together.
                    if(isZip(key)) {
                        eis.addAll(em.createNamedQuery("sysInvoicesPerEnvName", ElectronicInvoiceAct.class)
                                .setParameter("envFileName", key.a)
                                .getResultList());
                        if(eis.isEmpty()) {
                            logSupplier.fireSysLogEvent(MessageFormat.format(
                                    "Il file {0} non corrisponde a nessun archivio fatture presente a sistema! Impossibile aggiornare lo stato", key),
                                    ILogListener.Level.WARNING);
                            continue;
                        }
                        found = true;
                    } else {
                        try {
                            // With no file name the invoice is found by SDI id, otherwise by file
                            // name; getSingleResult requires exactly one match.
                            eis.add((key.a == null || key.a.isEmpty()
                                    ? em.createNamedQuery("sysInvoicesPerIdSdi", ElectronicInvoiceAct.class)
                                            .setParameter("sdiPrg", key.b)
                                    : em.createNamedQuery("sysInvoicesPerName", ElectronicInvoiceAct.class)
                                            .setParameter("fileName", key.a)).getSingleResult());
                            found = true;
                        } catch(NoResultException nre) {
                            // For a BOTH wrapper a missing active invoice is not an error: found
                            // stays false and the passive checks below run instead.
                            if(fw.getType() != FatturaElettronicaRcvWrapper.InvoiceRcvType.BOTH) {
                                logSupplier.fireSysLogEvent(MessageFormat.format(
                                        "Il file {0} non corrisponde a nessuna fattura presente a sistema! Impossibile aggiornare lo stato", key),
                                        ILogListener.Level.WARNING);
                                continue;
                            }
                        } catch(NonUniqueResultException e) {
                            logSupplier.fireSysLogEvent(MessageFormat.format(
                                    "Il file {0}  corrisponde a più fatture presenti a sistema! Impossibile aggiornare lo stato! " + "Contattare l''assistenza", key),
                                    ILogListener.Level.ERROR);
                            continue;
                        }
                    }

                }

                // Passive handling needs an SDI id and then checks that the stored rows agree with
                // whether the wrapper carries an invoice. An attached invoice must not exist yet,
                // and a notice without an invoice must match a stored one. The parsed content must
                // match the declared format. A file name already issued in the active cycle is
                // skipped.
                if(!found && fw.getType() != FatturaElettronicaRcvWrapper.InvoiceRcvType.ACTIVE && prefs.isOnlyActiveFlow() == false) {
                    if(key.b == null || key.b.isEmpty()) {
                        logSupplier.fireSysLogEvent(MessageFormat.format(
                                "Il file {0}  non contiene un messaggio valido, manca l''identificativo SDI! " + "Impossibile aggiornare lo stato! Contattare l''assistenza", key),
                                ILogListener.Level.ERROR);
                        continue;
                    }
                    List<ElectronicInvoicePasv> tmpInv = em.createNamedQuery("sysPasvInvoicesPerIdSdi", ElectronicInvoicePasv.class)
                            .setParameter("sdiPrg", key.b)
                            .getResultList();
                    if(tmpInv.size() > 0 && fw.isAttachedInvoice()) {
                        logSupplier.fireSysLogEvent(
                                MessageFormat.format("Il file {0} contiene un documento che è già stato ricevuto! Impossibile riprocessarlo", key),
                                ILogListener.Level.ERROR);
                        continue;
                    }
                    if(tmpInv.isEmpty() && !fw.isAttachedInvoice()) {
                        logSupplier.fireSysLogEvent(MessageFormat.format(
                                "Il file {0} non fa riferimento a nessun documento presente a sistema, impossibile processarlo", key),
                                ILogListener.Level.ERROR);
                        continue;
                    }
                    if(fw.isAttachedInvoice() && !fw.isSimpleFormat() && fw.getFatturaElettronica() == null) {
                        logSupplier.fireSysLogEvent(
                                MessageFormat.format("Il file {0} non contiene un file fattura valido, impossibile processarlo", key),
                                ILogListener.Level.ERROR);
                        continue;
                    }
                    if(fw.isAttachedInvoice() && fw.isSimpleFormat() && fw.getFatturaElettronicaSempl() == null) {
                        logSupplier.fireSysLogEvent(
                                MessageFormat.format("Il file {0} non contiene un file fattura semplificata valido, impossibile processarlo", key),
                                ILogListener.Level.ERROR);
                        continue;
                    }
                    if(fw.isAttachedInvoice() && key.a != null && !key.a.isEmpty()
                            && em.createNamedQuery("sysInvoicesPerName", ElectronicInvoiceAct.class)
                                    .setParameter("fileName", key.a)
                                    .getResultList()
                                    .size() > 0) {
                        logSupplier.fireSysLogEvent(MessageFormat.format(
                                "Il file {0} contiene un documento passivo che fa riferimento ad un file {1} emesso nel ciclo attivo! Viene quindi saltato (integrazione contabile)",
                                key, key.a),
                                ILogListener.Level.INFO);
                        continue;
                    }
                    // Existing passive rows are updated along with those created below; an
                    // attached invoice reaches this point only when tmpInv is empty, so eps then
                    // holds only new rows.
                    eps.addAll(tmpInv);
                    if(fw.isAttachedInvoice() && !fw.isSimpleFormat()) { // FatturaElettronicaType
                        // Each body becomes its own invoice with its own lot number; empty
                        // attachments are stripped before persisting, and the passive row is built
                        // from the same split copy.
                        for(FatturaElettronicaType tmpFts: initInvoices(fw.getFatturaElettronica(), key.b, key.a)) {
                            em.persist(fixInvoice(tmpFts));
                            ElectronicInvoicePasv ep = new ElectronicInvoicePasv();
                            initEI(ep, tmpFts, fw.getPeppolSch(), fw.getPeppolId());
                            em.persist(ep);
                            eps.add(ep);
                        }
                        em.flush();
                    }
                    if(fw.isAttachedInvoice() && fw.isSimpleFormat()) { // FatturaElettronicaSemplType
                        for(FatturaElettronicaSemplType tmpFts: initInvoices(fw.getFatturaElettronicaSempl(), key.b, key.a)) {
                            em.persist(fixInvoice(tmpFts));
                            ElectronicInvoicePasv ep = new ElectronicInvoicePasv();
                            initEI(ep, tmpFts);
                            em.persist(ep);
                            eps.add(ep);
                        }
                        em.flush();
                    }
                }
                // Updates run after all lookups and inserts for the wrapper, so every matched or
                // newly created entity receives the wrapper's status data inside the same
                // transaction.
                eis.forEach(ei -> fw.updateElectronicInvoice(ei, logSupplier));
                eps.forEach(ep -> fw.updateElectronicInvoice(ep, logSupplier));
            }
            // The count is the number of wrappers received, including those skipped above.
            logSupplier.fireOpLogEvent(MessageFormat.format("Sono state aggiornate sul sistema da SDI {0} fatture", invoices.size()), ILogListener.Level.INFO);
            em.getTransaction().commit();
            return true;
        } catch(Exception e) {
            if(em != null && em.getTransaction().isActive())
                em.getTransaction().rollback();
            e.printStackTrace();
            logSupplier.fireSysLogEvent(
                    "Errore in fase di aggiornamento fatture sul sistema! Non sono stati aggiornati gli stati ma le mail sono state processate ma non spostate! "
                            + "Contattare l'assistenza" + (e.getMessage() != null ? e.getMessage() : e.toString()),
                    ILogListener.Level.ERROR);
            return false;
        } finally {
            if(em != null)
                try {
                    em.close();
                } catch(Exception e) {
                }
            logSupplier.fireSysLogEvent("Fine procedura aggiornamento stato avanzamento SDI sul sistema", ILogListener.Level.VERBOSE);
        }
    }

    // Removes attachments with no content, null or zero length, from every body before the
    // document is persisted; the list is edited in place through its iterator and the same object
    // is returned.
    private FatturaElettronicaType fixInvoice(FatturaElettronicaType innerFt) {
        for(FatturaElettronicaBodyType body: innerFt.getFatturaElettronicaBody()) {
            Iterator<AllegatiType> i = body.getAllegati().iterator();
            while(i.hasNext()) {
                AllegatiType a = i.next();
                if(a.getAttachment() == null || a.getAttachment().length == 0)
                    i.remove();
            }
        }
        return innerFt;
    }

    // Same stripping of empty attachments for simplified invoices.
    private FatturaElettronicaSemplType fixInvoice(FatturaElettronicaSemplType innerFt) {
        for(FatturaElettronicaBodySemplType body: innerFt.getFatturaElettronicaBody()) {
            Iterator<AllegatiSemplType> i = body.getAllegati().iterator();
            while(i.hasNext()) {
                AllegatiSemplType a = i.next();
                if(a.getAttachment() == null || a.getAttachment().length == 0)
                    i.remove();
            }
        }
        return innerFt;
    }

    // True only for a non-empty name ending in ".zip", ignoring case; a null or empty name is
    // never treated as an envelope.
    private boolean isZip(Tuple<String, String> key) {
        if(key.a != null && !key.a.isEmpty())
            if(key.a.toLowerCase().endsWith(".zip"))
                return true;
        return false;
    }

    // Stamps the SDI id, the SDI file name and lot 0 on the received invoice, then splits it per
    // body. One body returns the original with lot 0. Three bodies return three clones with lots
    // 1, 2 and 3, each holding one body, and the original is left out. Zero bodies give an empty
    // list, so nothing is persisted for that file. A CloneNotSupportedException ends in the
    // rollback of manageInvoices.
    private List<FatturaElettronicaType> initInvoices(FatturaElettronicaType fatturaElettronica, String idSdi, String fileSDI)
            throws CloneNotSupportedException {
        fatturaElettronica.setIdentLottoFt(0);
        fatturaElettronica.setIdentificativoSDI(idSdi);
        fatturaElettronica.setIdentFileSDI(fileSDI);
        List<FatturaElettronicaBodyType> bodies;
        if((bodies = fatturaElettronica.getFatturaElettronicaBody()).size() == 1)
            return Arrays.asList(fatturaElettronica);
        List<FatturaElettronicaType> invoices = new ArrayList<>();
        int i = 0;
        for(FatturaElettronicaBodyType body: bodies) {
            FatturaElettronicaType fet = fatturaElettronica.clone();
            i++;
            fet.setIdentLottoFt(i);
            // Arrays.asList gives each clone a fixed-size single-body list, which meets the
            // one-body rule in initEI.
            fet.setFatturaElettronicaBody(Arrays.asList(body));
            invoices.add(fet);
        }
        return invoices;
    }

    // Same per-body split and lot numbering for simplified invoices.
    private List<FatturaElettronicaSemplType> initInvoices(FatturaElettronicaSemplType fatturaElettronica, String idSdi, String fileSDI)
            throws CloneNotSupportedException {
        fatturaElettronica.setIdentLottoFt(0);
        fatturaElettronica.setIdentificativoSDI(idSdi);
        fatturaElettronica.setIdentFileSDI(fileSDI);
        List<FatturaElettronicaBodySemplType> bodies;
        if((bodies = fatturaElettronica.getFatturaElettronicaBody()).size() == 1)
            return Arrays.asList(fatturaElettronica);
        List<FatturaElettronicaSemplType> invoices = new ArrayList<>();
        int i = 0;
        for(FatturaElettronicaBodySemplType body: bodies) {
            FatturaElettronicaSemplType fet = fatturaElettronica.clone();
            i++;
            fet.setIdentLottoFt(i);
            fet.setFatturaElettronicaBody(Arrays.asList(body));
            invoices.add(fet);
        }
        return invoices;
    }

    // Fills a passive invoice row from one ordinary invoice: SDI id, lot, format, supplier VAT id
    // (IdPaese followed by IdCodice), upper-case company name (denomination, else surname and
    // name), document data, first due date and payment mode, and totals. A non-empty PEPPOL id
    // also stores the scheme and id and overrides the format with PEPP. More than one body throws,
    // which rolls back manageInvoices.
    private void initEI(ElectronicInvoicePasv ep, FatturaElettronicaType fatturaElettronica, String peppolScheme, String peppolId) {
        ep.setSdiPrg(fatturaElettronica.getIdentificativoSDI());
        ep.setLotNo(fatturaElettronica.getIdentLottoFt());
        ep.setFormat(fatturaElettronica.getVersione());
        if(peppolId != null && !peppolId.isEmpty()) {
            ep.setPeppolSchema(peppolScheme);
            ep.setPeppolId(peppolId);
            ep.setFormat(FormatoTrasmissioneType.PEPP);
        }
        IdFiscaleType idfiscale = fatturaElettronica.getFatturaElettronicaHeader().getCedentePrestatore().getDatiAnagrafici().getIdFiscaleIVA();
        AnagraficaType idanagr = fatturaElettronica.getFatturaElettronicaHeader().getCedentePrestatore().getDatiAnagrafici().getAnagrafica();
        ep.setVatID(idfiscale.getIdPaese() + idfiscale.getIdCodice());
        ep.setCompanyName(Optional
                .ofNullable(idanagr.getDenominazione() != null ? idanagr.getDenominazione() : idanagr.getCognome() + " " + idanagr.getNome()).orElse("")
                        .toUpperCase());
        // Totals start at zero and the due data at null, so the row holds only what this invoice
        // supplies.
        ep.setTaxableAmount(BigDecimal.ZERO);
        ep.setVatAmount(BigDecimal.ZERO);
        ep.setFirstDue(null);
        ep.setFirstPaymentMode(null);
        if(fatturaElettronica.getFatturaElettronicaBody().size() != 1)
            throw new RuntimeException(MessageFormat.format("Ricevuto lotto di fatture con id SDI {0}, impossibile processarle", fatturaElettronica.getIdentificativoSDI()));
        FatturaElettronicaBodyType feb = fatturaElettronica.getFatturaElettronicaBody().get(0);
        // The attachment flag reflects the list after fixInvoice has stripped empty entries, since
        // the same object was cleaned before this call.
        ep.setWithAttachments(!feb.getAllegati().isEmpty());
        ep.setEdocType(feb.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento());
        ep.setCurrency(feb.getDatiGenerali().getDatiGeneraliDocumento().getDivisa());
        ep.setDocNo(feb.getDatiGenerali().getDatiGeneraliDocumento().getNumero());
        ep.setDocDate(feb.getDatiGenerali().getDatiGeneraliDocumento().getData());
        // Due data come from the first payment detail of the first payment block; when either list
        // is empty they stay null.
        if(!feb.getDatiPagamento().isEmpty() && !feb.getDatiPagamento().get(0).getDettaglioPagamento().isEmpty()) {
            ep.setFirstDue(feb.getDatiPagamento().get(0).getDettaglioPagamento().get(0).getDataScadenzaPagamento());
            ep.setFirstPaymentMode(feb.getDatiPagamento().get(0).getDettaglioPagamento().get(0).getModalitaPagamento());
        }
        // Totals add up the summary lines and skip null amounts; for example, lines of
        // 100.00/22.00 and 50.00/5.00 give 150.00 taxable and 27.00 VAT.
        for(DatiRiepilogoType drt: feb.getDatiBeniServizi().getDatiRiepilogo()) {
            if(drt.getImponibileImporto() != null)
                ep.setTaxableAmount(ep.getTaxableAmount().add(drt.getImponibileImporto()));
            if(drt.getImposta() != null)
                ep.setVatAmount(ep.getVatAmount().add(drt.getImposta()));
        }
    }

    // Simplified variant: it has no summary lines or payment data, so the due data stay null and
    // the totals are derived from each line's Importo, treated as including VAT.
    private void initEI(ElectronicInvoicePasv ep, FatturaElettronicaSemplType fatturaElettronica) {
        ep.setSdiPrg(fatturaElettronica.getIdentificativoSDI());
        ep.setLotNo(fatturaElettronica.getIdentLottoFt());
        ep.setFormat(fatturaElettronica.getVersione());
        IdFiscaleSemplType idfiscale = fatturaElettronica.getFatturaElettronicaHeader().getCedentePrestatore().getIdFiscaleIVA();
        CedentePrestatoreSemplType idanagr = fatturaElettronica.getFatturaElettronicaHeader().getCedentePrestatore();
        ep.setVatID(idfiscale.getIdPaese() + idfiscale.getIdCodice());
        ep.setCompanyName(Optional
                .ofNullable(idanagr.getDenominazione() != null ? idanagr.getDenominazione() : idanagr.getCognome() + " " + idanagr.getNome()).orElse("")
                        .toUpperCase());
        ep.setTaxableAmount(BigDecimal.ZERO);
        ep.setVatAmount(BigDecimal.ZERO);
        ep.setFirstDue(null);
        ep.setFirstPaymentMode(null);
        if(fatturaElettronica.getFatturaElettronicaBody().size() != 1)
            throw new RuntimeException(MessageFormat.format("Ricevuto lotto di fatture con id SDI {0}, impossibile processarle", fatturaElettronica.getIdentificativoSDI()));
        FatturaElettronicaBodySemplType feb = fatturaElettronica.getFatturaElettronicaBody().get(0);
        ep.setWithAttachments(!feb.getAllegati().isEmpty());
        ep.setEdocType(feb.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento());
        ep.setCurrency(feb.getDatiGenerali().getDatiGeneraliDocumento().getDivisa());
        ep.setDocNo(feb.getDatiGenerali().getDatiGeneraliDocumento().getNumero());
        ep.setDocDate(feb.getDatiGenerali().getDatiGeneraliDocumento().getData());
        // Per line, a non-zero Imposta is taken as the VAT. Otherwise a non-zero Aliquota derives
        // it as importo minus importo/(1+rate/100), with the rate scaled to 5 decimals and the
        // quotient to 2, HALF_UP. For example, 122.00 at 22 gives 122.00/1.22000 = 100.00 and VAT
        // 22.00; 100.00 at 22 gives 81.97 and VAT 18.03. With neither, VAT is zero and the whole
        // amount is taxable.
        for(DatiBeniServiziSemplType drt: feb.getDatiBeniServizi()) {
            BigDecimal importo = drt.getImporto();
            BigDecimal iva = BigDecimal.ZERO;
            if(drt.getDatiIVA() != null)
                if(drt.getDatiIVA().getImposta() != null && drt.getDatiIVA().getImposta().compareTo(BigDecimal.ZERO) != 0)
                    iva = drt.getDatiIVA().getImposta();
                else if(drt.getDatiIVA().getAliquota() != null && drt.getDatiIVA().getAliquota().compareTo(BigDecimal.ZERO) != 0) {
                    iva =
                            importo.subtract(importo.divide(BigDecimal.ONE.add(drt.getDatiIVA().getAliquota().divide(new BigDecimal("100"), 5, RoundingMode.HALF_UP)),
                                    2, RoundingMode.HALF_UP));
                }
            ep.setTaxableAmount(importo.subtract(iva).add(ep.getTaxableAmount()));
            ep.setVatAmount(iva.add(ep.getVatAmount()));
        }
    }

    // Changes only the error status of a list of active invoices in one transaction. A refreshed
    // error status that differs from the one the caller held throws, rolls back every invoice and
    // reaches the caller. Returns false for a null or empty list.
    public boolean updateInvoiceErrStatus(EInvoiceErrSts status, List<ElectronicInvoiceAct> invoices) {
        if(invoices != null && !invoices.isEmpty()) {
            EntityManager em = null;
            try {
                em = getEM();
                em.getTransaction().begin();
                for(ElectronicInvoiceAct ei: invoices) {

                    EInvoiceErrSts actSts = ei.getErrorSts();
                    ei = em.merge(ei);
                    em.refresh(ei);
                    if(actSts != ei.getErrorSts())
                        throw new RuntimeException(MessageFormat.format(
                                "Per la fattura {0} è intervenuto un processo esterno che ha modificato lo stato rispetto a quanto previsto", ei));
                    ei.setErrorSts(status);

                }
                em.getTransaction().commit();
                return true;
            } catch(Exception e) {
                if(em != null && em.getTransaction().isActive())
                    em.getTransaction().rollback();
                e.printStackTrace();
                throw e;
            } finally {
                if(em != null)
                    try {
                        em.close();
                    } catch(Exception e) {
                    }
            }
        }
        return false;
    }

    // Reports whether the latest getSendInvoices round hit a failed program call or an exception.
    public boolean isSendError() {
        return sendError;
    }

}
