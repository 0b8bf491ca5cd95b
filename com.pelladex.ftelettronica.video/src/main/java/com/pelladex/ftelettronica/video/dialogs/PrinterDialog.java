/*
 * A resizable title-area dialog that lists the given printer names in a read-only combo and stores
 * the chosen one under the printerpc preference key. While the area is built, setData loads the
 * stored name and, if there is one, it becomes the combo's text. Picking an item updates
 * printerSelez. OK runs checkInput, which only requires some choice to exist, then saveData writes
 * and flushes the key before the dialog closes.
 */
package com.pelladex.ftelettronica.video.dialogs;

import java.text.ParseException;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PrinterDialog extends TitleAreaDialog {

	private Combo combo;
	private String printerSelez;
	private List<String> listaStampanti;
	private Preferences pref;

	public PrinterDialog(Shell parentShell, List<String> listaStampanti, Preferences pref) {
		super(parentShell);
		this.listaStampanti = listaStampanti;
		this.pref = pref;
	}

	@Override
	public void create() {
		super.create();
		setTitle("Stampante PC fatture");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(2, false);
		container.setLayout(layout);
		createLocation(container);
		setData();

		// printerSelez already holds the stored name, so pressing OK without a new pick saves that
		// same name again.
		if (printerSelez != null) {
			combo.setText(printerSelez);
		}

		return area;
	}

	protected void setData() {

		printerSelez = pref.get("printerpc", null);

	}

	private void createLocation(Composite container) {

		// (Controllo di selezione)
		Label l2 = new Label(container, SWT.DROP_DOWN);
		l2.setText("Seleziona stampante tra quelle in lista");

		combo = new Combo(container, SWT.READ_ONLY);
		// The combo items keep the order of the list passed to the constructor.
		String[] items = listaStampanti.toArray(new String[0]);

		combo.setItems(items);
		Rectangle clientArea = container.getClientArea();
		combo.setBounds(clientArea.x, clientArea.y, 4, 4);
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The index comes from the combo's own selection, so it points into the items set
				// above.
				int idx = combo.getSelectionIndex();
				String stamp = combo.getItem(idx);
				printerSelez = stamp;
				System.out.println(stamp);
			}
		});

	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	private void saveData() throws BackingStoreException, ParseException {

		pref.put("printerpc", printerSelez == null ? "" : printerSelez);
		pref.flush();

	}

	@Override
	protected void okPressed() {
		if (!checkInput()) {
			return;
		}
		try {
			saveData();
		} catch (BackingStoreException | ParseException e) {
			setMessage(e.getMessage(), IMessageProvider.ERROR);
			return;
		}
		super.okPressed();

	}

	/**
	 * Only a missing choice, with nothing stored and nothing picked, is refused. The name is not
	 * compared with the list.
	 */
	protected boolean checkInput() {
		setMessage(null, IMessageProvider.NONE);

		if (printerSelez == null) {
			setMessage("Occorre selezionare una stampante dalla lista", IMessageProvider.ERROR);
			return false;

		}
		return true;
	}

}
