/*
 * Writes the attachments of each selected electronic invoice to temporary files and opens those
 * with a document extension through the program the system associates with them. Passive invoices
 * are loaded by getSdiPrg and getLotNo in the full or simplified format, and active ones by file
 * name once one is set. Invoices that are not found or have no attachments are reported and
 * skipped. After the loop, passive invoices whose attachments were written are marked VIEWED
 * through the provider and posted on PRINT_INVOICE. Any exception, such as a failed write, ends
 * the whole loop and goes to showErrMsg, and setIdle runs in finally.
 */
package com.pelladex.ftelettronica.video.handlers;

import com.pelladex.ftelettronica.model.AllegatiType;
import com.pelladex.ftelettronica.model.ElectronicInvoice;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.ElectronicInvoicePasv;
import com.pelladex.ftelettronica.model.FatturaElettronicaBodyType;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.fsm10.AllegatiSemplType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaBodySemplType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaSemplType;
import com.pelladex.ftelettronica.video.data.IDataProvider;
import com.pelladex.ftelettronica.video.events.IEventsConstants;
import com.pelladex.common.videosupport.APart;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;

public class ShowInvoiceAttachmentsHandler extends APart{
	
	/** the types of attachment opened with the program the system has for them */
	private static final List<String> DOCUMENT_TYPES = List.of("pdf", "p7m", "xml", "txt", "csv", "rtf", "odt", "ods",
			"docx", "xlsx", "jpg", "jpeg", "png", "gif", "tif", "tiff", "bmp", "zip");
	
	@Inject
	IEventBroker broker;

	public ShowInvoiceAttachmentsHandler() {}
					
	@Execute
	public void execute(Shell shell,
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object[] invoices,
			IDataProvider provider)
	{
		try {
			List<ElectronicInvoicePasv> printedInvoices = new ArrayList<>();
			boolean update = false;
			setBusy();
			
			// A selected object that is not an ElectronicInvoice is passed over without any
			// message.
			for(Object s : invoices)
			{
				if(s instanceof ElectronicInvoice)
				{
					FatturaElettronicaType fattura = null;
					FatturaElettronicaSemplType fatturaSempl = null;
					
					// The format flag picks the loader, so at most one of the two variables is
					// set, and the provider may still return null.
					if(s instanceof ElectronicInvoicePasv) {
						ElectronicInvoicePasv invoice = (ElectronicInvoicePasv)s;
						if(invoice.isSimpleFormat()) {
							fatturaSempl = provider.getInvoiceSemplDetails(invoice.getSdiPrg(), invoice.getLotNo());
						}
						else {
							fattura = provider.getInvoiceDetails(invoice.getSdiPrg(), invoice.getLotNo());
						}
					}
					if(s instanceof ElectronicInvoiceAct) {
						ElectronicInvoiceAct act = (ElectronicInvoiceAct)s;
						// Without a file name the invoice is reported and skipped before any
						// provider call.
						if(act.getFileName() == null) {
							MessageDialog.openInformation(shell, "Attenzione", 
									"Visualizzazione disponibile solo dopo l'invio del flusso");
							continue;
						}
						fattura = provider.getInvoiceDetails(act.getFileName());
					}
					// Also reached by an ElectronicInvoice that is neither passive nor active,
					// since neither variable was assigned for it.
					if(fattura == null && fatturaSempl == null) {
						MessageDialog.openWarning(shell, "Documento non trovato",
								"Il documento non è stato trovato a sistema");
						continue;
					}
					
					List<Path> attachments = new ArrayList<Path>();
					if(fattura != null) {
					
						for(FatturaElettronicaBodyType body : fattura.getFatturaElettronicaBody())
						{
							for(AllegatiType att : body.getAllegati())
							{
								Path file = Files.createTempFile("allegato", 
										att.getNomeAttachment().replaceAll("[\\\\/:*?\"<>|]", "_"));
								Files.write(file, att.getAttachment());
								attachments.add(file);
							}
						}
					}
					if(fatturaSempl != null) {
						
						for(FatturaElettronicaBodySemplType body : fatturaSempl.getFatturaElettronicaBody())
						{
							for(AllegatiSemplType att : body.getAllegati())
							{
								Path file = Files.createTempFile("allegato", 
										att.getNomeAttachment().replaceAll("[\\\\/:*?\"<>|]", "_"));
								Files.write(file, att.getAttachment());
								attachments.add(file);
							}
						}
					}
					if(attachments.isEmpty()) {
						MessageDialog.openInformation(shell, "Allgati non presenti", 
								"Questo documento non contiene allegati");
						continue;
					}
					for(Path file : attachments) {
						// only documents are opened: a file of another type, such as a program, is just saved
						String name = file.getFileName().toString();
						// The extension is the text after the last dot, lower-cased, so "SCAN.PDF"
						// matches "pdf". With no dot, lastIndexOf gives -1 and the whole file name
						// is compared, which matches no entry, so that file is only saved.
						if(DOCUMENT_TYPES.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase()))
							Program.launch(file.toString());
						else
							MessageDialog.openWarning(shell, "Allegato non aperto", MessageFormat.format(
									"L''allegato non è un documento e non viene aperto, è stato salvato in {0}", file));
					}
					// Only passive invoices are collected for marking, so an active invoice is
					// shown but its state is unchanged. Invoices skipped by a continue above never
					// reach this point.
					if(s instanceof ElectronicInvoicePasv) {
						update = true;
						printedInvoices.add((ElectronicInvoicePasv)s);
					}	
				}
			}
			// The provider and broker are called once for all collected invoices. If an exception
			// stopped the loop, none are marked, even those already opened.
			if(update) {
				provider.setPrinted(ElectronicInvoicePasv.VIEWED, printedInvoices.toArray(new ElectronicInvoicePasv[0]));
				broker.post(IEventsConstants.PRINT_INVOICE, printedInvoices);
			}
		}
		catch(Exception e) {
			showErrMsg(e,shell);
		}
		finally {
			setIdle();
		}
	}
	
	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object[] invoices)
	{
		// Only the first element is checked, and execute handles each of the other objects by its
		// own type.
		if(invoices != null && invoices.length > 0) {
			if(invoices[0] instanceof ElectronicInvoice)
				return true;
		}
		return false;
	}
}
