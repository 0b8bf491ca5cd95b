/*
 * Holds one received message file (its identifier, name, path and receive date) together with the
 * single parsed message it carried. setMsgType must run first: it stores the message in the field
 * for its class and classifies it as ACTIVE, PASSIVE or BOTH. getInvoiceReference and
 * getInvoiceFileName then read the invoice file name and SdI identifier from whichever message
 * field is set. The two updateElectronicInvoice overloads apply that message to an outgoing or
 * incoming invoice record, setting status, dates and error fields, logging, and refusing any move
 * back to an earlier status. Until setMsgType succeeds, the lookups throw and the updates change
 * little beyond the lock flag.
 */
package com.pelladex.ftelettronica.data.pub;

import com.pelladex.ftelettronica.data.pub.ILogListener.Level;
import com.pelladex.ftelettronica.model.EInvoiceErrSts;
import com.pelladex.ftelettronica.model.EInvoicePasvStatus;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.ElectronicInvoicePasv;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.FormatoTrasmissioneType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaSemplType;
import com.pelladex.ftelettronica.model.messages.b2b.FileMetadatiType;
import com.pelladex.ftelettronica.model.messages.b2b.RicevutaImpossibilitaRecapitoType;
import com.pelladex.ftelettronica.model.messages.b2b.RicevutaScartoType;
import com.pelladex.ftelettronica.model.messages.pa.AttestazioneTrasmissioneFatturaType;
import com.pelladex.ftelettronica.model.messages.pa.EsitoCommittenteType;
import com.pelladex.ftelettronica.model.messages.pa.MetadatiInvioFileType;
import com.pelladex.ftelettronica.model.messages.pa.NotificaDecorrenzaTerminiType;
import com.pelladex.ftelettronica.model.messages.pa.NotificaEsitoCommittenteType;
import com.pelladex.ftelettronica.model.messages.pa.NotificaEsitoType;
import com.pelladex.ftelettronica.model.messages.pa.NotificaMancataConsegnaType;
import com.pelladex.ftelettronica.model.messages.pa.NotificaScartoType;
import com.pelladex.ftelettronica.model.messages.pa.RicevutaConsegnaType;
import com.pelladex.ftelettronica.model.messages.pa.ScartoEsitoCommittenteType;
import com.pelladex.ftelettronica.model.messages.pa.ScartoType;

import java.math.BigInteger;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * Message fields are never cleared, so a second setMsgType call leaves the earlier field set as
 * well; every lookup and update then resolves the overlap by its own fixed order of checks.
 */
public class FatturaElettronicaRcvWrapper {


	private final String name;

	private final String rcvId;

	private String peppolSch = null;
	private String peppolId = null;

	/**
	 * setMsgType picks the value. ACTIVE messages change only ElectronicInvoiceAct records,
	 * PASSIVE ones mainly change ElectronicInvoicePasv records, and BOTH is used only for the
	 * expiry notice, which both update overloads handle.
	 */
	public enum InvoiceRcvType {
		ACTIVE, PASSIVE, BOTH
	}

	private final Path file;

	/**
	 * May be null; the passive update then stamps its dates with the current time instead.
	 */
	private final LocalDateTime rcvDate;

	/**
	 * Null until setMsgType matches a supported message; overwritten by each later successful
	 * call.
	 */
	private InvoiceRcvType type;

	/**
	 * Set only in the B2B metadata branch of setMsgType, so it stays false for every other message
	 * class.
	 */
	private boolean simpleFormat;

	private RicevutaConsegnaType paRicevutaConsegna;

	private NotificaMancataConsegnaType paNotificaMancataConsegna;

	private NotificaScartoType paNotificaScarto;

	private NotificaEsitoType paNotificaEsito;

	private AttestazioneTrasmissioneFatturaType paAttestazioneTrasmissioneFattura;

	private MetadatiInvioFileType paMetadatiInvioFile;

	private ScartoEsitoCommittenteType paEsitoScartoCommittente;

