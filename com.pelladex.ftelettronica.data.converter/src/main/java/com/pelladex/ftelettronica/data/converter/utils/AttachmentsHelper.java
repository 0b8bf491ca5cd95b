/*
 * Collects PDF files from configured directories and copies them into the attachment lists of an
 * invoice's bodies. The invoice-specific loadAttachments looks in a folder built from the buyer's
 * tax id and the document's date and number, and the no-argument form reads the general
 * attachments folder. Both use addFiles, log progress through the log supplier and return an empty
 * list instead of throwing. addAttachs writes the loaded files into every body, and removeAttachs
 * empties those lists.
 */
package com.pelladex.ftelettronica.data.converter.utils;

import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.ILogSupplier;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.model.AllegatiType;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class AttachmentsHelper {

	private final InvoiceMgrPreferences prefs;
	private final ILogSupplier logSupplier;

	public AttachmentsHelper(InvoiceMgrPreferences prefs, ILogSupplier logSupplier) {
		this.prefs = prefs;
		this.logSupplier = logSupplier;
	}

	/**
	 * Returns an empty list when no base directory is set, when the buyer id is missing, when the
	 * body count is not one, when the folder is absent, or on any error.
	 */
	public List<Attachment> loadAttachments(FatturaElettronicaType ft) {
		List<Attachment> attachments = new ArrayList<>();
		String base = prefs.getInvAttachsDir();
		if (base == null || base.isEmpty()) {
			return attachments;
		}
		logSupplier.fireSysLogEvent("Avvio reperimento allegati specifici fattura", ILogListener.Level.VERBOSE);
		try {
			String idFisc = null;
			// With a VAT id, country code plus code is used, so IT and 01234567890 give
			// IT01234567890. Otherwise the tax code is used.
			if (ft.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici().getIdFiscaleIVA() != null) {
				idFisc = ft.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici().getIdFiscaleIVA().getIdPaese() + ft.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici().getIdFiscaleIVA().getIdCodice();
			} else {
				idFisc = ft.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici().getCodiceFiscale();
			}
			if (idFisc == null) {
				logSupplier.fireSysLogEvent(MessageFormat.format("Non è stato possibile reperire l''id fiscale del documento {0}, non verranno allegati i documenti richiesti", ft), ILogListener.Level.WARNING);
				return attachments;
			}
			// Date and number come from the first body, so only files with exactly one body are
			// handled. Zero bodies also stop here.
			if (ft.getFatturaElettronicaBody().size() != 1) {
				logSupplier.fireSysLogEvent(MessageFormat.format("Il file fatture {0} contiene più di un documento, non verranno allegati i documenti richiesti", ft), ILogListener.Level.WARNING);
				return attachments;
			}
			LocalDate date = ft.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getData();
			String numero = ft.getFatturaElettronicaBody().get(0).getDatiGenerali().getDatiGeneraliDocumento().getNumero();
			// characters not allowed in directory names are replaced
			numero = numero.replaceAll("[\\\\/:*?\"<>|]", "-");

			// layout: base/idFisc/year/month/day/number
			Path invDir = Paths.get(base, idFisc, Integer.toString(date.getYear()), Integer.toString(date.getMonthValue()), Integer.toString(date.getDayOfMonth()), numero.trim());
			// Month and day have no zero padding, so month 3 and day 5 give folders 3 and 5.
			// Number 12/A gives folder 12-A.
			if (!Files.exists(invDir) || !Files.isDirectory(invDir)) {
				logSupplier.fireSysLogEvent(MessageFormat.format("La directory {0} non esiste, non verranno allegati documenti specifici", invDir), ILogListener.Level.VERBOSE);
				return attachments;
			}
			addFiles(invDir, attachments);
		} catch (Exception e) {
			logSupplier.fireSysLogEvent(MessageFormat.format("Si è verificato un errore imprevisto durante la ricerca degli allegati specifici della fattura: {0}, non verranno allegati documenti", e.getMessage()), ILogListener.Level.ERROR);
			e.printStackTrace();
			// Drops files gathered before a failure, so callers get all the files or none.
			attachments.clear();
			return attachments;
		} finally {
			logSupplier.fireSysLogEvent("Fine reperimento allegati specifici fattura", ILogListener.Level.VERBOSE);
		}
		return attachments;
	}

	/**
	 * Same flow as the per-invoice lookup, but base is used directly as the folder.
	 */
	public List<Attachment> loadAttachments() {
		List<Attachment> attachments = new ArrayList<>();
		String base = prefs.getAttachsDir();
		if (base == null || base.isEmpty()) {
			return attachments;
		}
		try {
			logSupplier.fireSysLogEvent("Avvio reperimento allegati fattura", ILogListener.Level.VERBOSE);
			Path dir = Paths.get(base);
			if (!Files.exists(dir) || !Files.isDirectory(dir)) {
				logSupplier.fireSysLogEvent(MessageFormat.format("Attenzione la directory allegati {0} è inesistente o non valida, non verranno allegati documenti", base), ILogListener.Level.WARNING);
				return attachments;
			}
			addFiles(dir, attachments);
		} catch (Exception e) {
			logSupplier.fireSysLogEvent(MessageFormat.format("Si è verificato un errore imprevisto durante la ricerca degli allegati fattura: {0}, non verranno allegati documenti", e.getMessage()), ILogListener.Level.ERROR);
			e.printStackTrace();
			attachments.clear();
			return attachments;
		} finally {
			logSupplier.fireSysLogEvent("Fine reperimento allegati fattura", ILogListener.Level.VERBOSE);
		}
		return attachments;
	}

	/**
	 * Adds only regular files directly inside dir whose names end in .pdf in any case, reading
	 * each one. Subfolders are not searched, and the logged count is the size of the whole list.
	 */
	private void addFiles(Path dir, List<Attachment> attachments) throws IOException {
		try (Stream<Path> files = Files.list(dir)) {
			files.filter(path -> Files.isRegularFile(path)).filter((Path p) -> p.getFileName().toString().toUpperCase().endsWith(".PDF")).map(Attachment::new).forEach(attachments::add);
		}
		if (attachments.isEmpty()) {
			logSupplier.fireSysLogEvent(MessageFormat.format("Attenzione la directory allegati {0} non contiene allegati da inviare", dir.toString()), ILogListener.Level.WARNING);
		} else {
			logSupplier.fireSysLogEvent(MessageFormat.format("Trovati {0} allegati da inviare", attachments.size()), ILogListener.Level.VERBOSE);
		}
	}

	/**
	 * Each body gets its own AllegatiType for every file. Calling this twice without removeAttachs
	 * appends duplicates.
	 */
	public void addAttachs(FatturaElettronicaType ft, List<Attachment> attachments) {
		ft.getFatturaElettronicaBody().forEach((b) -> {
			for (Attachment a : attachments) {
				AllegatiType at = new AllegatiType();
				at.setNomeAttachment(a.getName());
				at.setFormatoAttachment(a.getType());
				at.setAttachment(a.getContent());
				b.getAllegati().add(at);
			}
		});
	}

	/**
	 * Clears every body's attachment list, including entries that addAttachs did not add.
	 */
	public void removeAttachs(FatturaElettronicaType ft) {
		ft.getFatturaElettronicaBody().stream().map(b -> b.getAllegati()).forEach(List::clear);
	}
}
