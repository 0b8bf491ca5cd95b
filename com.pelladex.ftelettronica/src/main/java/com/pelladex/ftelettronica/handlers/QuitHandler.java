/*
 * Closes the workbench when the command runs, but only after the user confirms the dialog;
 * cancelling leaves the application open.
 */
package com.pelladex.ftelettronica.handlers;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class QuitHandler {
	
	@Execute
	public void execute(final IWorkbench workbench, final Shell shell) {
		if (MessageDialog.openConfirm(shell, "Conferma", "Sei sicuro di voler uscire?")) {
			workbench.close();
		}
	}

}
