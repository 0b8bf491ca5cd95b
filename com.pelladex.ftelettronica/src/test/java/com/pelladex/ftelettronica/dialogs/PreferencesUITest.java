/*
 * Opens the preferences dialog on saved preferences and fills it in from a timer that runs while
 * the modal open keeps the event loop turning. The timer finds controls by group title and label,
 * edits them, presses OK and records every refusal message. Because open returns only when the
 * dialog closes, the timer closes the dialog itself when OK is refused. After open returns, a
 * fresh InvoiceMgrPreferences reads back what was stored, so the checks see the saved state rather
 * than the edited object.
 */
package com.pelladex.ftelettronica.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences.SignatureType;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * File > Preferenze...: PreferencesUI on the console's preferences, filled and confirmed as a user does.
 */
class PreferencesUITest {

	/** the controls under root of this type */
	static <T extends Control> List<T> find(Control root, Class<T> type) {
		// Depth first with the root first, so matches come in the widget tree's order and the
		// callers take the first one.
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Composite c)
			for (Control child : c.getChildren())
				found.addAll(find(child, type));
		return found;
	}

	/** the control beside this label in the group of this title */
	static Control beside(Shell dialog, String group, String label) {
		Group g = find(dialog, Group.class).stream().filter(x -> x.getText().equals(group)).findFirst().orElseThrow();
		List<Control> children = Arrays.asList(g.getChildren());
		Label l = find(g, Label.class).stream().filter(x -> x.getText().equals(label)).findFirst().orElseThrow();
		// The control beside a label is the group's next child after that label.
		return children.get(children.indexOf(l) + 1);
	}

	/** the text beside this label in the group of this title */
	static Text field(Shell dialog, String group, String label) {
		return (Text) beside(dialog, group, label);
	}

	static void press(Shell dialog, String text) {
		// Mnemonic ampersands are removed so buttons are matched by their visible text.
		Button b = find(dialog, Button.class).stream().filter(x -> x.getText().replace("&", "").equals(text)).findFirst().orElseThrow();
		// A check box is flipped before the event, as a click would do; push buttons only get the
		// event.
		if ((b.getStyle() & SWT.CHECK) != 0)
			b.setSelection(!b.getSelection());
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** the preferences of a console set up once, with the log mail off */
	static InvoiceMgrPreferences prefs() {
		InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
		prefs.isActivated();
		prefs.setStartTime(LocalTime.of(8, 0));
		prefs.setEndTime(LocalTime.of(20, 0));
		prefs.setStartSendTime(LocalTime.of(9, 0));
		prefs.setElabLapse(60);
		prefs.setSmtpLogEnabled(false);
		return prefs;
	}

	@Test
	void savedChangeReachesTheWorkersAndLogMailNeedsASender() throws Exception {
		InvoiceMgrPreferences prefs = prefs();
		prefs.save();
		Display display = Display.getDefault();
		PreferencesUI dialog = new PreferencesUI(new Shell(display), prefs);
		List<String> refused = new ArrayList<>();
		// open runs the event loop until the dialog closes, so the edits are scheduled on a timer
		// that fires once the dialog is shown.
		display.timerExec(500, () -> {
			Shell s = dialog.getShell();
			// Log mail is turned on with an empty sender and a system recipient, so OK must refuse
			// with a message.
			press(s, "Invio log via posta abilitato");
			field(s, "Log via mail SMTP", "Mittente").setText("");
			field(s, "Log via mail SMTP", "Destinatario mail di sistema").setText("sistemi@pelladex.it");
			press(s, "OK");
			refused.add(dialog.getErrorMessage());
			// Log mail is turned off again and the SMTP recipient is changed, after which OK
			// should close the dialog.
			press(s, "Invio log via posta abilitato");
			field(s, "Invio SMTP", "Destinatario").setText("sdi77@pec.fatturapa.it");
			press(s, "OK");
			if (!s.isDisposed()) { // refused again: the message tells why
				refused.add(dialog.getErrorMessage());
				dialog.close();
			}
		});

		assertEquals(Window.OK, dialog.open());

		// Only the sender message was recorded, so the second OK was not refused.
		assertEquals(List.of("Indicare il mittente delle mail di log"), refused);
		InvoiceMgrPreferences read = new InvoiceMgrPreferences();
		assertEquals("sdi77@pec.fatturapa.it", read.getSmtpToMail());
		// Log mail stays off because it was turned off again before the accepted OK.
		assertFalse(read.isSmtpLogEnabled());
	}

	@Test
	void keystoreTypeSetsItsFieldsAndTheSavedSerialStays() throws Exception {
		InvoiceMgrPreferences prefs = prefs();
		prefs.setSignEnabled(true);
		prefs.setSignType(SignatureType.MSCAPI);
		prefs.setSignFile("/usr/lib/softhsm/libsofthsm2.so"); // the SoftHSM2 token of .ci/softhsm-token.sh
		prefs.setSignPassword("12345678");
		prefs.setSignSerial("0000000000000000"); // a card that is not inserted
		// Saved first, so the dialog starts from MSCAPI with a file and a serial already stored.
		prefs.save();
		Display display = Display.getDefault();
		PreferencesUI dialog = new PreferencesUI(new Shell(display), prefs);
		List<Boolean> fileEnabled = new ArrayList<>();
		List<String> refused = new ArrayList<>();
		display.timerExec(500, () -> {
			Shell s = dialog.getShell();
			Text file = field(s, "Parametri firma", "Percorso file portachiavi");
			// The file field's enabled state is recorded before and after the type changes.
			fileEnabled.add(file.getEnabled());
			Combo type = (Combo) beside(s, "Parametri firma", "Tipo di portachiavi");
			// select plus a fired Selection event stands in for the user choosing PKCS11 in the
			// combo.
			type.select(type.indexOf(SignatureType.PKCS11.name()));
			type.notifyListeners(SWT.Selection, new Event());
			fileEnabled.add(file.getEnabled());
			press(s, "OK");
			if (!s.isDisposed()) {
				refused.add(dialog.getErrorMessage());
				dialog.close();
			}
		});

		// The recorded refusal is the failure message, so a refused OK explains itself.
		assertEquals(Window.OK, dialog.open(), refused.toString());

		assertEquals(List.of(false, true), fileEnabled); // MSCAPI needs no file, PKCS11 does
		InvoiceMgrPreferences read = new InvoiceMgrPreferences();
		assertEquals(SignatureType.PKCS11, read.getSignType());
		// The serial saved earlier survives the change of keystore type.
		assertEquals("0000000000000000", read.getSignSerial());
	}
}
