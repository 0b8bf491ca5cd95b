/*
 * Dialog that shows and edits one shared InvoiceMgrPreferences object across six tabs: general
 * timing, sending, receiving, signing, mail log and miscellaneous channel settings. open() locks
 * the preferences and close() unlocks them, so the lock is held for as long as the dialog is
 * shown. createDialogArea builds every tab's widgets first and only then calls setData, which
 * copies the stored values in and sets each field's enabled state. Checkbox listeners and the
 * toggle helpers keep dependent fields enabled or disabled as the user clicks. On OK, checkInput
 * validates the fields and stops at the first failure; if all checks pass, saveData writes every
 * field back and persists it while synchronized on the preferences object.
 */
package com.pelladex.ftelettronica.dialogs;

import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.utils.PKCS11Utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Finestra di gestione delle preferenze
 *
 */
public class PreferencesUI extends TitleAreaDialog {
	
	/**
	 * One checkbox per entry of days, created in the same order; setData and saveData pair entry i
	 * with element i of the preferences' enabled-days array.
	 */
	private Button[] bEnabledDays;
	private DateTime dStartTime;
	private DateTime dEndTime;
	/**
	 * Seconds between processing runs; the spinner's range is 20 to 3600, set in
	 * createTemporalArea.
	 */
	private Spinner sElabLapse;
	/**
	 * File-name progressive; its maximum is raised to Integer.MAX_VALUE so large stored values are
	 * not clamped when loaded.
	 */
	private Spinner sSentPrg;
	/**
	 * Maximum number of documents sent per run; the label tells the user that 0 means no limit.
	 */
	private Spinner sMaxInvPerRound;
	private DateTime dStartSendTime;
	
	private Button bSmtpEnabled;
	private Text tSmtpFromMail;
	private Text tSmtpToMail;
	private Text tSmtpServer;
	/**
	 * This flag is not stored on its own. setData checks it when a SMTP user is stored, and
	 * saveData stores a null user and password when it is unchecked.
	 */
	private Button bSmtpAuth;
	private Text tSmtpUser;
	private Text tSmtpPassword;
	private Combo cSmtpEnc;
	
	private Button bOnlyActiveFlow;
	private Button bImapEnabled;
	private Text tImapServer;
	private Text tImapUser;
	private Text tImapPassword;
	private Combo cImapEnc;
	private Text tImapSaveFolder;
	private Button bImapAutoCleanup;
	private Text tImapCleanupFSFolder;
	private Button bActivated;
	
	private Button bSignEnabled;
	private Button bSignOnlyPA;
	private Combo cSignType;
	private Text tSignFile;
	private Text tSignPassword;
	/**
	 * Read-only combo whose items come only from fillSerials, or from the saved serial that
	 * setData adds.
	 */
	private Combo cSignSerial;
	private Button bSerialFind;
	
	
	private Text tSmtpLogFromMail;
	private Text tSmtpLogToMail;
	private Text tSmtpLogToOpMail;
	private Text tSmtpLogServer;
	private Button bSmtpLogAuth;
	private Text tSmtpLogUser;
	private Text tSmtpLogPassword;
	private Combo cSmtpLogEnc;
	/**
	 * Besides being saved, its text decides at OK time whether SMTP and folder sending may be
	 * enabled together.
	 */
	private Combo cExtension;
	
	private Combo cSmtpLogLevel;
	private Spinner sSmtpLogTime;
	private Button bSmtpLogEnabled;
	private Button bFsSendEnabled;
	private Text tFsSendDir;
	private Text tFsSendSemaphore;
	private Button bFsRcvEnabled;
	private Text tFsRcvDir;
	private Text tFsRcvSaveDir;
	private Text tFsRcvSemaphore;
	private Text tAttachsDir;
	private Text tInvAttachsDir;
	private Text tSSHDir;
	private Text tSSHPrivateKey;
	private Button bFsStoreEnabled;
	private Text tFsStoreDir;
	private Button bFsExtMessagesEnabled;
	private Text tFsExtMessagesDir;
	private Text tFsExtMessagesSemaphore;
	private Text tSymbolicName;
	
	/**
	 * Checkbox captions, starting with Sunday; their count sets the size of bEnabledDays.
	 */
	private static final String[] days = new String[] {"Dom","Lun","Mar","Mer","Gio","Ven","Sab"};
	
	/**
	 * Shared factory with fill alignment and a 300-pixel width hint; -1 leaves the height at its
	 * default. Each applyTo call gives the control its own GridData, so sharing the factory is
	 * fine.
	 */
	private final GridDataFactory gridDataFactory = GridDataFactory.fillDefaults().hint(300, -1);


	/**
	 * The object the dialog reads in setData, writes in saveData, and locks and unlocks in
	 * open/close.
	 */
	private final InvoiceMgrPreferences preferences;

	NumberFormat numberFormatter = new DecimalFormat("#,###.00");

	/**
	 * Only stores the preferences reference. No widget exists until JFace calls createDialogArea
	 * while the dialog is being created.
	 */
	public PreferencesUI(Shell parentShell, InvoiceMgrPreferences pref) {
		super(parentShell);
		preferences = pref;
	}
	
	/**
	 * The title can only be set after super.create(), because the title area is built there.
	 */
	@Override
	public void create() {
		super.create();
		setTitle("Preferenze gestione fattura elettronica");
	}

