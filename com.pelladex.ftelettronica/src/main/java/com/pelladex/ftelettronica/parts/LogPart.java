/*
 * Shows a log view with a level selector, two force-send buttons and a read-only text area. It
 * registers a listener with the invoice manager, and every event goes to standard output and the
 * SMTP logger. Events at or above the chosen level are also appended to the text area on the UI
 * thread, coloured by level. The mail thread starts in postConstruct and stops in preDestroy.
 */
package com.pelladex.ftelettronica.parts;

import com.pelladex.ftelettronica.data.IInvoiceMgr;
import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.logger.SmtpLogger;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;

public class LogPart {

	private Control dftControl;

	private Combo logLevel;

	/**
	 * Starts as INFO regardless of the combo. select(1) fires no Selection event, so this value
	 * changes only when the user picks a level.
	 */
	private ILogListener.Level currentLevel = ILogListener.Level.INFO;

	private StyledText logWindow;

	@Inject
	@Active
	private MWindow window;

	@Inject
	IInvoiceMgr invoiceMgr;

	private ILogListener logListener;

	private SmtpLogger smtpLogger;

	private Display display;

	/**
	 * Counts the characters appended since the last clear and gives each style range its start
	 * offset. A 30-character message written at 0 moves the count to 31, counting its newline, so
	 * the next message starts at 31.
	 */
	private int loadedText = 0;

	private final int MAX_LOADED_TEXT = 1000000;

	private DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

	@PostConstruct
	public void postConstruct(final Composite parent, final Display display) {
		this.display = display;
		// Four columns: the label, the combo and the two buttons fill the first row, and the text
		// area below spans all four.
		parent.setLayout(new GridLayout(4, false));
		Label l = new Label(parent, SWT.NONE);

		l.setText("Livello di log");

		logLevel = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		logLevel.setItems(Arrays.asList(ILogListener.Level.values()).stream().map(ll -> ll.name())
				.collect(Collectors.toList()).toArray(new String[0]));

		logLevel.select(1);

		final Button resend = new Button(parent, SWT.PUSH);
		resend.setText("Forza invio");
		resend.setToolTipText("Forza l'invio di tutti i documenti in attesa");
		final Button resendOld = new Button(parent, SWT.PUSH);
		resendOld.setText("Forza invio gg prec.");
		resendOld.setToolTipText("Forza l'invio di tutti i documenti in attesa esclusi quelli del giorno");

		resend.addListener(SWT.Selection, ls -> {
			forceSend(false);
		});

		resendOld.addListener(SWT.Selection, ls -> {
			forceSend(true);
		});

		logWindow = new StyledText(parent,
				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY | SWT.FULL_SELECTION);
		logWindow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));

		dftControl = logWindow;

		// The logger reads the same preferences object the manager holds, so later preference
		// changes reach the mail thread.
		smtpLogger = new SmtpLogger(invoiceMgr.getPreferences());
		smtpLogger.start();

		setTitle(invoiceMgr.getPreferences());

		hookEvents();
	}

	private void forceSend(final boolean onlyOld) {
		// Nothing is sent unless the user confirms. A failure shows its message, or toString when
		// the message is null.
		if (!MessageDialog.openConfirm(dftControl.getShell(), "Conferma",
				(onlyOld ? "Procedere all'invio dei documenti in attesa AD ESCLUSIONE di quelli del giorno?"
						: "Procedere all'invio di TUTTI i documenti in attesa?"))) {
			return;
		}
		try {
			invoiceMgr.forceSend(onlyOld);
		} catch (final Exception e) {
			MessageDialog.openError(dftControl.getShell(), "Errore",
					(e.getMessage() != null ? e.getMessage() : e.toString()));
			e.printStackTrace();
		}
	}

	/**
	 * The window label gets the symbolic name and the bundle version appended, so label L, name N
	 * and version V give "L N V". With no name, only the version is appended. Nothing happens when
	 * no active window was injected.
	 */
	private void setTitle(final InvoiceMgrPreferences preferences) {
		String title = preferences.getSymbolicName();
		final Version version = FrameworkUtil.getBundle(this.getClass()).getVersion();

		title = (title == null ? version.toString() : title + " " + version.toString());

		if (window != null) {
			window.setLabel(window.getLabel() + " " + title);
		}
	}

	private void hookEvents() {

		logLevel.addListener(SWT.Selection, l -> {
			// The combo items are the Level names, so valueOf always finds a constant.
			currentLevel = ILogListener.Level.valueOf(logLevel.getText());
		});

		logListener = new ILogListener() {

			@Override
			public void logSysEvent(final String text, final Level level) {
				logEvent(text, level, true);
			}

			@Override
			public void logOpEvent(final String text, final Level level) {
				logEvent(text, level, false);
			}

			private void logEvent(final String text, final Level level, final boolean system) {

				final String msg = MessageFormat.format("{0} - {1}", LocalDateTime.now().format(formatter), text);

				System.out.println(msg);

				// The SMTP logger gets every event before the view's level filter and applies its
				// own settings.
				smtpLogger.addLogTxt(msg, level, system);

				if (level.compareTo(currentLevel) < 0)
					return;

				// Widget updates are queued to the display thread, as SWT requires, so logEvent
				// can be called from any thread.
				display.asyncExec(() -> {
					// The part may be disposed before a queued update runs.
					if (logWindow.isDisposed())
						return;
					// Once a million characters have been written, the text and its styles are
					// cleared and offsets restart from zero.
					if (loadedText >= MAX_LOADED_TEXT) {
						logWindow.setStyleRanges(new StyleRange[0]);
						logWindow.setText("");
						loadedText = 0;
					}
					final int start = loadedText;
					loadedText += msg.length() + 1;
					logWindow.append(msg + "\n");
					// Only the message is coloured, not its newline. Levels without a case keep
					// the default colour.
					switch (level) {
					case VERBOSE: {
						final StyleRange style = new StyleRange();
						style.start = start;
						style.length = msg.length();
						style.foreground = display.getSystemColor(SWT.COLOR_GRAY);
						logWindow.setStyleRange(style);
						break;
					}
					case WARNING: {
						final StyleRange style = new StyleRange();
						style.start = start;
						style.length = msg.length();
						style.foreground = display.getSystemColor(SWT.COLOR_MAGENTA);
						logWindow.setStyleRange(style);
						break;
					}
					case ERROR: {
						final StyleRange style = new StyleRange();
						style.start = start;
						style.length = msg.length();
						style.foreground = display.getSystemColor(SWT.COLOR_RED);
						logWindow.setStyleRange(style);
						break;
					}
					default:
						break;
					}
				});
			}
		};

		invoiceMgr.addLogListener(logListener);
	}

	@PreDestroy
	public void preDestroy() {

		// end wakes the mail thread for a final flush. join waits up to 20 s for it, and interrupt
		// is used only if it is still running. The listener is removed afterwards.
		if (smtpLogger != null) {

			smtpLogger.end();
			try {
				smtpLogger.join(20000);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
			if (smtpLogger.isAlive()) {
				smtpLogger.interrupt();
			}
		}

		if (logListener != null)
			invoiceMgr.removeLogListener(logListener);
	}

	@Focus
	public void onFocus() {
		// Focus goes to the text area only while it exists and is not disposed.
		if (dftControl != null && !dftControl.isDisposed()) {
			dftControl.setFocus();
		}
	}
}
