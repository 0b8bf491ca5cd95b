package com.pelladex.ftelettronica.data.extensions;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.pelladex.ftelettronica.data.extensions.peppol.PeppolExtension;
import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.ILogSupplier;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.AExtensionsWorker;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;

/**
 * ExtensionsWorker as DS service: the extension named by the preferences.
 */
class ExtensionsWorkerTest {

	@Test
	void extensionFollowsThePreferences() throws Exception {
		BundleContext bc = FrameworkUtil.getBundle(ExtensionsWorkerTest.class).getBundleContext();
		ServiceTracker<AExtensionsWorker, AExtensionsWorker> tracker = new ServiceTracker<>(bc, AExtensionsWorker.class, null);
		tracker.open();
		AExtensionsWorker worker = tracker.waitForService(20000);
		InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
		prefs.getExtension(); // loads the stored preferences: the setters below win over them
		worker.init(prefs, new ILogSupplier() {
			@Override
			public void fireSysLogEvent(String msg, ILogListener.Level level) {
			}

			@Override
			public void fireOpLogEvent(String msg, ILogListener.Level level) {
			}
		}, null);

		prefs.setExtension(InvoiceMgrPreferences.Extension.NONE);
		assertInstanceOf(VoidExtension.class, worker.getExtension());

		prefs.setExtension(InvoiceMgrPreferences.Extension.PEPPOL);
		prefs.setFsSendEnabled(true);
		assertInstanceOf(PeppolExtension.class, worker.getExtension());
	}
}