	/**
	 * Builds the tabs in a fixed order and then loads the data. setData must come after every
	 * create*Area call, because it touches widgets from all six tabs.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// Each tab page is a composite from buildFolder, attached to its TabItem.
		TabFolder container = new TabFolder(area, SWT.BORDER);
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		GridLayout layout = new GridLayout(1, false);
		container.setLayout(layout);
		createTemporalArea(buildFolder(container,"Imp.Generali"));
		createSendArea(buildFolder(container,"Invio"));
		createRcvArea(buildFolder(container,"Ricezione"));
		createSignArea(buildFolder(container,"Firma"));
		createSmtpLogArea(buildFolder(container,"Log"));
		createOtherArea(buildFolder(container,"Varie"));
		
		// Fills every widget from the preferences and sets the initial enabled states, before the
		// dialog is first laid out and shown.
		setData();
		

		// Passing true flushes cached sizes, so the layout measures the texts that setData has
		// just filled in.
		container.layout(true);
		
		return area;
	}
	
	/**
	 * Adds a tab with a two-column composite. The area methods then add label/control pairs that
	 * fill the two columns row by row, and groups span both columns.
	 */
	private Composite buildFolder(TabFolder container, String name)
	{
		TabItem item = new TabItem(container, SWT.NONE);
		item.setText(name);
		Composite part = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		part.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		part.setLayout(layout);
		item.setControl(part);
		return part;
	}
	
	
	private void createOtherArea(Composite container) {
		Label l = new Label(container, SWT.NONE);
		l.setText("Elaborazione attiva");
		bActivated = new Button(container,SWT.CHECK);
		bActivated.setToolTipText("Impostare il flag per attivare l'elaborazione");

		l = new Label(container, SWT.NONE);
		l.setText("Nome simbolico");
		tSymbolicName = new Text(container, SWT.BORDER);
		tSymbolicName.setToolTipText("Nome simbolico opzionale per il server");
		gridDataFactory.applyTo(tSymbolicName);

		// Three columns per row: label, text field and a "Cerca" browse button.
		Group g = new Group(container,SWT.NONE);
		g.setLayout(new GridLayout(3, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		g.setText("Parametri per la gestione del canale");
		l = new Label(g, SWT.NONE);
		l.setText("Directory SSH");
		tSSHDir = new Text(g, SWT.BORDER);
		tSSHDir.setToolTipText("Indicare la directyory di base per la gestione ssh");
		gridDataFactory.applyTo(tSSHDir);
		Button b = new Button(g, SWT.PUSH);
		b.setText("Cerca");
		b.setToolTipText("Cerca la directory");
		// DirectoryDialog.open returns null when the user cancels, so the current text is only
		// replaced when a directory was chosen.
		b.addListener(SWT.Selection, list -> {
			DirectoryDialog dlg = new DirectoryDialog(tFsRcvDir.getShell());
			dlg.setText("Ricerca directory");
			dlg.setMessage("Seleziona la directory");
			String dir = dlg.open();
			if (dir != null) {
				tSSHDir.setText(dir);
			}
		});

		l = new Label(g, SWT.NONE);
		l.setText("Nome file chiave privata");
		tSSHPrivateKey = new Text(g, SWT.BORDER);
		tSSHPrivateKey.setToolTipText("Indicare il nome del file contenente la chiave privata all'interno della directory ssh");
		// No browse button on this row, so the text spans the last two columns. checkInput
		// resolves this name against the SSH directory.
		tSSHPrivateKey.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		

		g = new Group(container,SWT.NONE);
		g.setLayout(new GridLayout(3, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		g.setText("Parametri salvataggio messaggi SdI");
		// Empty label that fills the first column, so the checkbox lines up with the input column.
		l = new Label(g, SWT.NONE);
		bFsStoreEnabled = new Button(g,SWT.CHECK);
		bFsStoreEnabled.setText("Abilitare salvataggio messaggi SdI");
		bFsStoreEnabled.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		l = new Label(g, SWT.NONE);
		l.setText("Cartella");
		tFsStoreDir = new Text(g, SWT.BORDER);
		tFsStoreDir.setToolTipText("Indicare la cartella nella quale salvate i messaggi SdI");
		gridDataFactory.applyTo(tFsStoreDir);
		b = new Button(g, SWT.PUSH);
		b.setText("Cerca");
		b.setToolTipText("Cerca la directory");
		b.addListener(SWT.Selection, list -> {
			DirectoryDialog dlg = new DirectoryDialog(tFsStoreDir.getShell());
			dlg.setText("Ricerca directory");
			dlg.setMessage("Seleziona la directory");
			String dir = dlg.open();
			if (dir != null) {
				tFsStoreDir.setText(dir);
			}
		});

		// Storage checkbox enables or disables the storage folder field; setData sets the initial
		// state through the same toggleFsStore.
		bFsStoreEnabled.addListener(SWT.Selection, lis -> {
			toggleFsStore(bFsStoreEnabled.getSelection());
		});
		
	}


	/**
	 * Builds the signing tab. Which fields are enabled depends on both the enable checkbox and the
	 * chosen keystore type.
	 */
	private void createSignArea(Composite container) {
		Group g = new Group(container,SWT.NONE);
		g.setLayout(new GridLayout(3, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		g.setText("Parametri firma");
		// Empty filler label for the first column; the checkbox beside it spans the other two.
		Label l = new Label(g, SWT.NONE);
		bSignEnabled = new Button(g,SWT.CHECK);
		bSignEnabled.setText("Abilitare la firma del documento");
		bSignEnabled.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		l = new Label(g, SWT.NONE);
		bSignOnlyPA = new Button(g,SWT.CHECK);
		bSignOnlyPA.setText("Firmare solo le fatture destinate alla pubblica amministrazione");
		bSignOnlyPA.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		l = new Label(g, SWT.NONE);
		l.setText("Tipo di portachiavi");
		cSignType = new Combo(g, SWT.DROP_DOWN | SWT.READ_ONLY);
		// The items are the exact SignatureType names, so saveData's valueOf and setData's setText
		// by name both map back to the same constant.
		cSignType.setItems(Arrays.asList(InvoiceMgrPreferences.SignatureType.values()).stream().map(e->e.name()).toArray(i -> new String[i]));
		cSignType.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		l = new Label(g, SWT.NONE);
		l.setText("Percorso file portachiavi");
		tSignFile = new Text(g, SWT.BORDER);
		tSignFile.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		tSignFile.setToolTipText("Indicare il percorso del file relativo alla configurazione del portachiavi, tipocamente una DLL");
		// Lets the user choose the keystore library file; cancelling returns null and leaves the
		// field unchanged.
		Button bSearch = new Button(g, SWT.PUSH);
		bSearch.setText("Cerca");
		bSearch.addListener(SWT.Selection, li -> {
			FileDialog dialog = new FileDialog(bSearch.getShell(), SWT.OPEN);
			String f = dialog.open();
			if (f != null)
				tSignFile.setText(f);
		});

		l = new Label(g, SWT.NONE);
		l.setText("Password");
	    tSignPassword = new Text(g, SWT.BORDER|SWT.PASSWORD);
		GridData gd;
		// The assignment keeps a reference to the GridData so its width hint can be set on the
		// next line.
		tSignPassword.setLayoutData(gd = new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		gd.widthHint = 300;
		l = new Label(g, SWT.NONE);
		l.setText("Numero seriale dispositivo (Opz)");
		// The combo takes one column; the search button fills the third.
		cSignSerial = new Combo(g, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		cSignSerial.setLayoutData(gd = new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1));
		cSignSerial.setToolTipText("Dispositivo seriale di firma, utile nel caso di dispositivi multipli");
		bSerialFind = new Button(g, SWT.PUSH);
		bSerialFind.setText("Cerca seriali carte inserite");
		bSerialFind.setToolTipText("Utilizzare questa funzione per ricercare le smart card inserite");
		// The serial search needs the library path, so an empty path shows an error instead of
		// calling fillSerials.
		bSerialFind.addListener(SWT.Selection, s -> {
			if (tSignFile.getText().isEmpty()) {
				setErrorMessage("Indicare la libreria prima di procedere");
				return;
			}
			fillSerials(tSignFile.getText());
		});
		// Enable rules: the type combo follows the checkbox. File and password are on unless the
		// type is MSCAPI. Serial, search and PA-only are on only for PKCS11. For example, checked
		// with MSCAPI leaves only the type combo enabled. setData repeats these same rules, so the
		// two places must be kept in line.
		bSignEnabled.addListener(SWT.Selection, li -> {
			cSignType.setEnabled(bSignEnabled.getSelection());
			tSignFile.setEnabled(bSignEnabled.getSelection() && !cSignType.getText().equals(InvoiceMgrPreferences.SignatureType.MSCAPI.name()));
			tSignPassword.setEnabled(bSignEnabled.getSelection() && !cSignType.getText().equals(InvoiceMgrPreferences.SignatureType.MSCAPI.name()));
			cSignSerial.setEnabled(bSignEnabled.getSelection() && cSignType.getText().equals(InvoiceMgrPreferences.SignatureType.PKCS11.name()));
			bSerialFind.setEnabled(bSignEnabled.getSelection() && cSignType.getText().equals(InvoiceMgrPreferences.SignatureType.PKCS11.name()));
			bSignOnlyPA.setEnabled(bSignEnabled.getSelection() && cSignType.getText().equals(InvoiceMgrPreferences.SignatureType.PKCS11.name()));
		});
		
		cSignType.addListener(SWT.Selection, li->{
			// the controls of the keystore type, as the sign checkbox sets them
			bSignEnabled.notifyListeners(SWT.Selection, new Event());
		});
	}

	/**
	 * Replaces the serial list with the serials of the cards reported by PKCS11Utils for the given
	 * library. On IOException the list stays empty and the message is shown in the title area.
	 */
	private void fillSerials(String lib) {
		// Clearing first means a repeated search, or the call from setData, never piles up
		// duplicate items.
		cSignSerial.removeAll();
		PKCS11Utils utils = new PKCS11Utils(lib);
		try {
			// Each card is mapped to its serial string, and the resulting list becomes the combo's
			// items.
			cSignSerial.setItems(utils.getCardsList().stream().map(c->c.getSerial()).collect(Collectors.toList()).toArray(new String[0]));
		} catch (IOException e) {
			// The error is shown but not rethrown, so the dialog stays usable without serials.
			setErrorMessage(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Builds the sending tab: SMTP sending, folder sending, manual-document folder and invoice
	 * attachment folders.
	 */
	private void createSendArea(Composite container) {
		Group g = new Group(container,SWT.NONE);
		g.setLayout(new GridLayout(2, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		g.setText("Invio SMTP");
		// Filler label so the checkbox sits in the input column of the two-column group.
		Label l = new Label(g, SWT.NONE);
		bSmtpEnabled = new Button(g,SWT.CHECK);
		bSmtpEnabled.setText("Abilitare invio via SMTP");
		l = new Label(g, SWT.NONE);
		l.setText("Mittente");
		tSmtpFromMail = new Text(g, SWT.BORDER);
		tSmtpFromMail.setToolTipText("Indicare il mittente per l'invio dei messaggi di posta");
		gridDataFactory.applyTo(tSmtpFromMail);
		l = new Label(g, SWT.NONE);
		l.setText("Destinatario");
		tSmtpToMail = new Text(g, SWT.BORDER);
		tSmtpToMail.setToolTipText("Indicare il destinatario per l'invio dei messaggi di posta");
		gridDataFactory.applyTo(tSmtpToMail);
		l = new Label(g, SWT.NONE);
		l.setText("Nome del server");
		tSmtpServer = new Text(g, SWT.BORDER);
		tSmtpServer.setToolTipText(
				"Inserire il nome del server, indicare l'eventuale porta con la convenzione [nome server]:[numero porta]");
		gridDataFactory.applyTo(tSmtpServer);
		l = new Label(g, SWT.NONE);
		bSmtpAuth = new Button(g,SWT.CHECK);
		bSmtpAuth.setText("Necessaria autenticazione");
		l = new Label(g, SWT.NONE);
		l.setText("Utente");
		tSmtpUser = new Text(g, SWT.BORDER);
		gridDataFactory.applyTo(tSmtpUser);
		l = new Label(g, SWT.NONE);
		l.setText("Password");
		tSmtpPassword = new Text(g, SWT.BORDER|SWT.PASSWORD);
		gridDataFactory.applyTo(tSmtpPassword);
		l = new Label(g, SWT.NONE);
		l.setText("Tipo di crittografia");
		cSmtpEnc = new Combo(g, SWT.DROP_DOWN | SWT.READ_ONLY );
		// Items are the EncryptionLvl names, which saveData turns back with valueOf.
		cSmtpEnc.setItems(Arrays.asList(InvoiceMgrPreferences.EncryptionLvl.values()).stream().map(e->e.name()).toArray(i -> new String[i]));
		

		// This listener can ignore the SMTP-enabled flag, because toggleSmtp disables the auth
		// checkbox while SMTP is off, so it can only be clicked while SMTP is on.
		bSmtpAuth.addListener(SWT.Selection, list -> {
			tSmtpUser.setEnabled(bSmtpAuth.getSelection());
			tSmtpPassword.setEnabled(bSmtpAuth.getSelection());
		});

		// All SMTP fields follow the enable checkbox through toggleSmtp, which setData also calls
		// at the end of loading.
		bSmtpEnabled.addListener(SWT.Selection, lis -> {
			toggleSmtp(bSmtpEnabled.getSelection());
		});
		
		// Three-column group, so the folder field can have a browse button beside it.
		g = new Group(container,SWT.NONE);
		g.setLayout(new GridLayout(3, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		g.setText("Invio con cartella");
		l = new Label(g, SWT.NONE);
		bFsSendEnabled = new Button(g,SWT.CHECK);
		bFsSendEnabled.setText("Abilitare invio tramite cartella");
		bFsSendEnabled.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		l = new Label(g, SWT.NONE);
		l.setText("Cartella");
		tFsSendDir = new Text(g, SWT.BORDER);
		tFsSendDir.setToolTipText("Indicare la cartella contenente i files da spedire");
		gridDataFactory.applyTo(tFsSendDir);
		Button b = new Button(g, SWT.PUSH);
		b.setText("Cerca");
		b.setToolTipText("Cerca la directory");
		b.addListener(SWT.Selection, list -> {
			DirectoryDialog dlg = new DirectoryDialog(tFsSendDir.getShell());
			dlg.setText("Ricerca directory");
			dlg.setMessage("Seleziona la directory");
			String dir = dlg.open();
			if (dir != null) {
				tFsSendDir.setText(dir);
			}
		});

		l = new Label(g, SWT.NONE);
		l.setText("File semaforo");
		tFsSendSemaphore = new Text(g, SWT.BORDER);
		tFsSendSemaphore.setToolTipText("Indicare il file di semaforo per la sincronizzazione");
		// The semaphore field has no browse button and spans two columns to fill the row.
		tFsSendSemaphore.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

		bFsSendEnabled.addListener(SWT.Selection, lis -> {
			toggleFsSend(bFsSendEnabled.getSelection());
		});

		// Manual-document folder, built the same way as folder sending; checkInput checks it only
		// when its checkbox is on.
		g = new Group(container,SWT.NONE);
		g.setLayout(new GridLayout(3, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		g.setText("Gestione documenti manuali");
		l = new Label(g, SWT.NONE);
		bFsExtMessagesEnabled = new Button(g,SWT.CHECK);
		bFsExtMessagesEnabled.setText("Abilitare invio documenti manuali");
		bFsExtMessagesEnabled.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		l = new Label(g, SWT.NONE);
		l.setText("Cartella");
		tFsExtMessagesDir = new Text(g, SWT.BORDER);
		tFsExtMessagesDir.setToolTipText("Indicare la cartella contenente i documenti da spedire");
		gridDataFactory.applyTo(tFsExtMessagesDir);
		b = new Button(g, SWT.PUSH);
		b.setText("Cerca");
		b.setToolTipText("Cerca la directory");
		b.addListener(SWT.Selection, list -> {
			DirectoryDialog dlg = new DirectoryDialog(tFsExtMessagesDir.getShell());
			dlg.setText("Ricerca directory");
			dlg.setMessage("Seleziona la directory");
			String dir = dlg.open();
			if (dir != null) {
				tFsExtMessagesDir.setText(dir);
			}
		});

		l = new Label(g, SWT.NONE);
		l.setText("File semaforo");
		tFsExtMessagesSemaphore = new Text(g, SWT.BORDER);
		tFsExtMessagesSemaphore.setToolTipText("Indicare il file di semaforo per la sincronizzazione");
		tFsExtMessagesSemaphore.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

		bFsExtMessagesEnabled.addListener(SWT.Selection, lis -> {
			toggleFsExtMessages(bFsExtMessagesEnabled.getSelection());
		});

		// Both attachment folders are optional. checkInput only checks them when they are not
		// empty.
		g = new Group(container,SWT.NONE);
		g.setLayout(new GridLayout(3, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		g.setText("Allegati delle fatture");
		l = new Label(g, SWT.NONE);
		l.setText("Cartella allegati");
		tAttachsDir = new Text(g, SWT.BORDER);
		tAttachsDir.setToolTipText("Indicare la cartella contenente i files PDF da allegare a tutti i documenti da spedire");
		gridDataFactory.applyTo(tAttachsDir);
		b = new Button(g, SWT.PUSH);
		b.setText("Cerca");
		b.setToolTipText("Cerca la directory");
		b.addListener(SWT.Selection, list -> {
			DirectoryDialog dlg = new DirectoryDialog(tAttachsDir.getShell());
			dlg.setText("Ricerca directory");
			dlg.setMessage("Seleziona la directory");
			String dir = dlg.open();
			if (dir != null) {
				tAttachsDir.setText(dir);
			}
		});
		
		l = new Label(g, SWT.NONE);
		l.setText("Cartella allegati specifici");
		tInvAttachsDir = new Text(g, SWT.BORDER);
		tInvAttachsDir.setToolTipText("Indicare la cartella contenente i files PDF da allegare ad uno specifico documento. "
				+ "All'interno della cartella radice verrà ricercata unagerarchia di directory così composta: [id fiscale cliente]\\[anno]\\[mese]\\[giorno]\\[numero documento]");
		gridDataFactory.applyTo(tInvAttachsDir);
		b = new Button(g, SWT.PUSH);
		b.setText("Cerca");
		b.setToolTipText("Cerca la directory");
		b.addListener(SWT.Selection, list -> {
			DirectoryDialog dlg = new DirectoryDialog(tInvAttachsDir.getShell());
			dlg.setText("Ricerca directory");
			dlg.setMessage("Seleziona la directory");
			String dir = dlg.open();
			if (dir != null) {
				tInvAttachsDir.setText(dir);
			}
		});
		

	}

	/**
	 * Folder sending: folder and semaphore follow the checkbox together.
	 */
	private void toggleFsSend(boolean enabled) {
		tFsSendDir.setEnabled(enabled);
		tFsSendSemaphore.setEnabled(enabled);
	}
	
	/**
	 * Manual documents: folder and semaphore follow the checkbox together.
	 */
	private void toggleFsExtMessages(boolean enabled) {
		tFsExtMessagesDir.setEnabled(enabled);
		tFsExtMessagesSemaphore.setEnabled(enabled);
	}
	
	/**
	 * Storage has a single dependent field.
	 */
	private void toggleFsStore(boolean enabled) {
		tFsStoreDir.setEnabled(enabled);
	}
	
	
	/**
	 * Enables every SMTP field with the checkbox. User and password need SMTP on and auth checked:
	 * on and unchecked leaves both disabled.
	 */
	private void toggleSmtp(boolean enabled) {
		tSmtpFromMail.setEnabled(enabled);
		tSmtpToMail.setEnabled(enabled);
		tSmtpServer.setEnabled(enabled);
		bSmtpAuth.setEnabled(enabled);
		// Reads the auth checkbox's current selection, so setData must set that selection before
		// it calls this method.
		tSmtpUser.setEnabled(enabled && bSmtpAuth.getSelection());
		tSmtpPassword.setEnabled(enabled && bSmtpAuth.getSelection());
		cSmtpEnc.setEnabled(enabled);
		bSmtpAuth.setEnabled(enabled);
	}

	/**
	 * Builds the mail-log tab: an enable switch, the send interval, the minimum level, two
	 * recipient lists and the SMTP server used for log mail.
	 */
	private void createSmtpLogArea(Composite container) {
		Group g = new Group(container,SWT.NONE);
		g.setLayout(new GridLayout(2, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		g.setText("Log via mail SMTP");
		Label l = new Label(g, SWT.NONE);
		bSmtpLogEnabled = new Button(g,SWT.CHECK);
		bSmtpLogEnabled.setText("Invio log via posta abilitato");
		l = new Label(g, SWT.NONE);
		l.setText("Secondi tra le elaborazioni");
		sSmtpLogTime = new Spinner(g, SWT.NONE);
		sSmtpLogTime.setToolTipText("Secondi tra le elaborazioni per l'invio de log posta");
		// Log sending interval is kept between 60 and 3600 seconds; setSelection clamps stored
		// values into this range.
		sSmtpLogTime.setMinimum(60);
		sSmtpLogTime.setMaximum(3600);
		GridData gd = new GridData(); gd.widthHint=100;
		sSmtpLogTime.setLayoutData(gd);
		l = new Label(g, SWT.NONE);
		l.setText("Livello log");
		cSmtpLogLevel  = new Combo(g, SWT.DROP_DOWN | SWT.READ_ONLY );
		// Items are the ILogListener.Level names, matched back with valueOf in saveData.
		cSmtpLogLevel.setItems(Arrays.asList(ILogListener.Level.values()).stream().map(e->e.name()).toArray(i -> new String[i]));
		cSmtpLogLevel.setToolTipText("Inserire il livello minimo dei messaggi da inviare via posta");

		l = new Label(g, SWT.NONE);
		l.setText("Mittente");
		tSmtpLogFromMail = new Text(g, SWT.BORDER);
		tSmtpLogFromMail.setToolTipText("Indicare il mittente per l'invio dei messaggi di posta");
		gridDataFactory.applyTo(tSmtpLogFromMail);
		l = new Label(g, SWT.NONE);
		l.setText("Destinatario mail di sistema");
		tSmtpLogToMail = new Text(g, SWT.BORDER);
		tSmtpLogToMail.setToolTipText("Indicare il destinatario per l'invio dei messaggi di posta di sistema, separare destinatari multipli con ;");
		gridDataFactory.applyTo(tSmtpLogToMail);
		l = new Label(g, SWT.NONE);
		l.setText("Destinatario mail operative");
		tSmtpLogToOpMail = new Text(g, SWT.BORDER);
		tSmtpLogToOpMail.setToolTipText("Indicare il destinatario per l'invio dei messaggi di posta operativi, separare destinatari multipli con ;");
		gridDataFactory.applyTo(tSmtpLogToOpMail);
		l = new Label(g, SWT.NONE);
		l.setText("Nome del server");
		tSmtpLogServer = new Text(g, SWT.BORDER);
		tSmtpLogServer.setToolTipText(
				"Inserire il nome del server, indicare l'eventuale porta con la convenzione [nome server]:[numero porta]");
		gridDataFactory.applyTo(tSmtpLogServer);
		l = new Label(g, SWT.NONE);
		bSmtpLogAuth = new Button(g,SWT.CHECK);
		bSmtpLogAuth.setText("Necessaria autenticazione");
		l = new Label(g, SWT.NONE);
		l.setText("Utente");
		tSmtpLogUser = new Text(g, SWT.BORDER);
		gridDataFactory.applyTo(tSmtpLogUser);
		l = new Label(g, SWT.NONE);
		l.setText("Password");
		tSmtpLogPassword = new Text(g, SWT.BORDER|SWT.PASSWORD);
		gridDataFactory.applyTo(tSmtpLogPassword);
		l = new Label(g, SWT.NONE);
		l.setText("Tipo di crittografia");
		cSmtpLogEnc = new Combo(g, SWT.DROP_DOWN | SWT.READ_ONLY );
		cSmtpLogEnc.setItems(Arrays.asList(InvoiceMgrPreferences.EncryptionLvl.values()).stream().map(e->e.name()).toArray(i -> new String[i]));
		

		// Like the SMTP send area, this listener only matters while logging is on, because the
		// auth checkbox is disabled otherwise.
		bSmtpLogAuth.addListener(SWT.Selection, list -> {
			tSmtpLogUser.setEnabled(bSmtpLogAuth.getSelection());
			tSmtpLogPassword.setEnabled(bSmtpLogAuth.getSelection());
		});

		// Same rule as toggleSmtp, written inline: everything follows the log switch, and user and
		// password also need auth. setData repeats it after loading.
		bSmtpLogEnabled.addListener(SWT.Selection, list -> {
			tSmtpLogFromMail.setEnabled(bSmtpLogEnabled.getSelection());
			tSmtpLogToMail.setEnabled(bSmtpLogEnabled.getSelection());
			tSmtpLogToOpMail.setEnabled(bSmtpLogEnabled.getSelection());
			tSmtpLogServer.setEnabled(bSmtpLogEnabled.getSelection());
			bSmtpLogAuth.setEnabled(bSmtpLogEnabled.getSelection());
			tSmtpLogUser.setEnabled(bSmtpLogEnabled.getSelection() && bSmtpLogAuth.getSelection());
			tSmtpLogPassword.setEnabled(bSmtpLogEnabled.getSelection() && bSmtpLogAuth.getSelection());
			cSmtpLogEnc.setEnabled(bSmtpLogEnabled.getSelection());
			cSmtpLogLevel.setEnabled(bSmtpLogEnabled.getSelection());
			sSmtpLogTime.setEnabled(bSmtpLogEnabled.getSelection());
		});
		
	}

	/**
	 * Builds the receiving tab: active-flow-only flag, the IMAP mailbox with its optional
	 * auto-cleanup, and folder-based receiving.
	 */
	private void createRcvArea(Composite container) {
		// Placed straight on the tab composite and spanning both columns, outside any group.
		bOnlyActiveFlow = new Button(container, SWT.CHECK);
		bOnlyActiveFlow.setText("Elaborare solo il flusso attivo");
		bOnlyActiveFlow.setToolTipText("Selezionare per escludere dall'elaborazione tutti i messaggi relativi al flusso passivo");
		bOnlyActiveFlow.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1));
		
		Group g = new Group(container,SWT.NONE);
		g.setLayout(new GridLayout(2, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		g.setText("Server IMAP");
		Label l = new Label(g, SWT.NONE);
		bImapEnabled = new Button(g,SWT.CHECK);
		bImapEnabled.setText("Abilitare ricezione via IMAP");
		l = new Label(g, SWT.NONE);
		l.setText("Nome del server");
		tImapServer = new Text(g, SWT.BORDER);
		tImapServer.setToolTipText(
				"Inserire il nome del server, indicare l'eventuale porta con la convenzione [nome server]:[numero porta]");
		gridDataFactory.applyTo(tImapServer);
		l = new Label(g, SWT.NONE);
		l.setText("Utente");
		tImapUser = new Text(g, SWT.BORDER);
		gridDataFactory.applyTo(tImapUser);
		l = new Label(g, SWT.NONE);
		l.setText("Password");
		tImapPassword = new Text(g, SWT.BORDER|SWT.PASSWORD);
		gridDataFactory.applyTo(tImapPassword);
		l = new Label(g, SWT.NONE);
		l.setText("Tipo di crittografia");
		cImapEnc = new Combo(g, SWT.DROP_DOWN | SWT.READ_ONLY );
		cImapEnc.setItems(Arrays.asList(InvoiceMgrPreferences.EncryptionLvl.values()).stream().map(e->e.name()).toArray(i -> new String[i]));
		l = new Label(g, SWT.NONE);
		l.setText("Cartella salvataggio");
		tImapSaveFolder = new Text(g, SWT.BORDER);
		gridDataFactory.applyTo(tImapSaveFolder);
		tImapSaveFolder.setToolTipText("Indicare la cartella IMAP su cui saranno spostati i messaggi processati");
		
		bImapEnabled.addListener(SWT.Selection, lst->{
			toggleImap(bImapEnabled.getSelection());
		});
		
		// Filler label so the auto-cleanup checkbox sits in the input column.
		l = new Label(g, SWT.NONE);
		bImapAutoCleanup = new Button(g,SWT.CHECK);
		bImapAutoCleanup.setText("Manutenzione Automatica Cartella");
		bImapAutoCleanup.setToolTipText("Se impostata quando la dimensione della cartella raggiunge l'80% della sua capacità massima i messaggi vengono rimossi "
				+ "e salvati sul Pc locale sino a riportare l'occupazione a circa il 50%");
		
		l = new Label(g, SWT.NONE);
		l.setText("Directory locale in cui salvare i messaggi");
		// The IMAP group has only two columns, so the cleanup folder and its browse button share a
		// nested two-column composite in the second column.
		Composite cmp = new Composite(g, SWT.NONE);
		cmp.setLayout(new GridLayout(2,false));
		cmp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		tImapCleanupFSFolder = new Text(cmp, SWT.BORDER);
		tImapCleanupFSFolder.setToolTipText("Inserire la directory in cui salvare i messaggi rimossi dalla cartella di salvataggio durante il processo di manutenzione");
		tImapCleanupFSFolder.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Button b = new Button(cmp, SWT.PUSH);
		b.setText("Cerca");
		b.setToolTipText("Cerca la directory");
		b.addListener(SWT.Selection, list -> {
			DirectoryDialog dlg = new DirectoryDialog(tImapCleanupFSFolder.getShell());
			dlg.setText("Ricerca directory");
			dlg.setMessage("Seleziona la directory");
			String dir = dlg.open();
			if (dir != null) {
				tImapCleanupFSFolder.setText(dir);
			}
		});

		// Three columns per row: label, field and browse button.
		g = new Group(container,SWT.NONE);
		g.setLayout(new GridLayout(3, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		g.setText("Ricezione con cartella");
		l = new Label(g, SWT.NONE);
		bFsRcvEnabled = new Button(g,SWT.CHECK);
		bFsRcvEnabled.setText("Abilitare ricezione tramite cartella");
		bFsRcvEnabled.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		l = new Label(g, SWT.NONE);
		l.setText("Cartella");
		tFsRcvDir = new Text(g, SWT.BORDER);
		tFsRcvDir.setToolTipText("Indicare la cartella contenente i files da processare");
		gridDataFactory.applyTo(tFsRcvDir);
		b = new Button(g, SWT.PUSH);
		b.setText("Cerca");
		b.setToolTipText("Cerca la directory");
		b.addListener(SWT.Selection, list -> {
			DirectoryDialog dlg = new DirectoryDialog(tFsRcvDir.getShell());
			dlg.setText("Ricerca directory");
			dlg.setMessage("Seleziona la directory");
			String dir = dlg.open();
			if (dir != null) {
				tFsRcvDir.setText(dir);
			}
		});
		l = new Label(g, SWT.NONE);
		l.setText("Cartella Salvataggio");
		tFsRcvSaveDir = new Text(g, SWT.BORDER);
		tFsRcvSaveDir.setToolTipText("Indicare la cartella di salvataggio per i files ricevuti");
		b = new Button(g, SWT.PUSH);
		b.setText("Cerca");
		b.setToolTipText("Cerca la directory");
		b.addListener(SWT.Selection, list -> {
			DirectoryDialog dlg = new DirectoryDialog(tFsRcvDir.getShell());
			dlg.setText("Ricerca directory");
			dlg.setMessage("Seleziona la directory");
			String dir = dlg.open();
			if (dir != null) {
				tFsRcvSaveDir.setText(dir);
			}
		});
		gridDataFactory.applyTo(tFsRcvSaveDir);
		l = new Label(g, SWT.NONE);
		l.setText("File semaforo");
		tFsRcvSemaphore = new Text(g, SWT.BORDER);
		tFsRcvSemaphore.setToolTipText("Indicare il file di semaforo per la sincronizzazione");
		// No browse button for the semaphore, so it spans two columns.
		tFsRcvSemaphore.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		

		bFsRcvEnabled.addListener(SWT.Selection, lis -> {
			toggleFsRcv(bFsRcvEnabled.getSelection());
		});
		
	}


	/**
	 * Folder receiving: all three fields follow the checkbox together.
	 */
	private void toggleFsRcv(boolean enabled) {
		tFsRcvDir.setEnabled(enabled);
		tFsRcvSaveDir.setEnabled(enabled);
		tFsRcvSemaphore.setEnabled(enabled);
	}

	/**
	 * Enables all IMAP fields with the checkbox, including the cleanup folder whatever the
	 * auto-cleanup flag says.
	 */
	private void toggleImap(boolean enabled) {
		tImapServer.setEnabled(enabled);
		tImapUser.setEnabled(enabled);
		tImapPassword.setEnabled(enabled);
		cImapEnc.setEnabled(enabled);
		tImapSaveFolder.setEnabled(enabled);
		bImapAutoCleanup.setEnabled(enabled);
		tImapCleanupFSFolder.setEnabled(enabled);
	}


	/**
	 * Copies each stored value into its widget, then sets enabled states. The toggle calls come
	 * last so that they override the partial enabled states set earlier in this method.
	 */
	protected void setData() {
		// Reads as many entries as there are checkboxes (seven), so the stored array must have at
		// least that many.
		for (int i=0;i<bEnabledDays.length;i++)
			bEnabledDays[i].setSelection(preferences.getEnabledDays()[i]);
		// DateTime takes hour, minute and second separately, so each LocalTime is split into its
		// three parts.
		dStartTime.setTime(preferences.getStartTime().getHour(), preferences.getStartTime().getMinute(), preferences.getStartTime().getSecond());
		dEndTime.setTime(preferences.getEndTime().getHour(), preferences.getEndTime().getMinute(), preferences.getEndTime().getSecond());
		// Spinner.setSelection clamps to the spinner's range: a stored lapse of 10 shows as 20 and
		// is saved back as 20.
		sElabLapse.setSelection(preferences.getElabLapse());
		sSentPrg.setSelection(preferences.getSentPrg());
		sMaxInvPerRound.setSelection(preferences.getMaxInvPerRound());
		dStartSendTime.setTime(preferences.getStartSendTime().getHour(), preferences.getStartSendTime().getMinute(), preferences.getStartSendTime().getSecond());
		bSmtpEnabled.setSelection(preferences.isSmtpEnabled());
		// Text.setText rejects null, so nullable values are shown as empty text.
		tSmtpFromMail.setText(Optional.ofNullable(preferences.getSmtpFromMail()).orElse(""));
		tSmtpToMail.setText(Optional.ofNullable(preferences.getSmtpToMail()).orElse(""));
		// Getters passed without Optional go straight to setText, so they must not return null.
		tSmtpServer.setText(preferences.getSmtpServer());
		// Auth is derived from whether a user is stored: a stored user checks the box, a null user
		// leaves it unchecked. This matches what saveData writes.
		bSmtpAuth.setSelection(preferences.getSmtpUser()!=null);
		tSmtpUser.setText(Optional.ofNullable(preferences.getSmtpUser()).orElse(""));
		tSmtpPassword.setText(Optional.ofNullable(preferences.getSmtpPassword()).orElse(""));
		// On a read-only combo, setText selects the item with that text, here the enum name.
		cSmtpEnc.setText(preferences.getSmtpEnc().name());
		bOnlyActiveFlow.setSelection(preferences.isOnlyActiveFlow());
		bImapEnabled.setSelection(preferences.isImapEnabled());
		tImapServer.setText(preferences.getImapServer());
		tImapUser.setText(Optional.ofNullable(preferences.getImapUser()).orElse(""));
		tImapPassword.setText(Optional.ofNullable(preferences.getImapPassword()).orElse(""));
		cImapEnc.setText(preferences.getImapEnc().name());
		tImapSaveFolder.setText(Optional.ofNullable(preferences.getImapSaveFolder()).orElse(""));
		bImapAutoCleanup.setSelection(preferences.isImapAutoCleanup());
		tImapCleanupFSFolder.setText(Optional.ofNullable(preferences.getImapCleanupFSFolder()).orElse(""));
		bActivated.setSelection(preferences.isActivated());
		
		bSignEnabled.setSelection(preferences.isSignEnabled());
		bSignOnlyPA.setSelection(preferences.isSignOnlyPA());
		cSignType.setText(preferences.getSignType().name());
		// The library path is set before the serial block below, because fillSerials reads it from
		// this field.
		tSignFile.setText(Optional.ofNullable(preferences.getSignFile()).orElse(""));
		tSignPassword.setText(Optional.ofNullable(preferences.getSignPassword()).orElse(""));
		// Cards are only queried when a serial was saved, so opening the dialog does not touch the
		// library otherwise.
		if (preferences.getSignSerial()!=null && !preferences.getSignSerial().isEmpty()) {
			fillSerials(tSignFile.getText());
			// a read-only combo shows only its items: the saved serial stays even with the card absent
			if (cSignSerial.indexOf(preferences.getSignSerial()) < 0)
				cSignSerial.add(preferences.getSignSerial());
			cSignSerial.setText(Optional.ofNullable(preferences.getSignSerial()).orElse(""));
		}

		// Provisional; toggleSmtp at the end of this method narrows these fields further to SMTP
		// being enabled as well.
		tSmtpUser.setEnabled(bSmtpAuth.getSelection());
		tSmtpPassword.setEnabled(bSmtpAuth.getSelection());

		// Same enable rules as the sign checkbox listener, applied once to the loaded state.
		cSignType.setEnabled(bSignEnabled.getSelection());
		tSignFile.setEnabled(bSignEnabled.getSelection() && !cSignType.getText().equals(InvoiceMgrPreferences.SignatureType.MSCAPI.name()));
		tSignPassword.setEnabled(bSignEnabled.getSelection() && !cSignType.getText().equals(InvoiceMgrPreferences.SignatureType.MSCAPI.name()));
		cSignSerial.setEnabled(bSignEnabled.getSelection() && cSignType.getText().equals(InvoiceMgrPreferences.SignatureType.PKCS11.name()));
		bSerialFind.setEnabled(bSignEnabled.getSelection() && cSignType.getText().equals(InvoiceMgrPreferences.SignatureType.PKCS11.name()));
		bSignOnlyPA.setEnabled(bSignEnabled.getSelection() && cSignType.getText().equals(InvoiceMgrPreferences.SignatureType.PKCS11.name()));
		
		// Extension is set here because cExtension lives in the general tab, not the log tab.
		cExtension.setText(preferences.getExtension().name());
		tSmtpLogFromMail.setText(Optional.ofNullable(preferences.getSmtpLogFromMail()).orElse(""));
		tSmtpLogToMail.setText(Optional.ofNullable(preferences.getSmtpLogToMail()).orElse(""));
		tSmtpLogToOpMail.setText(Optional.ofNullable(preferences.getSmtpLogToOpMail()).orElse(""));
		tSmtpLogServer.setText(preferences.getSmtpLogServer());
		// Log auth is derived from the stored log user, as for SMTP.
		bSmtpLogAuth.setSelection(preferences.getSmtpLogUser()!=null);
		tSmtpLogUser.setText(Optional.ofNullable(preferences.getSmtpLogUser()).orElse(""));
		tSmtpLogPassword.setText(Optional.ofNullable(preferences.getSmtpLogPassword()).orElse(""));
		cSmtpLogEnc.setText(preferences.getSmtpLogEnc().name());
		// Clamped into 60 to 3600 by the spinner.
		sSmtpLogTime.setSelection(preferences.getSmtpLogTime());
		cSmtpLogLevel.setText(preferences.getSmtpLogLevel().name());
		bSmtpLogEnabled.setSelection(preferences.isSmtpLogEnabled());

		// Same rules as the log-enable listener, applied to the loaded values.
		tSmtpLogFromMail.setEnabled(bSmtpLogEnabled.getSelection());
		tSmtpLogToMail.setEnabled(bSmtpLogEnabled.getSelection());
		tSmtpLogToOpMail.setEnabled(bSmtpLogEnabled.getSelection());
		tSmtpLogServer.setEnabled(bSmtpLogEnabled.getSelection());
		bSmtpLogAuth.setEnabled(bSmtpLogEnabled.getSelection());
		tSmtpLogUser.setEnabled(bSmtpLogEnabled.getSelection() && bSmtpLogAuth.getSelection());
		tSmtpLogPassword.setEnabled(bSmtpLogEnabled.getSelection() && bSmtpLogAuth.getSelection());
		cSmtpLogEnc.setEnabled(bSmtpLogEnabled.getSelection());
		cSmtpLogLevel.setEnabled(bSmtpLogEnabled.getSelection());
		sSmtpLogTime.setEnabled(bSmtpLogEnabled.getSelection());
		// Folder channel values; these getters are also passed without a null guard.
		bFsRcvEnabled.setSelection(preferences.isFsRcvEnabled());
		tFsRcvDir.setText(preferences.getFsRcvDir());
		tFsRcvSaveDir.setText(preferences.getFsRcvSaveDir());
		tFsRcvSemaphore.setText(preferences.getFsRcvSemaphore());
		
		bFsSendEnabled.setSelection(preferences.isFsSendEnabled());
		tFsSendDir.setText(preferences.getFsSendDir());
		tFsSendSemaphore.setText(preferences.getFsSendSemaphore());
		tAttachsDir.setText(preferences.getAttachsDir());
		tInvAttachsDir.setText(preferences.getInvAttachsDir());
		tSSHDir.setText(preferences.getSSHDir());
		tSSHPrivateKey.setText(preferences.getSSHPrivateKey());

		bFsStoreEnabled.setSelection(preferences.isFsStoreEnabled());
		tFsStoreDir.setText(preferences.getFsStoreDir());
		
		bFsExtMessagesEnabled.setSelection(preferences.isFsExtMessagesEnabled());
		tFsExtMessagesDir.setText(preferences.getFsExtMessagesDir());
		tFsExtMessagesSemaphore.setText(preferences.getFsExtMessagesSemaphore());

		tSymbolicName.setText(preferences.getSymbolicName());
		
		// Runs last so the SMTP user and password rules, and the other groups, end up reflecting
		// both the enable flags and the auth flags.
		toggleFsSend(preferences.isFsSendEnabled());
		toggleSmtp(preferences.isSmtpEnabled());
		toggleFsRcv(preferences.isFsRcvEnabled());
		toggleImap(preferences.isImapEnabled());
		toggleFsStore(preferences.isFsStoreEnabled());
		toggleFsExtMessages(preferences.isFsExtMessagesEnabled());

	}

	/**
	 * Builds the general tab: file progressive, active days, processing window, interval, send
	 * start time, per-run limit and document extension.
	 */
	private void createTemporalArea(Composite superCont) {
		Group container = new Group(superCont,SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		container.setText("Parametri generali");

		Label l = new Label(container, SWT.NONE);
		l.setText("Progressivo nome file");
		sSentPrg = new Spinner(container, SWT.NONE);
		sSentPrg.setToolTipText("Progressivo attribuito ai files inviati allo SDI");
		GridData gd = new GridData(); gd.widthHint=100;
		sSentPrg.setLayoutData(gd);
		// SWT spinners default to a maximum of 100; without this, a larger stored progressive
		// would be clamped when loaded.
		sSentPrg.setMaximum(Integer.MAX_VALUE);
		
		container = new Group(superCont,SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		container.setText("Parametri temporizzazione elaborazioni");
		
		Composite parent = new Composite(container, SWT.NONE);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		// Eight columns hold the label plus the seven day checkboxes in one row.
		parent.setLayout(new GridLayout(8, false));
		l = new Label(parent, SWT.NONE);
		l.setText("Elaborazione abilitata");
		// The array is sized from days so the captions and checkboxes always match in count.
		bEnabledDays = new Button[days.length];
		for (int i=0;i<days.length;i++) {
			bEnabledDays[i] = new Button(parent, SWT.CHECK);
			bEnabledDays[i].setText(days[i]);
		}
		l = new Label(container, SWT.NONE);
		l.setText("Orario di inizio elaborazione");
		dStartTime = new DateTime(container, SWT.TIME|SWT.MEDIUM);
		dStartTime.setToolTipText("Indicare l'ora di inizio del processo di elaborazione");
		l = new Label(container, SWT.NONE);
		l.setText("Orario di fine elaborazione");
		dEndTime = new DateTime(container, SWT.TIME|SWT.MEDIUM);
		dEndTime.setToolTipText("Indicare l'ora di fine del processo di elaborazione");
		l = new Label(container, SWT.NONE);
		l.setText("Secondi tra le elaborazioni");
		sElabLapse = new Spinner(container, SWT.NONE);
		sElabLapse.setToolTipText("Indicare i secondi tra le elaborazioni, con un valore minimo di 20 secondi");
		// The minimum of 20 matches the tooltip and the check in checkInput.
		sElabLapse.setMinimum(20);
		sElabLapse.setMaximum(3600);
		gd = new GridData(); gd.widthHint=100;
		sElabLapse.setLayoutData(gd);
		l = new Label(container, SWT.NONE);
		l.setText("Orario di inizio invio");
		dStartSendTime = new DateTime(container, SWT.TIME|SWT.MEDIUM);
		dStartSendTime.setToolTipText("Indicare l'ora di inizio del processo di invio fatture");
		
		container = new Group(superCont,SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		container.setText("Parametri limiti elaborativi");
		
		l = new Label(container, SWT.NONE);
		l.setText("Numero massimo di documenti da inviare per ogni elaborazione (0 nessun limite)");
		sMaxInvPerRound = new Spinner(container, SWT.NONE);
		sMaxInvPerRound.setToolTipText("Numero massimo di documenti inviabili per ogni ciclo di elaborazione del programma di invio fatture, utile in caso di problematiche di firma");
		gd = new GridData(); gd.widthHint=100;
		sMaxInvPerRound.setLayoutData(gd);
		// The minimum stays at the default 0, which the label reads as no limit.
		sMaxInvPerRound.setMaximum(Integer.MAX_VALUE);

		container = new Group(superCont,SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		container.setText("Estensioni");
		

		l = new Label(container, SWT.NONE);
		l.setText("Codifica dei documenti");
		cExtension = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY );
		// Items are the Extension names; checkInput requires a selection and saveData maps it back
		// with valueOf.
		cExtension.setItems(Arrays.asList(InvoiceMgrPreferences.Extension.values()).stream().map(e->e.name()).toArray(i -> new String[i]));
		cExtension.setToolTipText("Se indicata una estensione i documenti inviati o ricevuti tramite cartella seguiranno la codifica indicata");
	}

	/**
	 * Allows the dialog to be resized, since the tabs hold long forms.
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}

	/**
	 * Writes every widget value into the preferences and then calls save(). It is only called
	 * after checkInput has passed.
	 */
	private void saveData() throws BackingStoreException, ParseException {
		// All the setters and save() run while holding the object's monitor, so other code that
		// synchronizes on it never sees a half-written set of values.
		synchronized (preferences) {
			// Reads the checkboxes in array order into a boxed array, so element i is day i as
			// shown.
			preferences.setEnabledDays(Arrays.asList(bEnabledDays).stream().map(b->b.getSelection()).toArray(i->new Boolean[i]));
			// Rebuilds a LocalTime from the three DateTime fields, the reverse of setData.
			preferences.setStartTime(LocalTime.of(dStartTime.getHours(), dStartTime.getMinutes(), dStartTime.getSeconds()));
			preferences.setEndTime(LocalTime.of(dEndTime.getHours(), dEndTime.getMinutes(), dEndTime.getSeconds()));
			preferences.setElabLapse(sElabLapse.getSelection());
			preferences.setSentPrg(sSentPrg.getSelection());
			preferences.setMaxInvPerRound(sMaxInvPerRound.getSelection());
			preferences.setStartSendTime(LocalTime.of(dStartSendTime.getHours(), dStartSendTime.getMinutes(), dStartSendTime.getSeconds()));
			preferences.setSmtpEnabled(bSmtpEnabled.getSelection());
			preferences.setSmtpFromMail(tSmtpFromMail.getText());
			preferences.setSmtpToMail(tSmtpToMail.getText());
			preferences.setSmtpServer(tSmtpServer.getText());
			// Auth off stores null user and password. That null is what makes setData uncheck auth
			// the next time the dialog opens.
			if (bSmtpAuth.getSelection()) {
				preferences.setSmtpUser(tSmtpUser.getText());
				preferences.setSmtpPassword(tSmtpPassword.getText());
			}
			else {
				preferences.setSmtpUser(null);
				preferences.setSmtpPassword(null);
			}
			// valueOf needs the combo text to be an exact EncryptionLvl name; the items were built
			// from name(), so any selected item maps back.
			preferences.setSmtpEnc(InvoiceMgrPreferences.EncryptionLvl.valueOf(cSmtpEnc.getText()));
			preferences.setImapServer(tImapServer.getText());
			preferences.setOnlyActiveFlow(bOnlyActiveFlow.getSelection());
			preferences.setImapEnabled(bImapEnabled.getSelection());
			// IMAP user and password are stored whatever the IMAP flag says, unlike the SMTP
			// credentials.
			preferences.setImapUser(tImapUser.getText());
			preferences.setImapPassword(tImapPassword.getText());
			preferences.setImapEnc(InvoiceMgrPreferences.EncryptionLvl.valueOf(cImapEnc.getText()));
			preferences.setImapSaveFolder(tImapSaveFolder.getText());
			preferences.setImapAutoCleanup(bImapAutoCleanup.getSelection());
			preferences.setImapCleanupFSFolder(tImapCleanupFSFolder.getText());
			preferences.setActivated(bActivated.getSelection());
			preferences.setSignEnabled(bSignEnabled.getSelection());
			preferences.setSignOnlyPA(bSignOnlyPA.getSelection());
			preferences.setSignType(InvoiceMgrPreferences.SignatureType.valueOf(cSignType.getText()));
			preferences.setSignFile(tSignFile.getText());
			preferences.setSignPassword(tSignPassword.getText());
			// Stores the shown serial, which may be one that setData added without the card being
			// present.
			preferences.setSignSerial(cSignSerial.getText());
			preferences.setSmtpLogFromMail(tSmtpLogFromMail.getText());
			preferences.setSmtpLogToMail(tSmtpLogToMail.getText());
			preferences.setSmtpLogToOpMail(tSmtpLogToOpMail.getText());
			preferences.setSmtpLogServer(tSmtpLogServer.getText());
			if (bSmtpLogAuth.getSelection()) {
				preferences.setSmtpLogUser(tSmtpLogUser.getText());
				preferences.setSmtpLogPassword(tSmtpLogPassword.getText());
			}
			else {
				preferences.setSmtpLogUser(null);
				preferences.setSmtpLogPassword(null);
			}
			preferences.setSmtpLogEnc(InvoiceMgrPreferences.EncryptionLvl.valueOf(cSmtpLogEnc.getText()));
			preferences.setSmtpLogTime(sSmtpLogTime.getSelection());
			preferences.setSmtpLogLevel(ILogListener.Level.valueOf(cSmtpLogLevel.getText()));
			preferences.setSmtpLogEnabled(bSmtpLogEnabled.getSelection());
			preferences.setExtension(InvoiceMgrPreferences.Extension.valueOf(cExtension.getText()));
			preferences.setFsRcvEnabled(bFsRcvEnabled.getSelection());
			preferences.setFsRcvDir(tFsRcvDir.getText());
			preferences.setFsRcvSaveDir(tFsRcvSaveDir.getText());
			preferences.setFsRcvSemaphore(tFsRcvSemaphore.getText());
			preferences.setFsSendEnabled(bFsSendEnabled.getSelection());
			preferences.setFsSendDir(tFsSendDir.getText());
			preferences.setFsSendSemaphore(tFsSendSemaphore.getText());
			preferences.setSSHDir(tSSHDir.getText());
			preferences.setSSHPrivateKey(tSSHPrivateKey.getText());
			preferences.setAttachsDir(tAttachsDir.getText());
			preferences.setInvAttachsDir(tInvAttachsDir.getText());
			preferences.setFsStoreEnabled(bFsStoreEnabled.getSelection());
			preferences.setFsStoreDir(tFsStoreDir.getText());
			preferences.setFsExtMessagesEnabled(bFsExtMessagesEnabled.getSelection());
			preferences.setFsExtMessagesDir(tFsExtMessagesDir.getText());
			preferences.setFsExtMessagesSemaphore(tFsExtMessagesSemaphore.getText());
			preferences.setSymbolicName(tSymbolicName.getText());
			// Persists the values; a BackingStoreException from here is caught by okPressed.
			preferences.save();
		}
	}

	/**
	 * Closes the dialog only when validation and saving both succeed; otherwise it stays open
	 * showing the problem.
	 */
	@Override
	protected void okPressed() {
		// checkInput has already set the error message and the focus.
		if (!checkInput())
			return;
		try {
			saveData();
		} catch (BackingStoreException | ParseException e) {
			setMessage(e.getMessage(),IMessageProvider.ERROR);
			return;
		}
		// super.okPressed sets the OK return code and closes, which runs close() and so unlock().
		super.okPressed();
	}

	/**
	 * Checks the fields in a fixed order and returns false at the first failure, after showing its
	 * message and moving focus to the field at fault. Disabled channels skip their checks.
	 */
	protected boolean checkInput() {
		// Clears any earlier message, so a fixed error does not stay visible.
		setMessage(null,IMessageProvider.NONE);
		// The three DateTime values are turned into LocalTime so they can be compared.
		LocalTime startTime = LocalTime.of(dStartTime.getHours(), dStartTime.getMinutes(), dStartTime.getSeconds());
		LocalTime endTime = LocalTime.of(dEndTime.getHours(), dEndTime.getMinutes(), dEndTime.getSeconds());
		LocalTime startSendTime = LocalTime.of(dStartSendTime.getHours(), dStartSendTime.getMinutes(), dStartSendTime.getSeconds());
		
		// Start must be strictly before end: a start and end both at 08:00 fail here.
		if (startTime.compareTo(endTime)>=0) {
			setErrorMessage("L'ora di avvio elaborazione è maggiore dell'ora di termine");
			dStartTime.setFocus();
			return false;
		}
		// Send start must be before end: with end 18:00, a send start of 18:00 fails here.
		if (startSendTime.compareTo(endTime)>=0) {
			setErrorMessage("L'ora di inizio invio fatture è maggiore o uguale dell'ora di termine");
			dStartSendTime.setFocus();
			return false;
		}
		// Send start may not precede processing start: with start 08:00, a send start of 07:30
		// fails and 08:00 passes.
		if (startSendTime.compareTo(startTime)<0) {
			setErrorMessage("L'ora di inizio invio fatture è minore dell'ora di inizio");
			dStartSendTime.setFocus();
			return false;
		}
		// The spinner minimum already enforces 20, so this check guards the same limit a second
		// time.
		if (sElabLapse.getSelection()<20) {
			setErrorMessage("Occorre inserire il tempo tra le elaborazioni (minimo 20 secondi)");
			sElabLapse.setFocus();
			return false;
		}
		// SMTP needs sender, recipient and server. Credentials are needed only with auth, and an
		// encryption type must be chosen.
		if (bSmtpEnabled.getSelection()) {
			if (tSmtpFromMail.getText().trim().isEmpty()) {
				setErrorMessage("Indicare il mittente delle mail");
				tSmtpFromMail.setFocus();
				return false;
			}
			if (tSmtpToMail.getText().trim().isEmpty()) {
				setErrorMessage("Indicare il destinatario delle mail");
				tSmtpToMail.setFocus();
				return false;
			}
			if (tSmtpServer.getText().trim().isEmpty()) {
				setErrorMessage("Indicare il server SMTP");
				tSmtpServer.setFocus();
				return false;
			}
			if (bSmtpAuth.getSelection()) {
				if (tSmtpUser.getText().trim().isEmpty()) {
					setErrorMessage("Indicare l'utente di autenticazione SMTP");
					tSmtpUser.setFocus();
					return false;
				}
				if (tSmtpPassword.getText().trim().isEmpty()) {
					setErrorMessage("Indicare la password di autenticazione SMTP");
					tSmtpPassword.setFocus();
					return false;
				}
			}
			// A selection index below 0 means no encryption item is chosen.
			if (cSmtpEnc.getSelectionIndex()<0) {
				setErrorMessage("Indicare il tipo di crittografia SMTP");
				cSmtpEnc.setFocus();
				return false;
			}
		}

		// SMTP and folder sending may both be on only when the extension is PEPPOL; any other
		// extension fails, with no field focused.
		if (bSmtpEnabled.getSelection() && bFsSendEnabled.getSelection()) {
			if (!InvoiceMgrPreferences.Extension.PEPPOL.toString().equals(cExtension.getText())) {
				setErrorMessage("E' possibile utilizzare un solo canale di spedizione dei documenti");
				return false;
			}
		}

		// Folder receiving needs a receive folder, an existing local save folder and a semaphore
		// name.
		if (bFsRcvEnabled.getSelection()) {
			if (tFsRcvDir.getText().trim().isEmpty()) {
				setErrorMessage("Indicare la directory di ricezione");
				tFsRcvDir.setFocus();
				return false;
			}
			if (!tFsRcvDir.getText().startsWith("sftp://")) {
				if (!Files.isDirectory(Paths.get(tFsRcvDir.getText()))) {
					setErrorMessage("Directory di ricezione inesistente o non valida");
					tFsRcvDir.setFocus();
					return false;
				}
			}
			if (tFsRcvSaveDir.getText().trim().isEmpty()) {
				setErrorMessage("Indicare la directory di salvataggio su ricezione");
				tFsRcvSaveDir.setFocus();
				return false;
			}
			// The save folder is always checked as a local directory.
			if (!Files.isDirectory(Paths.get(tFsRcvSaveDir.getText()))) {
				setErrorMessage("Directory di salvataggio ricezione inesistente o non valida");
				tFsRcvSaveDir.setFocus();
				return false;
			}
			if (tFsRcvSemaphore.getText().trim().isEmpty()) {
				setErrorMessage("Indicare il semaforo per la ricezione");
				tFsRcvSemaphore.setFocus();
				return false;
			}			
		}

		if (bFsSendEnabled.getSelection()) {
			if (tFsSendDir.getText().trim().isEmpty()) {
				setErrorMessage("Indicare la directory di invio");
				tFsSendDir.setFocus();
				return false;
			}
			if (!tFsSendDir.getText().startsWith("sftp://")) {
				if (!Files.isDirectory(Paths.get(tFsSendDir.getText()))) {
					setErrorMessage("Directory di invio inesistente o non valida");
					tFsSendDir.setFocus();
					return false;
				}
			}
			if (tFsSendSemaphore.getText().trim().isEmpty()) {
				setErrorMessage("Indicare il semaforo per l'invio");
				tFsSendSemaphore.setFocus();
				return false;
			}			
		}

		if (bFsExtMessagesEnabled.getSelection()) {
			if (tFsExtMessagesDir.getText().trim().isEmpty()) {
				setErrorMessage("Indicare la directory contenente i files esterni da gestire");
				tFsExtMessagesDir.setFocus();
				return false;
			}
			if (!Files.isDirectory(Paths.get(tFsExtMessagesDir.getText()))) {
				setErrorMessage("Directory di gestione messaggi esterni inesistente o non valida");
				tFsExtMessagesDir.setFocus();
				return false;
			}
			if (tFsExtMessagesSemaphore.getText().trim().isEmpty()) {
				setErrorMessage("Indicare il semaforo per la gestione messaggi esterni");
				tFsExtMessagesSemaphore.setFocus();
				return false;
			}			
		}

		// Empty means not used. Any other text must name an existing directory.
		if (!tAttachsDir.getText().isEmpty() && !Files.isDirectory(Paths.get(tAttachsDir.getText()))) {
			setErrorMessage("Directory contente gli allegati da includere nel flusso fatture inesistente o non valida");
			tAttachsDir.setFocus();
			return false;
		}
		
		if (!tInvAttachsDir.getText().isEmpty() && !Files.isDirectory(Paths.get(tInvAttachsDir.getText()))) {
			setErrorMessage("Directory contente gli allegati specifici da includere nel flusso fatture inesistente o non valida");
			tInvAttachsDir.setFocus();
			return false;
		}

		// IMAP needs server, credentials, a save folder and an encryption type. The cleanup folder
		// is checked only when auto-cleanup is on.
		if (bImapEnabled.getSelection()) {
			if (tImapServer.getText().trim().isEmpty()) {
				setErrorMessage("Indicare il server IMAP");
				tImapServer.setFocus();
				return false;
			}
			if (tImapUser.getText().trim().isEmpty()) {
				setErrorMessage("Indicare l'utente di autenticazione IMAP");
				tImapUser.setFocus();
				return false;
			}
			if (tImapPassword.getText().trim().isEmpty()) {
				setErrorMessage("Indicare la password di autenticazione IMAP");
				tImapPassword.setFocus();
				return false;
			}
			if (tImapSaveFolder.getText().trim().isEmpty()) {
				setErrorMessage("Indicare la cartella IMAP su cui spostare i messaggi elaborati");
				tImapSaveFolder.setFocus();
				return false;
			}
			if (cImapEnc.getSelectionIndex()<0) {
				setErrorMessage("Indicare il tipo di crittografia IMAP");
				cImapEnc.setFocus();
				return false;
			}
			// The cleanup folder must be an existing local directory, because removed messages are
			// saved there.
			if (bImapAutoCleanup.getSelection()) {
				String f = tImapCleanupFSFolder.getText();
				Path p = Paths.get(f);
				if (!Files.isDirectory(p)) {
					setErrorMessage(MessageFormat.format("La cartella {0} è inesistente o non accessibile",f));
					tImapCleanupFSFolder.setFocus();
					return false;
				}
			}
		}
		
		// Log mail needs sender, both recipient lists and a server, plus credentials when auth is
		// on, an encryption type and a level.
		if (bSmtpLogEnabled.getSelection()) {
			if (tSmtpLogFromMail.getText().trim().isEmpty()) {
				setErrorMessage("Indicare il mittente delle mail di log");
				tSmtpLogFromMail.setFocus();
				return false;
			}
			if (tSmtpLogToMail.getText().trim().isEmpty()) {
				setErrorMessage("Indicare il destinatario delle mail di log di sistema");
				tSmtpLogToMail.setFocus();
				return false;
			}
			if (tSmtpLogToOpMail.getText().trim().isEmpty()) {
				setErrorMessage("Indicare il destinatario delle mail di log operative");
				tSmtpLogToOpMail.setFocus();
				return false;
			}
			if (tSmtpLogServer.getText().trim().isEmpty()) {
				setErrorMessage("Indicare il server SMTP di log");
				tSmtpLogServer.setFocus();
				return false;
			}
			if (bSmtpLogAuth.getSelection()) {
				if (tSmtpLogUser.getText().trim().isEmpty()) {
					setErrorMessage("Indicare l'utente di autenticazione SMTP di log");
					tSmtpLogUser.setFocus();
					return false;
				}
				if (tSmtpLogPassword.getText().trim().isEmpty()) {
					setErrorMessage("Indicare la password di autenticazione SMTP di log");
					tSmtpLogPassword.setFocus();
					return false;
				}
			}
			if (cSmtpLogEnc.getSelectionIndex()<0) {
				setErrorMessage("Indicare il tipo di crittografia SMTP di log");
				cSmtpLogEnc.setFocus();
				return false;
			}
			if (cSmtpLogLevel.getSelectionIndex()<0) {
				setErrorMessage("Indicare il livello SMTP di log");
				cSmtpLogLevel.setFocus();
				return false;
			}
		}
		
		// The extension is checked whatever the other flags are, because saveData always converts
		// it with valueOf.
		if (cExtension.getSelectionIndex()<0) {
			setErrorMessage("Indicare l'eventuale estensione o NONE per il default");
			cExtension.setFocus();
			return false;
		}
		
		
		// MSCAPI needs no file or password; any other enabled type needs an existing regular file
		// as its library.
		if (bSignEnabled.getSelection() && ! cSignType.getText().equals(InvoiceMgrPreferences.SignatureType.MSCAPI.name())) {
			String f = tSignFile.getText();
			Path p = Paths.get(f);
			if (!Files.isRegularFile(p)) {
				setErrorMessage(MessageFormat.format("Il file indicato {0} è inesistente o non accessibile",f));
				tSignFile.setFocus();
				return false;
			}
			// The password is checked without trimming, so only an empty field fails.
			if (tSignPassword.getText().isEmpty()) {
				setErrorMessage("Indicare la password del portachiavi");
				tSignPassword.setFocus();
				return false;
			}
		}

		if ((bFsRcvEnabled.getSelection() && tFsRcvDir.getText().startsWith("sftp://")) ||
			(bFsSendEnabled.getSelection() && tFsSendDir.getText().startsWith("sftp://"))	) {
			String f = tSSHDir.getText();
			Path p = Paths.get(f);
			if (!Files.isDirectory(p)) {
				setErrorMessage(MessageFormat.format("La directory indicata per la configurazione SSH {0} è inesistente o non accessibile",f));
				tSSHDir.setFocus();
				return false;
			}
			// The key name is resolved inside the SSH directory: directory /opt/ssh and key key1
			// give /opt/ssh/key1, which must be a regular file.
			p = p.resolve(tSSHPrivateKey.getText());
			if (!Files.isRegularFile(p)) {
				setErrorMessage(MessageFormat.format("Il file contenente la chiave privata {0} è inesistente o non accessibile",p.toString()));
				tSSHPrivateKey.setFocus();
				return false;
			}
		}
		
		// The storage folder must be given and must exist when storage is on.
		if (bFsStoreEnabled.getSelection()) {
			if (tFsStoreDir.getText().trim().isEmpty()) {
				setErrorMessage("Indicare la directory di salvataggio");
				tFsStoreDir.setFocus();
				return false;
			}
			if (!Files.isDirectory(Paths.get(tFsStoreDir.getText()))) {
				setErrorMessage("Directory di salvataggio inesistente o non valida");
				tFsStoreDir.setFocus();
				return false;
			}
		}

		// Reached only when every check above has passed.
		return true;
	}

	/**
	 * Releases the lock taken in open. JFace calls close when the dialog ends by OK, Cancel or the
	 * window being closed.
	 */
	@Override
	public boolean close() {
		preferences.unlock();
		return super.close();
	}

	/**
	 * The lock is taken before the dialog is shown. Because JFace dialogs block in open by
	 * default, this call returns only after close has run.
	 */
	@Override
	public int open() {
		preferences.lock();
		return super.open();
	}

}
