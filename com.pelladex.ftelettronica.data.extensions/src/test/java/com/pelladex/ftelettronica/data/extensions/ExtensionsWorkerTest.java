/*
 * Checks that the extensions worker, obtained as a service, follows the preferences as they change
 * after init. NONE gives VoidExtension, and PEPPOL with folder sending gives PeppolExtension.
 */
package com.pelladex.ftelettronica.data.extensions;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.pelladex.ftelettronica.data.extensions.peppol.PeppolExtension;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.AExtensionsWorker;
import com.pelladex.testsupport.LogCollector;
import com.pelladex.testsupport.Services;

import org.junit.jupiter.api.Test;

/**
 * ExtensionsWorker as DS service: the extension named by the preferences.
 */
class ExtensionsWorkerTest {

	@Test
	void extensionFollowsThePreferences() throws Exception {
		AExtensionsWorker worker = Services.service(AExtensionsWorker.class);
		InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
		prefs.getExtension(); // loads the stored preferences: the setters below win over them
		worker.init(prefs, new LogCollector(false), null);

		prefs.setExtension(InvoiceMgrPreferences.Extension.NONE);
		assertInstanceOf(VoidExtension.class, worker.getExtension());

		prefs.setExtension(InvoiceMgrPreferences.Extension.PEPPOL);
		// PeppolExtension refuses to be built unless folder sending is enabled.
		prefs.setFsSendEnabled(true);
		assertInstanceOf(PeppolExtension.class, worker.getExtension());
	}
}
