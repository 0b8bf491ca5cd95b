/*
 * Shows the error message of the single selected invoice in an information dialog. execute reads
 * the first element directly and relies on canExecute, which enables the command only for a
 * selection of exactly one element with a non-empty message.
 */
package com.pelladex.ftelettronica.video.handlers;

import com.pelladex.ftelettronica.model.ElectronicInvoice;
import com.pelladex.ftelettronica.video.data.IDataProvider;
import com.pelladex.common.videosupport.APart;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class ViewSegnalazHandler extends APart{
	
	@Inject
	IEventBroker broker;
	
	public ViewSegnalazHandler() {}
	
	@Execute
	public void execute(Shell shell,
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object[] invoices,
			IDataProvider provider)
	{
		ElectronicInvoice ei = (ElectronicInvoice)invoices[0];
		MessageDialog.openInformation(shell, "Segnalazione della Fattura", ei.getErrMsg());
	}
	
	@CanExecute
	boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object[] invoices)
	{
		if(invoices != null && invoices.length == 1) {
			ElectronicInvoice ei = (ElectronicInvoice)invoices[0];
			// Both null and the empty string disable the command, but a message made only of
			// spaces still enables it.
			if (ei.getErrMsg()!= null && !ei.getErrMsg().equals("")) {
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}
}
