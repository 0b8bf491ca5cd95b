/*
 * Pre-registers selected passive invoices. It asks for a registration date, calls the data
 * provider for each selected ElectronicInvoicePasv that is unlocked and in status A, and then
 * posts the ones that succeeded under REGISTER_INVOICE. canExecute enables the command only when
 * the first selected item is such an invoice and at least one item is unlocked with status A. Each
 * failure is reported in its own error box, and the loop goes on with the next invoice.
 */
package com.pelladex.ftelettronica.video.handlers;

import com.pelladex.ftelettronica.model.EInvoicePasvStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoicePasv;
import com.pelladex.ftelettronica.model.FormatoTrasmissioneType;
import com.pelladex.ftelettronica.video.data.IDataProvider;
import com.pelladex.ftelettronica.video.dialogs.RegDateDialog;
import com.pelladex.ftelettronica.video.events.IEventsConstants;
import com.pelladex.common.videosupport.APart;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class RegisterInvoiceHandler extends APart {

	@Inject
	IEventBroker broker;

	@Execute
	public void execute(Shell shell, @Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object[] invoices,
			IDataProvider provider) {
		try {

			RegDateDialog dialog = new RegDateDialog(shell);
			// Cancelling the date dialog ends here before busy state is set. The finally block
			// still calls setIdle.
			if (dialog.open() != Window.OK) {
				return;
			}
			LocalDate regDate = dialog.getRegDate();

			setBusy();

			List<ElectronicInvoicePasv> regInvoices = new ArrayList<ElectronicInvoicePasv>();

			for (Object oinvoice : invoices) {

				if (oinvoice instanceof ElectronicInvoicePasv) {

					ElectronicInvoicePasv invoice = (ElectronicInvoicePasv) oinvoice;

					if (!invoice.isLocked() && invoice.getStatus() == EInvoicePasvStatus.A) {

						String msg = null;
						// Simplified FSM10 invoices are refused without calling the provider.
						if (invoice.getFormat() == FormatoTrasmissioneType.FSM10) {
							msg = "Impossibile preregistrare una fattura semplificata";
						} else {
							// A null result from the provider means the invoice was registered.
							// Any other string is the error text shown to the user.
							msg = provider.registerInvoice(invoice, regDate);
						}
						if (msg != null) {

							// In MessageFormat the doubled quote yields a single apostrophe. {0}
							// is the company name and {1} is the error text.
							MessageDialog.openError(shell, "Errore registrazione", MessageFormat.format(
									"Durante la registrazione del documento {0} \u00e8 stato rilevato l''errore:\n{1}",
									invoice.getCompanyName(), msg));

						} else {
							regInvoices.add(invoice);
						}

					}

				}
			}

			// Listeners receive only the invoices registered in this run, and nothing is posted if
			// none succeeded.
			if (!regInvoices.isEmpty()) {
				broker.post(IEventsConstants.REGISTER_INVOICE, regInvoices);
			}

		} catch (Exception e) {
			showErrMsg(e, shell);
		} finally {
			setIdle();
		}

	}

	@CanExecute
	boolean canExecute(
			@Optional @Named(IServiceConstants.ACTIVE_SELECTION) Object[] invoices) {

		if (invoices != null && invoices.length > 0 && invoices[0] instanceof ElectronicInvoicePasv) {

			if (Arrays.asList(invoices).stream().filter(o -> o instanceof ElectronicInvoicePasv)
					.map(o -> (ElectronicInvoicePasv) o).filter(
							o -> !o.isLocked() && o.getStatus() == EInvoicePasvStatus.A)
					.count() > 0) {

				return true;

			} else {
				return false;
			}

		} else {
			return false;
		}
	}

}
