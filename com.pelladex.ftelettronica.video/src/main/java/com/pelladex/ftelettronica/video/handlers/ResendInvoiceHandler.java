/*
 * Command handler that, after the user confirms, resets the selected active invoices to status A
 * with error status OK and an empty message through ASysWorker, then posts the changed list on the
 * UPDATED_INVOICE event. An invoice qualifies when it is unlocked and its error status is not OK,
 * or when its status is Z. execute and canExecute apply this same test, so the command is enabled
 * only when at least one selected invoice would change. setBusy is called only after confirmation,
 * setIdle runs in finally, and any exception is passed to showErrMsg with the shell.
 */
package com.pelladex.ftelettronica.video.handlers;

import com.pelladex.ftelettronica.data.workers.ASysWorker;
import com.pelladex.ftelettronica.model.EInvoiceErrSts;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.video.events.IEventsConstants;
import com.pelladex.common.videosupport.APart;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class ResendInvoiceHandler extends APart{
	
	@Inject
	IEventBroker broker;
	
	public ResendInvoiceHandler() {}
	
	@Execute
	public void execute(Shell shell,
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object[] invoices,
			ASysWorker sysWorker)
	{
		try {
			if(!MessageDialog.openQuestion(shell, "Conferma", 
					"I documenti inviati saranno reinviati allo SdI, procedere?")) return;
			
			setBusy();
			List<ElectronicInvoiceAct> updInvoices = new ArrayList<ElectronicInvoiceAct>();
			for(Object inv : invoices) {
				if(inv instanceof ElectronicInvoiceAct) {
					ElectronicInvoiceAct invoice = (ElectronicInvoiceAct)inv;
					// The lock only matters for the error branch: a locked invoice with status Z
					// still qualifies, while a locked invoice with an error is left out.
					if((!invoice.isLocked() && invoice.getErrorSts() != EInvoiceErrSts.OK)
							|| invoice.getStatus() == EInvoiceStatus.Z)
					{
						updInvoices.add(invoice);
					}
				}
			}
			// Called even when nothing qualified; with an empty list only the event below is
			// skipped.
			sysWorker.updateInvoiceStatus(EInvoiceStatus.A, EInvoiceErrSts.OK, "", updInvoices);
			if(!updInvoices.isEmpty()) {
				broker.post(IEventsConstants.UPDATED_INVOICE, updInvoices);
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
		// The first selected element must be an active invoice, while any later element of another
		// type is dropped by the stream filter.
		if(invoices != null && invoices.length > 0 && invoices[0] instanceof ElectronicInvoiceAct) {
			if(Arrays.asList(invoices).stream()
					.filter(o -> o instanceof ElectronicInvoiceAct)
					.map(o -> (ElectronicInvoiceAct)o)
					.filter(o -> (!o.isLocked() && o.getErrorSts() != EInvoiceErrSts.OK) 
							|| o.getStatus() == EInvoiceStatus.Z)
					.count() > 0)
				return true;
		}
		return false;
	}
}
