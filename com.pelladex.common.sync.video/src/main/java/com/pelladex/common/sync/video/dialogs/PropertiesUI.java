/*
 * Edits two preference values, "configFile" and "baseDir", on a Preferences node supplied by the
 * caller, inside a resizable dialog with a title area. createDialogArea builds a three-column
 * grid: the config-file text spans two columns, and the base-dir text sits beside a browse button.
 * Both fields are then filled from the node. On OK, checkInput validates the fields, and saveData
 * then writes and flushes the node. The dialog closes only when both succeed; otherwise it stays
 * open and shows an error in the title area.
 */
package com.pelladex.common.sync.video.dialogs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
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

/**
 *
 * UI per la definizione dei parametri di configuraione relativi
 * all'utilizzo del processo di sincronizzazione
 *
 */
public class PropertiesUI extends TitleAreaDialog {
    private Text txtConfigFile;
    private Text txtBaseDir;
    /**
     * The node is read by setData and written by saveData; the dialog uses the node it is given
     * and does not create one.
     */
    private final Preferences preferences;

    public PropertiesUI(Shell parentShell, Preferences preferences) {
        super(parentShell);
        this.preferences = preferences;
    }

    @Override
    public void create() {
        super.create();
        setTitle("Parametri di sincronizzazione");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite container = new Composite(area, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // There are three columns because the base-dir row holds a label, a text field and a
        // button; the config-file row fills the same width through its span of two.
        GridLayout layout = new GridLayout(3, false);
        container.setLayout(layout);

        createConfigFile(container);
        createBaseDir(container);

        // This must run after both create methods, since setData dereferences the two text fields,
        // which are null before then.
        setData();

        return area;

    }

    protected void setData() {
        // An absent key yields an empty string, which checkInput treats as no value given.
        txtConfigFile.setText(preferences.get("configFile", ""));
        txtBaseDir.setText(preferences.get("baseDir", ""));
    }

    private void createConfigFile(Composite container) {
        Label label = new Label(container, SWT.NONE);
        label.setText("File di configurazione");

        txtConfigFile = new Text(container, SWT.BORDER);
        txtConfigFile.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
    }

    private void createBaseDir(Composite container) {
        Label label = new Label(container, SWT.NONE);
        label.setText("Directory di base di lavoro (opz)");

        txtBaseDir = new Text(container, SWT.BORDER);
        txtBaseDir.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        Button find = new Button(container, SWT.PUSH);
        find.setText("Cerca");
        find.addListener(SWT.Selection, e -> {
            DirectoryDialog dd = new DirectoryDialog(getShell());
            String dir = null;
            // open returns null when the user cancels the directory chooser, so the field keeps
            // its previous text.
            if ((dir = dd.open()) != null) {
                txtBaseDir.setText(dir);
            }
        });
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    private void saveData() throws BackingStoreException {
        preferences.put("configFile", txtConfigFile.getText());
        preferences.put("baseDir", txtBaseDir.getText());
        // flush pushes the node to its backing store; a failure surfaces as BackingStoreException
        // to okPressed.
        preferences.flush();
    }

    @Override
    protected void okPressed() {
        // Returning without calling super keeps the dialog open, with the message set by
        // checkInput still visible.
        if (!checkInput()) {
            return;
        }
        try {
            saveData();
        }
        catch (BackingStoreException e) {
            // The put calls have already run, so the node holds the new values even though the
            // flush failed; the dialog stays open so the user can retry or cancel.
            setMessage(e.getMessage(), IMessageProvider.ERROR);
            return;
        }

        super.okPressed();
    };

    protected boolean checkInput() {
        // This clears any earlier error, so a passing check leaves no stale message behind.
        setMessage(null, IMessageProvider.NONE);

        if (txtConfigFile.getText().isEmpty()) {
            txtConfigFile.setFocus();
            setMessage("Occorre indicare il file di configurazione",
                    IMessageProvider.ERROR);
            return false;
        }

        // The base directory is optional: an empty field skips every path check. Otherwise the
        // checks run in order (exists, is a directory, is readable), and the first failure focuses
        // the field and reports. For example, a path naming an existing file passes the first
        // check and fails the second.
        if (!txtBaseDir.getText().isEmpty()) {
            Path path = Paths.get(txtBaseDir.getText());
            if (!Files.exists(path)) {
                txtBaseDir.setFocus();
                setMessage("Directory indicata inesistente",
                        IMessageProvider.ERROR);
                return false;
            }

            if (!Files.isDirectory(path)) {
                txtBaseDir.setFocus();
                setMessage("Non si tratta di una directory",
                        IMessageProvider.ERROR);
                return false;
            }

            if (!Files.isReadable(path)) {
                txtBaseDir.setFocus();
                setMessage("La directory indicata non è accessibile",
                        IMessageProvider.ERROR);
                return false;
            }
        }

        return true;
    }

}
