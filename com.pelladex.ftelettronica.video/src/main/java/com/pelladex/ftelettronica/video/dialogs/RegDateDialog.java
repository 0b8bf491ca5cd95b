/*
 * A resizable dialog that asks for the date on which documents are registered. It shows a label
 * and a date picker and renames the OK and cancel buttons. The date is read from the picker only
 * when OK is pressed, so getRegDate returns null after cancel or before OK.
 */
package com.pelladex.ftelettronica.video.dialogs;

import java.time.LocalDate;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class RegDateDialog extends Dialog {

	private DateTime date;
	/**
	 * Stays null unless OK has been pressed.
	 */
	private LocalDate regDate = null;

	public RegDateDialog(Shell parentShell) {
		super(parentShell);

	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));
		Label l = new Label(container, SWT.NONE);
		l.setText("Data di registrazione dei documenti");
		date = new DateTime(container, SWT.DATE | SWT.LONG);

		return container;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Conferma registrazione");
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void okPressed() {
		// DateTime months are zero-based
		regDate = LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDay());
		// The date is built before the superclass closes the dialog and disposes the picker; for
		// example, picker month 0 becomes January.
		super.okPressed();
	}

	public LocalDate getRegDate() {
		return regDate;
	}

	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {

		Button b = super.createButton(parent, id, label, defaultButton);

		// Buttons with any other id keep the labels the superclass gives them.
		switch (id) {

		case OK:
			b.setText("Registra");
			b.setToolTipText("Procedere con la registrazione dei documenti");
			break;

		case CANCEL:
			b.setText("Annulla");
			b.setToolTipText("Annulla il processo di registrazione");
			break;

		}

		return b;
	}
}
