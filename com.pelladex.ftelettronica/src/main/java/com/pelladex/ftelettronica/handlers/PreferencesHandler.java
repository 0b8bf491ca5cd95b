/*
 * Opens the preferences dialog when the command runs, parented to the shell and built on the
 * invoice manager's preferences object.
 */
package com.pelladex.ftelettronica.handlers;

import com.pelladex.ftelettronica.data.IInvoiceMgr;
import com.pelladex.ftelettronica.dialogs.PreferencesUI;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

public class PreferencesHandler {
	
	@Execute
	public void execute(Shell shell, final IInvoiceMgr mgr) {
		final PreferencesUI prefsUi = new PreferencesUI(shell, mgr.getPreferences());
		prefsUi.open();
	}
}
