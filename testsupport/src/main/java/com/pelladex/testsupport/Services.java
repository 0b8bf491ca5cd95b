package com.pelladex.testsupport;

import org.osgi.framework.FrameworkUtil;
import org.osgi.util.tracker.ServiceTracker;

/** Test helper: the (DS) services of the running framework. */
public final class Services {
	private Services() {
	}

	/** the service of this type, waiting up to 20 s for it; null if none comes. The tracker stays open. */
	public static <T> T service(Class<T> type) throws InterruptedException {
		ServiceTracker<T, T> tracker = new ServiceTracker<>(FrameworkUtil.getBundle(Services.class).getBundleContext(), type, null);
		tracker.open();
		return tracker.waitForService(20000);
	}
}