	private NotificaDecorrenzaTerminiType paNotificaDecorrenzaTermini;

	private com.pelladex.ftelettronica.model.messages.b2b.RicevutaConsegnaType b2bRicevutaConsegna;

	private RicevutaScartoType b2bRicevutaScarto;

	private RicevutaImpossibilitaRecapitoType b2bRicevutaImpossibilitaRecapito;

	private FileMetadatiType b2bFileMetadati;

	/**
	 * Filled by callers after parsing the invoice body; no method here reads it or its simplified
	 * counterpart below.
	 */
	private FatturaElettronicaType fatturaElettronica;

	private FatturaElettronicaSemplType fatturaElettronicaSempl;

	/**
	 * Only identity and receipt data are set here; the message fields and type stay null until
	 * setMsgType is called.
	 */
	public FatturaElettronicaRcvWrapper(String rcvId, String name, Path file, LocalDateTime rcvDate) {
		this.rcvId = rcvId;
		this.name = name;
		this.file = file;
		this.rcvDate = rcvDate;
	}

	public String getName() {
		return name;
	}

	public Path getFile() {
		return file;
	}

	public LocalDateTime getRcvDate() {
		return rcvDate;
	}

	// TODO controllare che tutti abbiamo i nomi fattura con estensione
	public void setMsgType(Object esito) {
		// Dispatches on the runtime class with pattern-matching instanceof, storing the message in
		// its matching field. A null argument matches no branch and ends in the final "non
		// supportato" exception. The two RicevutaConsegnaType classes come from different
		// packages, so the PA and B2B branches never collide.
		if (esito instanceof NotificaEsitoType paNotificaEsito) {
			this.paNotificaEsito = paNotificaEsito;
			setType(InvoiceRcvType.ACTIVE);
		} else if (esito instanceof ScartoEsitoCommittenteType paEsitoScartoCommittente) {
			this.paEsitoScartoCommittente = paEsitoScartoCommittente;
			setType(InvoiceRcvType.PASSIVE);
		} else if (esito instanceof NotificaScartoType paNotificaScarto) {
			this.paNotificaScarto = paNotificaScarto;
			setType(InvoiceRcvType.ACTIVE);
		} else if (esito instanceof NotificaMancataConsegnaType paNotificaMancataConsegna) {
			this.paNotificaMancataConsegna = paNotificaMancataConsegna;
			setType(InvoiceRcvType.ACTIVE);
		} else if (esito instanceof RicevutaConsegnaType paRicevutaConsegna) {
			this.paRicevutaConsegna = paRicevutaConsegna;
			setType(InvoiceRcvType.ACTIVE);
		} else if (esito instanceof MetadatiInvioFileType paMetadatiInvioFile) {
			this.paMetadatiInvioFile = paMetadatiInvioFile;
			setType(InvoiceRcvType.PASSIVE);
		} else if (esito instanceof AttestazioneTrasmissioneFatturaType paAttestazioneTrasmissioneFattura) {
			this.paAttestazioneTrasmissioneFattura = paAttestazioneTrasmissioneFattura;
			setType(InvoiceRcvType.ACTIVE);
		} else if (esito instanceof NotificaEsitoCommittenteType) {
			// This class is recognised but rejected with its own message, so callers can tell it
			// apart from a class that is not handled at all.
			throw new IllegalArgumentException("Esito non previsto " + esito);
		} else if (esito instanceof NotificaDecorrenzaTerminiType paNotificaDecorrenzaTermini) {
			this.paNotificaDecorrenzaTermini = paNotificaDecorrenzaTermini;
			// BOTH because the expiry notice is acted on by the outgoing-invoice update and by the
			// incoming-invoice update.
			setType(InvoiceRcvType.BOTH);
		} else if (esito instanceof com.pelladex.ftelettronica.model.messages.b2b.RicevutaConsegnaType b2bRicevutaConsegna) {
			this.b2bRicevutaConsegna = b2bRicevutaConsegna;
			setType(InvoiceRcvType.ACTIVE);
		} else if (esito instanceof FileMetadatiType b2bFileMetadati) {
			this.b2bFileMetadati = b2bFileMetadati;
			// Resolves the format string to the enum and compares it with FSM10; any other format
			// leaves simpleFormat false.
			simpleFormat = FormatoTrasmissioneType.fromValue(b2bFileMetadati.getFormato()) == FormatoTrasmissioneType.FSM10;
			setType(InvoiceRcvType.PASSIVE);
		} else if (esito instanceof RicevutaImpossibilitaRecapitoType b2bRicevutaImpossibilitaRecapito) {
			this.b2bRicevutaImpossibilitaRecapito = b2bRicevutaImpossibilitaRecapito;
			setType(InvoiceRcvType.ACTIVE);
		} else if (esito instanceof RicevutaScartoType b2bRicevutaScarto) {
			this.b2bRicevutaScarto = b2bRicevutaScarto;
			setType(InvoiceRcvType.ACTIVE);
		} else {
			throw new IllegalArgumentException("Esito non supportato " + esito);
		}
	}

