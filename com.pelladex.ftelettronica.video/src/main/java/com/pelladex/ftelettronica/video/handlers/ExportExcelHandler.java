/*
 * Exports the table content of the active part to a temporary .xlsx file and opens it with the
 * system's default program. The command is enabled only when the active part's object implements
 * IExportablePart, and execute checks this again before doing work. The content is a string grid:
 * row i of the array becomes sheet row i, and each string becomes a text cell in order. Busy state
 * is set before the export and reset in finally, and any failure is shown to the user.
 */
package com.pelladex.ftelettronica.video.handlers;

import com.pelladex.ftelettronica.video.parts.IExportablePart;
import com.pelladex.common.videosupport.APart;

import jakarta.inject.Inject;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;

public class ExportExcelHandler extends APart {

	@Inject
	IEventBroker broker;

	@Execute
	public void execute(Shell shell, EPartService partService) {

		try {

			MPart part = partService.getActivePart();
			if (part == null) {
				return;
			}

			// Returns early when no exportable part is active. The finally block still calls
			// setIdle.
			if (part.getObject() == null || !(part.getObject() instanceof IExportablePart)) {
				return;
			}

			setBusy();

			IExportablePart ep = (IExportablePart) part.getObject();
			String[][] data = ep.getContent();

			try (Workbook wb = new XSSFWorkbook()) {

				Sheet sheet = wb.createSheet("Dati");

				for (int i = 0; i < data.length; i++) {
					Row row = sheet.createRow(i);
					for (int j = 0; j < data[i].length; j++) {
						row.createCell(j).setCellValue(data[i][j]);
					}
				}

				Path p = null;

				// The temp file gets a generated name with the prefix export and the suffix .xlsx.
				// The stream is closed before the launch, so the file is fully written when the
				// other program opens it.
				try (OutputStream os = Files.newOutputStream(p = Files.createTempFile("export", ".xlsx"))) {
					wb.write(os);
				}

				// Open the exported file with the system's default application
				if (p != null) {
					Program.launch(p.toString());
				}

			}

		} catch (Exception e) {
			showErrMsg(e, shell);
		} finally {
			setIdle();
		}

	}

	@CanExecute
	boolean canExecute(EPartService partService) {

		MPart part = partService.getActivePart();
		if (part == null) {
			return false;
		}

		if (part.getObject() != null && part.getObject() instanceof IExportablePart) {

			return true;

		} else {

			return false;

		}

	}

}
