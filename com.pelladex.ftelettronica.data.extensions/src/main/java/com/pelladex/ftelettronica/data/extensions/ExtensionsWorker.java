/*
 * Runs as an OSGi component, published as an AExtensionsWorker service with test command
 * properties, that supplies the invoice extension matching the configured preference. getExtension
 * reads the inherited prefs, builds a VoidExtension or PeppolExtension with the inherited log
 * supplier on first use, and caches it per preference value.
 */
package com.pelladex.ftelettronica.data.extensions;

import com.pelladex.ftelettronica.data.extensions.peppol.PeppolExtension;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.workers.AExtensionsWorker;

import java.util.HashMap;
import java.util.Map;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;

@Component(service = AExtensionsWorker.class, property = { "osgi.command.scope=test",
        "osgi.command.function=extensionsWorker" })
public class ExtensionsWorker extends AExtensionsWorker {
    // One instance per Extension value, reused on every later call.
    private Map<InvoiceMgrPreferences.Extension, IExtension> extensions = new HashMap<>();

    public ExtensionsWorker() {
    }

    @Activate
    protected void activateService() {
    }

    @Deactivate
    protected void deactivateService() {
    }

    public IExtension getExtension() {
        // If a constructor or the default case throws, nothing is stored and the next call
        // retries. An instance that is already cached is returned even if other preferences have
        // changed since.
        return extensions.computeIfAbsent(prefs.getExtension(), ext -> {
            switch (ext) {
            case NONE:
                return new VoidExtension(logSupplier, prefs);
            case PEPPOL:
                return new PeppolExtension(logSupplier, prefs);
            default:
                throw new RuntimeException("Estensione non trovata");
            }
        });
    }

    public void end() {
    }

}
