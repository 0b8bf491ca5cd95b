/*
 * Counts test outcomes during a JUnit Platform run, prints each failure as it finishes, and prints
 * a Surefire-like totals line when the plan ends. start registers the instance as the listener
 * service. The counters are atomic and never reset, so a second plan run in the same bundle
 * lifetime adds to the first plan's totals.
 */
package com.pelladex.junit.summary;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.TestPlan;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers a JUnit listener that bnd's tester picks up: it prints each failing test and the totals as
 * Surefire does, failed assertions apart from errors.
 */
public class Summary implements BundleActivator, TestExecutionListener {
	private final AtomicInteger run = new AtomicInteger();
	private final AtomicInteger failed = new AtomicInteger();
	private final AtomicInteger errors = new AtomicInteger();
	private final AtomicInteger skipped = new AtomicInteger();

	@Override
	public void start(BundleContext context) {
		context.registerService(TestExecutionListener.class, this, null);
	}

	@Override
	public void stop(BundleContext context) {
	}

	@Override
	public void executionSkipped(TestIdentifier id, String reason) {
		if (id.isTest())
			skipped.incrementAndGet();
	}

	@Override
	public void executionFinished(TestIdentifier id, TestExecutionResult result) {
		// run counts every finished test, failed ones included; skipped tests never finish and are
		// not counted.
		if (id.isTest())
			run.incrementAndGet();
		// Not limited to tests: a failed container, such as a class whose setup throws, still adds
		// a failure or error. A failure with no throwable counts as an error, since null is not an
		// AssertionError.
		if (result.getStatus() == TestExecutionResult.Status.FAILED) {
			(result.getThrowable().orElse(null) instanceof AssertionError ? failed : errors).incrementAndGet();
			System.out.println("[ERROR] FAILED " + id.getUniqueId() + " "
					+ result.getThrowable().map(Throwable::toString).orElse(""));
		}
	}

	@Override
	public void testPlanExecutionFinished(TestPlan plan) {
		// The tag becomes ERROR once any failure or error was counted; skipped tests alone leave
		// it INFO.
		System.out.printf("[%s] Tests run: %d, Failures: %d, Errors: %d, Skipped: %d%n",
				failed.get() + errors.get() > 0 ? "ERROR" : "INFO", run.get(), failed.get(), errors.get(), skipped.get());
	}
}
