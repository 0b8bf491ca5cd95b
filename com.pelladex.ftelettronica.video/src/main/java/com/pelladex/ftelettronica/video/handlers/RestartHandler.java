/*
 * Command handler that restarts the running Eclipse workbench when executed.
 */
package com.pelladex.ftelettronica.video.handlers;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.IWorkbench;

public class RestartHandler {
	@Execute
	public void execute(IWorkbench workbench) {
		workbench.restart();
	}
}
