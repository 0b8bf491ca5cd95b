/*
 * A resizable title-area dialog for the folder where invoice PDFs are saved and for whether they
 * are grouped by year and by month, read from and written to the Preferences node passed in.
 * createDialogArea builds the widgets on a four-column grid before setData fills them from the
 * stored keys, because setData writes into those widgets. The checkboxes update the boolean fields
 * as they are toggled. The folder is read from the text field only on OK: checkInput validates it,
 * saveData writes all three keys and flushes, and only then does the dialog close.
 */
package com.pelladex.ftelettronica.video.dialogs;

import java.text.ParseException;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PdfFolderDialog extends TitleAreaDialog {

	private Preferences pref;
	private Text text;
	private Button ckAnnoBt;
	private Button ckMeseBt;
	/**
	 * Holds the folder loaded from preferences or copied from the text field by checkInput. It is
	 * null when no folder key is stored.
	 */
	private String folderPdf;
	/**
	 * Tracks the year checkbox through its listener and is stored as SI or NO.
	 */
	private boolean checkAnno;
	private boolean checkMese;

	public PdfFolderDialog(Shell parentShell, Preferences pref) {
		super(parentShell);

		this.pref = pref;
	}

	@Override
	public void create() {
		super.create();
		setTitle("Cartella PDF fatture");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(4, false);
		container.setLayout(layout);
		createLocation(container);
		setData();
		return area;
	}

	/**
	 * A missing key falls back to no folder and to NO for both groupings. Any stored value other
	 * than exactly SI leaves a box unchecked, so "si" or "YES" gives false.
	 */
	protected void setData() {

		String folderPdfTxt = pref.get("pdffolder", null);
		String checkAnnoTxt = pref.get("pdfanno", "NO");
		String checkMeseTxt = pref.get("pdfmese", "NO");

		// The text field stays empty when no folder is stored. A stored empty string is set as
		// empty text.
		if (folderPdfTxt == null) {
			folderPdf = null;
		} else {
			folderPdf = folderPdfTxt;
			text.setText(folderPdf);
		}
		if (checkAnnoTxt.equals("SI"))
			checkAnno = true;
		else
			checkAnno = false;
		ckAnnoBt.setSelection(checkAnno);
		if (checkMeseTxt.equals("SI"))
			checkMese = true;
		else
			checkMese = false;
		ckMeseBt.setSelection(checkMese);
	}

	/**
	 * Grid row one holds the label, the text field spanning two columns, and the browse button.
	 * The grouping label and the two checkboxes come next.
	 */
	private void createLocation(Composite container) {

		Label la1 = new Label(container, SWT.NONE);
		la1.setText("Cartella Salvataggio PDF:");

		text = new Text(container, SWT.BORDER);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		data.horizontalSpan = 2;
		text.setLayoutData(data);

		Button button = new Button(container, SWT.PUSH);
		button.setText("Naviga");
		button.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// The folder chooser opens at whatever path the text field holds. Cancelling
				// returns null and leaves the text unchanged.
				DirectoryDialog dlg = new DirectoryDialog(container.getShell());
				dlg.setFilterPath(text.getText());
				dlg.setText("Cartella Salvataggio PDF");
				dlg.setMessage("Seleziona una cartella");
				String dir = dlg.open();
				if (dir != null) {
					text.setText(dir);
				}
			}

		});

		Label la2 = new Label(container, SWT.DROP_DOWN);
		la2.setText("Raggruppa per");
		ckAnnoBt = new Button(container, SWT.CHECK);
		ckAnnoBt.setText("per Anno");
		ckAnnoBt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.getSource();
				checkAnno = btn.getSelection();
			}
		});
		ckMeseBt = new Button(container, SWT.CHECK);
		ckMeseBt.setText("per Mese");
		ckMeseBt.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.getSource();
				checkMese = btn.getSelection();
			}
		});

	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	/**
	 * Writes the same three keys that setData reads, so the values saved here are what the dialog
	 * shows next time. flush pushes them to the backing store and may throw BackingStoreException.
	 */
	private void saveData() throws BackingStoreException, ParseException {

		pref.put("pdffolder", folderPdf == null ? "" : folderPdf);
		pref.put("pdfanno", checkAnno ? "SI" : "NO");
		pref.put("pdfmese", checkMese ? "SI" : "NO");
		pref.flush();

	}

	@Override
	protected void okPressed() {
		// On invalid input or a failed save, the dialog stays open and shows the reason in the
		// title area.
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
	 * Clears any earlier message, copies the text into folderPdf, and refuses it if blank; for
	 * example, "   " trims to empty and is refused. The path itself is not checked.
	 */
	protected boolean checkInput() {
		setMessage(null, IMessageProvider.NONE);

		folderPdf = text.getText();
		if (folderPdf == null) {
			setMessage("Occorre selezionare una cartella", IMessageProvider.ERROR);
			return false;

		} else {
			if (folderPdf.trim().equals("")) {
				setMessage("Occorre selezionare una cartella", IMessageProvider.ERROR);
				return false;
			}

		}

		return true;
	}

}