	public Tuple<String, String> getInvoiceReference() {
		// Returns (file name, SdI identifier), checking fields in a fixed order. PA messages carry
		// a BigInteger identifier, which goes through parseSdiId, so zero or null becomes null.
		// B2B messages already carry a String and pass it through unchanged. The recipient-outcome
		// discard and PA invoice metadata have no file name here, so the first element is null for
		// them.
		if (paNotificaEsito != null) {
			return new Tuple<>(paNotificaEsito.getNomeFile(), parseSdiId(paNotificaEsito.getIdentificativoSdI()));
		} else if (paEsitoScartoCommittente != null) {
			return new Tuple<>(null, parseSdiId(paEsitoScartoCommittente.getIdentificativoSdI()));
		} else if (paNotificaScarto != null) {
			return new Tuple<>(paNotificaScarto.getNomeFile(), parseSdiId(paNotificaScarto.getIdentificativoSdI()));
		} else if (paNotificaMancataConsegna != null) {
			return new Tuple<>(paNotificaMancataConsegna.getNomeFile(),
					parseSdiId(paNotificaMancataConsegna.getIdentificativoSdI()));
		} else if (paRicevutaConsegna != null) {
			return new Tuple<>(paRicevutaConsegna.getNomeFile(), parseSdiId(paRicevutaConsegna.getIdentificativoSdI()));
		} else if (paMetadatiInvioFile != null) {
			return new Tuple<>(null, parseSdiId(paMetadatiInvioFile.getIdentificativoSdI()));
		} else if (paAttestazioneTrasmissioneFattura != null) {
			return new Tuple<>(paAttestazioneTrasmissioneFattura.getNomeFile(),
					parseSdiId(paAttestazioneTrasmissioneFattura.getIdentificativoSdI()));
		} else if (paNotificaDecorrenzaTermini != null) {
			return new Tuple<>(paNotificaDecorrenzaTermini.getNomeFile(),
					parseSdiId(paNotificaDecorrenzaTermini.getIdentificativoSdI()));
		} else if (b2bRicevutaConsegna != null) {
			return new Tuple<>(b2bRicevutaConsegna.getNomeFile(), b2bRicevutaConsegna.getIdentificativoSdI());
		} else if (b2bRicevutaScarto != null) {
			return new Tuple<>(b2bRicevutaScarto.getNomeFile(), b2bRicevutaScarto.getIdentificativoSdI());
		} else if (b2bRicevutaImpossibilitaRecapito != null) {
			return new Tuple<>(b2bRicevutaImpossibilitaRecapito.getNomeFile(),
					b2bRicevutaImpossibilitaRecapito.getIdentificativoSdI());
		} else if (b2bFileMetadati != null) {
			return new Tuple<>(b2bFileMetadati.getNomeFile(), b2bFileMetadati.getIdentificativoSdI());
		} else {
			// Reached only when setMsgType never succeeded, because every stored message field has
			// a branch above.
			throw new RuntimeException(
					"Non è stata trovata una corretta tipologia di messaggio per il file " + this.getName());
		}
	}

