/*
 * Collects the names of every print service the Java print API reports and opens the printer
 * dialog with them. The dialog also gets the shared preference node, where the chosen printer is
 * stored.
 */
package com.pelladex.ftelettronica.video.handlers;

import com.pelladex.ftelettronica.video.dialogs.PrinterDialog;

import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.Preferences;

public class ListPrintersHandler {

	@Execute
	public void execute(Shell shell) {

		List<String> listaStampanti = new ArrayList<String>();

		// Null flavor and attributes match all services. With no printers installed, the list and
		// the combo are empty.
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);

		for (PrintService printService : printServices) {
			listaStampanti.add(printService.getName());
		}

		Preferences pref = InstanceScope.INSTANCE.getNode("com.pelladex.common.db.DB2");

		PrinterDialog dialog = new PrinterDialog(shell, listaStampanti, pref);
		dialog.open();

	}
}
