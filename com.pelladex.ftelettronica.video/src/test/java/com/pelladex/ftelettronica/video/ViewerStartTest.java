/*
 * Starts the viewer application the way its product does. It then checks, from inside the running
 * event loop, that the main window has the product title and that both invoice lists show the rows
 * put in the database. The product extension supplies the application id and branding properties,
 * and a proxy IApplicationContext hands them over. A display timer waits for the main window,
 * reads both tables, then closes the workbench so that start returns.
 */
package com.pelladex.ftelettronica.video;

import static com.pelladex.testsupport.ErpDatabase.issue;
import static com.pelladex.testsupport.ErpDatabase.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/** The viewer started as run.sh starts it: its product's application (E4Application) with the product's properties. */
class ViewerStartTest extends ViewerTestSupport {

	@Test
	void viewerStartsWithBothListsFilledFromTheDatabase() throws Exception {
		issue(1, "current_date", "Rossi Costruzioni SPA");
		issue(2, "current_date", "Bianchi Impianti SRL");
		sysWorker.getSendInvoices(false, 0);
		received("IT09876543210_A0001.xml", "5550001");
		sql("update ftele01f set ftedatdoc = current_date"); // both lists open on this month

		IConfigurationElement product = Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.core.runtime.products"))
				.filter(e -> e.getDeclaringExtension().getUniqueIdentifier().equals("com.pelladex.ftelettronica.video.product")).findFirst().orElseThrow();
		Map<String, String> properties = new HashMap<>();
		for (IConfigurationElement p : product.getChildren("property"))
			properties.put(p.getAttribute("name"), p.getAttribute("value"));
		// Only these three methods answer; any other call on the context returns null.
		IApplicationContext appContext = (IApplicationContext) Proxy.newProxyInstance(IApplicationContext.class.getClassLoader(),
				new Class<?>[] { IApplicationContext.class }, (p, m, a) -> switch (m.getName()) {
				case "getArguments" -> Map.of(IApplicationContext.APPLICATION_ARGS, new String[] { "-clearPersistedState", "-persistState", "false" });
				case "getBrandingProperty" -> properties.get(a[0]);
				case "getBrandingName" -> product.getAttribute("name");
				default -> null;
				});
		// The product's application attribute names the applications extension; the class of its
		// first run element becomes the IApplication.
		IApplication application = (IApplication) Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.core.runtime.applications"))
				.filter(e -> e.getDeclaringExtension().getUniqueIdentifier().equals(product.getAttribute("application"))).findFirst().orElseThrow()
				.getChildren("run")[0].createExecutableExtension("class");

		// One- and two-slot arrays carry results out of the anonymous timer class, whose captured
		// locals must be effectively final.
		String[] title = new String[1];
		int[] rows = new int[2];
		display.timerExec(2000, new Runnable() {
			int tries;

			@Override
			public void run() {
				Shell main = Arrays.stream(display.getShells()).filter(s -> s.getData("modelElement") instanceof MWindow).findFirst().orElse(null);
				// After the first 2-second wait it retries once a second, up to 30 times, until a
				// modeled window's title ends with pelladex; once the tries run out it goes on
				// with whatever it found.
				if ((main == null || !main.getText().endsWith("pelladex")) && tries++ < 30) {
					display.timerExec(1000, this);
					return;
				}
				if (main == null) { // no window: ends the application's event loop
					display.dispose();
					return;
				}
				MWindow window = (MWindow) main.getData("modelElement");
				title[0] = main.getText();
				// Counts the rows of the first visible table, which is the issued list. Activating
				// the passive invoice part then makes the received list the first visible table.
				rows[0] = find(main, Table.class, Table::isVisible).getFirst().getItemCount();
				window.getContext().get(EPartService.class).showPart("com.pelladex.ftelettronica.video.part.passiveinvoice", PartState.ACTIVATE);
				rows[1] = find(main, Table.class, Table::isVisible).getFirst().getItemCount();
				// Closing the workbench is what makes start return, with the EXIT_OK checked
				// below.
				window.getContext().get(IWorkbench.class).close();
			}
		});
		assertEquals(IApplication.EXIT_OK, application.start(appContext));

		assertEquals("Fatture elettroniche pelladex", title[0]);
		// The test expects two rows in each list: the two issued invoices, and two from the
		// received sample file.
		assertEquals(List.of(2, 2), List.of(rows[0], rows[1]));
	}
}