	/**
	 * Each message block is an independent if, not an else chain; if several fields are set, later
	 * blocks overwrite the status, date and error fields of earlier ones. The entry status is
	 * captured first so the final guard can compare against it.
	 */
	public void updateElectronicInvoice(ElectronicInvoiceAct ei, ILogSupplier log) {
		EInvoiceStatus actualStatus = ei.getStatus();
		if (paNotificaScarto != null) {
			ei.setStatus(EInvoiceStatus.D);
			ei.setDateSts4(
					paNotificaScarto.getDataOraRicezione().toGregorianCalendar().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
			// Uses toString rather than parseSdiId, so an identifier of zero is stored as "0", not
			// null.
			ei.setSdiPrg(paNotificaScarto.getIdentificativoSdI().toString());
			// Builds one "code<TAB>description" line per error, joined by reduce with an empty
			// identity. The result therefore starts with a newline: two errors 001/X and 002/Y
			// give "\n001\tX\n002\tY", and an empty list gives "".
			String errors = paNotificaScarto.getListaErrori().getErrore().stream()
					.map(et -> et.getCodice() + "\t" + et.getDescrizione()).reduce("", (a, b) -> a + "\n" + b);
			ei.setErrorSts(EInvoiceErrSts.ERROR);
			// The record keeps at most the first 80 characters, e.g. a 95-character list is cut to
			// 80, while the log message below carries the full text.
			ei.setErrMsg(errors.length() > 80 ? errors.substring(0, 80) : errors);
			log.fireOpLogEvent(
					MessageFormat.format(
							"Attenzione è stata scartata la fattura con nome file {0} ed identificativo sdi {1} a causa di {2}",
							paNotificaScarto.getNomeFile(), paNotificaScarto.getIdentificativoSdI(), errors),
					Level.WARNING);

		}
		if (b2bRicevutaScarto != null) {
			ei.setStatus(EInvoiceStatus.D);
			ei.setDateSts4(
					b2bRicevutaScarto.getDataOraRicezione().toGregorianCalendar().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
			// The B2B identifier is already a String, so it is stored as it is.
			ei.setSdiPrg(b2bRicevutaScarto.getIdentificativoSdI());
			String errors = b2bRicevutaScarto.getListaErrori().getErrore().stream()
					.map(et -> et.getCodice() + "\t" + et.getDescrizione()).reduce("", (a, b) -> a + "\n" + b);
			ei.setErrorSts(EInvoiceErrSts.ERROR);
			ei.setErrMsg(errors.length() > 80 ? errors.substring(0, 80) : errors);
			log.fireOpLogEvent(
					MessageFormat.format(
							"Attenzione è stata scartata la fattura con nome file {0} ed identificativo sdi {1} a causa di {2}",
							b2bRicevutaScarto.getNomeFile(), b2bRicevutaScarto.getIdentificativoSdI(), errors),
					Level.WARNING);

		}
		if (paRicevutaConsegna != null) {
			// Delivery receipts mark the record as delivered with status E and clear any previous
			// error message.
			ei.setStatus(EInvoiceStatus.E);
			ei.setDateSts5(paRicevutaConsegna.getDataOraConsegna().toGregorianCalendar().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
			ei.setSdiPrg(paRicevutaConsegna.getIdentificativoSdI().toString());
			ei.setErrorSts(EInvoiceErrSts.OK);
			ei.setErrMsg("");
		}
		if (b2bRicevutaConsegna != null) {
			ei.setStatus(EInvoiceStatus.E);
			ei.setDateSts5(b2bRicevutaConsegna.getDataOraConsegna().toGregorianCalendar().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
			ei.setSdiPrg(b2bRicevutaConsegna.getIdentificativoSdI());
			ei.setErrorSts(EInvoiceErrSts.OK);
			ei.setErrMsg("");
		}
		if (paNotificaMancataConsegna != null) {
			// Failed delivery is a WARNING rather than an ERROR, and it is logged only at INFO
			// level.
			ei.setStatus(EInvoiceStatus.F);
			ei.setDateSts6(
					paNotificaMancataConsegna.getDataOraRicezione().toGregorianCalendar().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
			ei.setSdiPrg(paNotificaMancataConsegna.getIdentificativoSdI().toString());
			ei.setErrorSts(EInvoiceErrSts.WARNING);
			ei.setErrMsg("");
			log.fireOpLogEvent(
					MessageFormat.format(
							"Attenzione è stata rilevata una impossibilità di consegnare il documento da parte dello SDI con nome file {0} ed identificativo sdi {1}",
							paNotificaMancataConsegna.getNomeFile(), paNotificaMancataConsegna.getIdentificativoSdI()),
					Level.INFO);
		}
		if (paNotificaEsito != null) {
			// Esito EC_01 maps to GP and every other value to GN; the error status below is
			// derived from this result.
			ei.setStatus(
					paNotificaEsito
							.getEsitoCommittente()
							.getEsito() == EsitoCommittenteType.EC_01
									? EInvoiceStatus.GP
									: EInvoiceStatus.GN);
			// The message's own timestamp is not read here, so the date is the moment this update
			// runs.
			ei.setDateSts7(LocalDateTime.now());
			// Unlike the other PA blocks, this goes through parseSdiId, so a zero identifier is
			// stored as null.
			ei.setSdiPrg(parseSdiId(paNotificaEsito.getIdentificativoSdI()));
			ei.setErrorSts(ei.getStatus() == EInvoiceStatus.GP ? EInvoiceErrSts.OK : EInvoiceErrSts.ERROR);
			ei.setErrMsg("");
			if (ei.getStatus() == EInvoiceStatus.GN) {
				ei.setErrMsg(paNotificaEsito.getEsitoCommittente().getDescrizione());
				// Guards against a negative outcome that carries no description, so the record
				// always gets a non-null message.
				if (ei.getErrMsg() == null) {
					ei.setErrMsg("Notifica di scarto senza segnalazione");
				}
				log.fireOpLogEvent(
						MessageFormat.format(
								"Attenzione è stato notificato lo scarto da parte del ricevente per la fattura con nome file {0} e identificativo sdi {1}",
								paNotificaEsito.getNomeFile(), paNotificaEsito.getIdentificativoSdI()),
						Level.WARNING);
			}
		}
		if (paNotificaDecorrenzaTermini != null) {
			ei.setStatus(EInvoiceStatus.H);
			// As with the outcome notice, the date is taken from the current clock rather than
			// from the message.
			ei.setDateSts8(LocalDateTime.now());
			ei.setSdiPrg(paNotificaDecorrenzaTermini.getIdentificativoSdI().toString());
			ei.setErrorSts(EInvoiceErrSts.WARNING);
			ei.setErrMsg("");
			log.fireOpLogEvent(
					MessageFormat.format(
							"Attenzione è stata rilevata una notifica della decorrenza dei termini da parte dello SDI con nome file {0} ed identificativo sdi {1}",
							paNotificaDecorrenzaTermini.getNomeFile(),
							paNotificaDecorrenzaTermini.getIdentificativoSdI()),
					Level.INFO);
		}
		if (paAttestazioneTrasmissioneFattura != null) {
			ei.setStatus(EInvoiceStatus.I);
			ei.setDateSts9(paAttestazioneTrasmissioneFattura
					.getDataOraRicezione()
					.toGregorianCalendar()
					.toInstant()
					.atZone(ZoneId.systemDefault())
					.toLocalDateTime());
			ei.setSdiPrg(paAttestazioneTrasmissioneFattura.getIdentificativoSdI().toString());
			ei.setErrorSts(EInvoiceErrSts.WARNING);
			ei.setErrMsg("");
			log.fireOpLogEvent(
					MessageFormat.format(
							"Attenzione è stata rilevata una attestazione trasmissione fattura con impossibilità di recapito da parte dello SDI con nome file {0} ed identificativo sdi {1}",
							paAttestazioneTrasmissioneFattura.getNomeFile(),
							paAttestazioneTrasmissioneFattura.getIdentificativoSdI()),
					Level.WARNING);
		}
		if (b2bRicevutaImpossibilitaRecapito != null) {
			ei.setStatus(EInvoiceStatus.I);
			ei.setDateSts9(b2bRicevutaImpossibilitaRecapito.getDataOraRicezione().toGregorianCalendar().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
			ei.setSdiPrg(b2bRicevutaImpossibilitaRecapito.getIdentificativoSdI());
			ei.setErrorSts(EInvoiceErrSts.WARNING);
			ei.setErrMsg("");
			log.fireOpLogEvent(
					MessageFormat.format(
							"Attenzione è stata rilevata una attestazione trasmissione fattura con impossibilità di recapito da parte dello SDI con nome file {0} ed identificativo sdi {1}",
							b2bRicevutaImpossibilitaRecapito.getNomeFile(),
							b2bRicevutaImpossibilitaRecapito.getIdentificativoSdI()),
					Level.INFO);
		}
		// The next three blocks cover message kinds classed as PASSIVE; on an outgoing record they
		// only log at ERROR and leave status and dates as they were.
		if (paMetadatiInvioFile != null) {
			log.fireOpLogEvent(MessageFormat.format(
					"Attenzione è stato rilevato un messaggio {0} non previsto con nome file {1} ed identificativo sdi {2}, messaggio scartato",
					paMetadatiInvioFile.getClass().getName(), paMetadatiInvioFile.getNomeFile(),
					paMetadatiInvioFile.getIdentificativoSdI()), Level.ERROR);
		}
		if (b2bFileMetadati != null) {
			log.fireOpLogEvent(MessageFormat.format(
					"Attenzione è stato rilevato un messaggio {0} non previsto con nome file {1} ed identificativo sdi {2}, messaggio scartato",
					b2bFileMetadati.getClass().getName(), b2bFileMetadati.getNomeFile(),
					b2bFileMetadati.getIdentificativoSdI()), Level.ERROR);
		}
		if (paEsitoScartoCommittente != null) {
			log.fireOpLogEvent(MessageFormat.format(
					"Attenzione è stato rilevato un messaggio {0} con identificativo sdi {1}, messaggio scartato",
					paEsitoScartoCommittente.getClass().getName(),
					paEsitoScartoCommittente.getIdentificativoSdI()), Level.ERROR);
		}
		// Enum compareTo follows declaration order, so a new status declared before the one held
		// on entry counts as a step back. For example, a discard notice (D) arriving for a record
		// that already holds a status declared after D is reverted to the old status with a
		// warning. A null entry status skips the check.
		if (actualStatus != null && ei.getStatus().compareTo(actualStatus) < 0) {
			log.fireOpLogEvent(MessageFormat.format(
					"Attenzione è stato un passaggio di stato {0} per il file {1} che si trovava già in stato {2} la sequenza è errata, è stato mantenuto lo stato originale",
					ei.getStatus().getDescription(), ei.getFileName(), actualStatus.getDescription()),
					Level.WARNING);
			ei.setStatus(actualStatus);
		}
		// Runs after the guard so the lock flag follows the status that is actually kept.
		ei.setLocked(ei.getStatus().isLocked());
	}

	/**
	 * Maps null or zero to null and anything else to its decimal string, e.g. 12345 gives "12345"
	 * and 0 gives null.
	 */
	private String parseSdiId(BigInteger idsdi) {
		if (idsdi != null && idsdi.compareTo(BigInteger.ZERO) != 0) {
			return idsdi.toString();
		}
		return null;
	}

	/**
	 * Same pattern as the outgoing overload: independent blocks, a regression guard against the
	 * entry status, then the lock flag. Only the metadata, recipient-outcome discard and expiry
	 * messages change the record; other message kinds leave it at its entry status.
	 */
	public void updateElectronicInvoice(ElectronicInvoicePasv pi, ILogSupplier log) {
		EInvoicePasvStatus actualStatus = pi.getStatus();
		// The error message is cleared before any block runs, so even a record that no block
		// touches loses its previous message.
		pi.setErrMsg("");
		if (paMetadatiInvioFile != null) {
			// Prefers the receive date passed to the constructor and falls back to the current
			// time only when it is null.
			pi.setDateSts1(rcvDate != null ? rcvDate : LocalDateTime.now());
			pi.setFileName(paMetadatiInvioFile.getNomeFile());
			pi.setStatus(EInvoicePasvStatus.A);
			log.fireOpLogEvent(MessageFormat.format(
					"Attenzione è stata ricevuta una nuova fattura dallo SDI con nome file {0} ed identificativo sdi {1}",
					paMetadatiInvioFile.getNomeFile(), paMetadatiInvioFile.getIdentificativoSdI()), Level.INFO);
		}
		if (b2bFileMetadati != null) {
			pi.setDateSts1(rcvDate != null ? rcvDate : LocalDateTime.now());
			pi.setFileName(b2bFileMetadati.getNomeFile());
			pi.setStatus(EInvoicePasvStatus.A);
			log.fireOpLogEvent(MessageFormat.format(
					"Attenzione è stata ricevuta una nuova fattura dallo SDI con nome file {0} ed identificativo sdi {1} con formato {2}",
					b2bFileMetadati.getNomeFile(), b2bFileMetadati.getIdentificativoSdI(),
					b2bFileMetadati.getFormato()), Level.INFO);
		}
		if (paEsitoScartoCommittente != null) {
			pi.setDateSts4(rcvDate != null ? rcvDate : LocalDateTime.now());
			// Scarto EN_00 maps to DN and any other value to DA; the log line below is written in
			// either case.
			pi.setStatus(paEsitoScartoCommittente.getScarto() == ScartoType.EN_00
					? EInvoicePasvStatus.DN
							: EInvoicePasvStatus.DA);
			log.fireOpLogEvent(MessageFormat.format(
					"Attenzione è stata ricevuta una segnalazione di scarto di richiesta accettazione/scarto per fattura  messaggio {0} ed identificativo sdi {1}, verificare a sistema",
					paEsitoScartoCommittente.getRiferimentoFattura().getNumeroFattura(),
					paEsitoScartoCommittente.getIdentificativoSdI()), Level.WARNING);
		}
		if (paNotificaDecorrenzaTermini != null) {
			pi.setStatus(EInvoicePasvStatus.E);
			pi.setDateSts5(rcvDate != null ? rcvDate : LocalDateTime.now());
			pi.setErrMsg("");
			log.fireOpLogEvent(
					MessageFormat.format(
							"Attenzione è stata rilevata una notifica della decorrenza dei termini da parte dello SDI con nome file {0} ed identificativo sdi {1}",
							paNotificaDecorrenzaTermini.getNomeFile(),
							paNotificaDecorrenzaTermini.getIdentificativoSdI()),
					Level.INFO);
		}
		// Same backward-move guard as the outgoing overload, based on the incoming status enum's
		// declaration order.
		if (actualStatus != null && pi.getStatus().compareTo(actualStatus) < 0) {
			log.fireOpLogEvent(MessageFormat.format(
					"Attenzione è stato un passaggio di stato {0} per il file {1} che si trovava già in stato {2} la sequenza è errata, è stato mantenuto lo stato originale",
					pi.getStatus().getDescription(), pi.getFileName(), actualStatus.getDescription()),
					Level.WARNING);
			pi.setStatus(actualStatus);
		}
		pi.setLocked(pi.getStatus().isLocked());
	}

	public String getRcvId() {
		return rcvId;
	}

	/**
	 * True only for a PASSIVE type with PA or B2B invoice metadata present. A recipient-outcome
	 * discard is also PASSIVE but carries no metadata, so it yields false. A type changed through
	 * setType also changes the result.
	 */
	public boolean isAttachedInvoice() {
		if (type != null && type == InvoiceRcvType.PASSIVE && (paMetadatiInvioFile != null || b2bFileMetadati != null)) {
			return true;
		}
		return false;
	}

	/**
	 * Uses a different order from getInvoiceReference and has no branch for the recipient-outcome
	 * discard, so that message throws here instead of yielding a null name.
	 */
	public String getInvoiceFileName() {
		if (paNotificaEsito != null) {
			return paNotificaEsito.getNomeFile();
		} else if (paNotificaScarto != null) {
			return paNotificaScarto.getNomeFile();
		} else if (paNotificaMancataConsegna != null) {
			return paNotificaMancataConsegna.getNomeFile();
		} else if (paRicevutaConsegna != null) {
			return paRicevutaConsegna.getNomeFile();
		} else if (paMetadatiInvioFile != null) {
			return paMetadatiInvioFile.getNomeFile();
		} else if (paAttestazioneTrasmissioneFattura != null) {
			return paAttestazioneTrasmissioneFattura.getNomeFile();
		} else if (paNotificaDecorrenzaTermini != null) {
			return paNotificaDecorrenzaTermini.getNomeFile();
		} else if (b2bFileMetadati != null) {
			return b2bFileMetadati.getNomeFile();
		} else if (b2bRicevutaConsegna != null) {
			return b2bRicevutaConsegna.getNomeFile();
		} else if (b2bRicevutaImpossibilitaRecapito != null) {
			return b2bRicevutaImpossibilitaRecapito.getNomeFile();
		} else if (b2bRicevutaScarto != null) {
			return b2bRicevutaScarto.getNomeFile();
		} else {
			throw new IllegalArgumentException("L'esito associato non gestisce il nome file fattura");
		}
	}

	public InvoiceRcvType getType() {
		return type;
	}

	/**
	 * Public, so callers can override the classification made by setMsgType; isAttachedInvoice
	 * reads this value.
	 */
	public void setType(InvoiceRcvType type) {
		this.type = type;
	}

	public void setFatturaElettronica(FatturaElettronicaType fatturaElettronica) {
		this.fatturaElettronica = fatturaElettronica;
	}

	public FatturaElettronicaType getFatturaElettronica() {
		return fatturaElettronica;
	}

	/**
	 * Meaningful only after setMsgType has received B2B metadata.
	 */
	public boolean isSimpleFormat() {
		return simpleFormat;
	}

	public FatturaElettronicaSemplType getFatturaElettronicaSempl() {
		return fatturaElettronicaSempl;
	}

	public void setFatturaElettronicaSempl(FatturaElettronicaSemplType fatturaElettronicaSempl) {
		this.fatturaElettronicaSempl = fatturaElettronicaSempl;
	}

	/**
	 * Changes the identifier inside the stored B2B metadata object itself, so later
	 * getInvoiceReference and log messages report the new value. Any other message kind throws.
	 */
	public void updateIdSdi(String idSdi) {
		if (b2bFileMetadati != null)
			b2bFileMetadati.setIdentificativoSdI(idSdi);
		else
			throw new IllegalArgumentException("Non è possibile aggiornare l'identificativo SDI in assenza di metadati B2B");

	}

	/**
	 * Null until set; no other method here reads the two values below.
	 */
	public String getPeppolSch() {
		return peppolSch;
	}

	public void setPeppolSch(String peppolSch) {
		this.peppolSch = peppolSch;
	}

	public String getPeppolId() {
		return peppolId;
	}

	public void setPeppolId(String peppolId) {
		this.peppolId = peppolId;
	}

}
