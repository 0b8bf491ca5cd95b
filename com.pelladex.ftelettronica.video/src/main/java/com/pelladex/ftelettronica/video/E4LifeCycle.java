/*
 * Hooks into the Eclipse 4 workbench lifecycle. Right after the context is created, it initializes
 * the injected system worker with fresh preferences and a log sink that prints to the console.
 * While the model is being assembled, it subscribes to the startup-complete event so that, once
 * the UI is up, the provider's schema name is added to the main window's label. The workbench
 * calls each annotated method at its own lifecycle point and injects the arguments. The save and
 * removal hooks do nothing.
 */
package com.pelladex.ftelettronica.video;

import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.ILogSupplier;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.ASysWorker;
import com.pelladex.ftelettronica.video.data.IDataProvider;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.PreSave;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessRemovals;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class E4LifeCycle {

	@PostContextCreate
	void postContextCreate(final ASysWorker sysWorker) {
		// the handlers update the invoices through the system worker, which no scheduler starts here: its log goes to the console
		sysWorker.init(new InvoiceMgrPreferences(), new ILogSupplier() {

			// Both log channels use one format: the level name, a space, then the message, so
			// level X with message m prints as "X m".
			@Override
			public void fireSysLogEvent(String msg, ILogListener.Level level) {
				System.out.println(level.name() + " " + msg);
			}

			@Override
			public void fireOpLogEvent(String msg, ILogListener.Level level) {
				System.out.println(level.name() + " " + msg);
			}
		}, null);
	}

	@PreSave
	void preSave(IEclipseContext workbenchContext) {

	}

	@ProcessAdditions
	void processAdditions(final IEventBroker eventBroker, IEclipseContext workbenchContext, final MApplication application,
			final EModelService modelService, IEclipseContext eContext, final IDataProvider provider) {
		// Once startup is complete, append the schema name to the main window title
		eventBroker.subscribe(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, new EventHandler() {

			@Override
			public void handleEvent(Event event) {
				// The main window is found by its model id, searching the whole application model.
				// The current label is read and rewritten, so the schema name is added after
				// whatever title the model already gives.
				MWindow window = (MWindow) modelService.find("com.pelladex.ftelettronica.video.window.main", application);
				window.setLabel(window.getLabel() + " " + provider.getSchemaName());
			}
		});
	}

	@ProcessRemovals
	void processRemovals(IEclipseContext workbenchContext) {

	}
}
