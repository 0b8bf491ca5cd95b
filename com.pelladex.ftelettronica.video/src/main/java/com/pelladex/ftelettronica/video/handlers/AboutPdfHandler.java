/*
 * Opens the PDF folder dialog on the instance-scope preference node that is also given to the
 * printer dialog, so both dialogs store their settings under that one node.
 */
package com.pelladex.ftelettronica.video.handlers;

import com.pelladex.ftelettronica.video.dialogs.PdfFolderDialog;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.Preferences;

public class AboutPdfHandler {

	@Execute
	public void execute(Shell shell) {

		Preferences pref = InstanceScope.INSTANCE.getNode("com.pelladex.common.db.DB2");

		PdfFolderDialog dialog = new PdfFolderDialog(shell, pref);
		dialog.open();

	}
}
