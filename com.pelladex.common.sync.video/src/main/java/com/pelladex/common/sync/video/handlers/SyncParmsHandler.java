/*
 * Opens PropertiesUI on the active shell, bound to the instance-scope preference node
 * "com.pelladex.common.sync". When the user confirms, the handler flushes that node again. A flush
 * failure opens an error dialog that lists the stack trace as detail entries, and the trace is
 * also printed to standard error.
 */
package com.pelladex.common.sync.video.handlers;

import com.pelladex.common.sync.video.dialogs.PropertiesUI;

import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Gestione dialog per l'aggiornamento dei parametri di sincronizzazione
 */
public class SyncParmsHandler {

    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell) {
        IEclipsePreferences
                prefs = InstanceScope.INSTANCE.getNode("com.pelladex.common.sync");
        PropertiesUI pui = new PropertiesUI(shell, prefs);
        // Any other return code, such as cancel, skips the flush; the dialog writes the values
        // only after its own validation passes.
        if (pui.open() == Window.OK) {
                try {
                    prefs.flush();
                } catch (BackingStoreException e) {
                    ErrorDialog.openError(shell, "Errore",
                            "Errore gestione parametri sincronizzazione",
                            createMultiStatus(e.getLocalizedMessage(), e));
                    e.printStackTrace();
                }
        }
    }

    /**
     * This returns an ERROR MultiStatus whose message is t.toString(), with one ERROR child status
     * per stack frame, so the ErrorDialog details section shows the trace frame by frame.
     */
    private static MultiStatus createMultiStatus(String msg, Throwable t) {
        List<Status> childStatuses = new ArrayList<>();
        StackTraceElement[] stackTraces = t.getStackTrace();

        for (StackTraceElement stackTrace : stackTraces) {
            Status status = new Status(Status.ERROR, "com.pelladex.common.sync", stackTrace.toString());
            childStatuses.add(status);
        }

        return new MultiStatus("com.pelladex.common.sync", Status.ERROR,
                childStatuses.toArray(new Status[] {}), t.toString(), t);
    }
}
