package com.pelladex.ftelettronica.video;

import static com.pelladex.testsupport.ErpDatabase.emptyTables;
import static com.pelladex.testsupport.Services.service;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.emitters.IEmitters;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.workers.ASysWorker;
import com.pelladex.ftelettronica.model.EInvoiceErrSts;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.ElectronicInvoicePasv;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaSemplType;
import com.pelladex.ftelettronica.model.messages.b2b.FileMetadatiType;
import com.pelladex.ftelettronica.video.data.IDataProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.print.PrintServiceLookup;

import jakarta.xml.bind.JAXBContext;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.osgi.service.event.EventHandler;

/**
 * The viewer's services (DS) on the PostgreSQL of stubs/erp.sh, an E4 context that runs parts and handlers
 * as the workbench does, an event broker that records what is posted, and answers to dialogs.
 */
public abstract class ViewerTestSupport {
	protected static IDataProvider provider;
	protected static ASysWorker sysWorker;
	protected static IEmitters emitters;

	protected Display display;
	protected Shell shell;
	protected IEclipseContext context;
	/** topic and data of every event posted */
	protected final List<Object[]> posted = new ArrayList<>();
	/** title and texts of every dialog answered */
	protected final List<String> dialogs = new ArrayList<>();
	private long started;

	@BeforeAll
	static void services() throws Exception {
		provider = service(IDataProvider.class);
		sysWorker = service(ASysWorker.class);
		emitters = service(IEmitters.class);
		provider.getActInvoices(null, 2000, 12); // the JPA mapping makes the tables
	}

	@BeforeEach
	void openShell() throws SQLException {
		emptyTables();
		started = System.currentTimeMillis() / 1000 * 1000; // file times may have whole seconds
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setSize(1200, 700);
		context = EclipseContextFactory.create();
		context.set(Shell.class, shell);
		context.set(Composite.class, shell);
		context.set(Display.class, display);
		context.set(IDataProvider.class, provider);
		context.set(ASysWorker.class, sysWorker);
		context.set(IEmitters.class, emitters);
		ContextInjectionFactory.invoke(new E4LifeCycle(), PostContextCreate.class, context);
		context.set(IEventBroker.class, new IEventBroker() {
			@Override
			public boolean send(String topic, Object data) {
				return post(topic, data);
			}

			@Override
			public boolean post(String topic, Object data) {
				posted.add(new Object[] { topic, data });
				return true;
			}

			@Override
			public boolean subscribe(String topic, EventHandler handler) {
				return true;
			}

			@Override
			public boolean subscribe(String topic, String filter, EventHandler handler, boolean headers) {
				return true;
			}

			@Override
			public boolean unsubscribe(EventHandler handler) {
				return true;
			}
		});
	}

	@AfterEach
	void closeShell() {
		context.dispose();
		if (display.isDisposed()) // the application run by the start test disposes it
			return;
		for (Shell s : display.getShells())
			s.dispose();
	}

	/** runs the handler as the workbench does from a menu, with these rows selected and these parameters */
	protected <T> boolean run(Class<T> handlerType, Object[] selection, Map<String, String> parameters) {
		context.set(IServiceConstants.ACTIVE_SELECTION, selection);
		parameters.forEach(context::set);
		T handler = ContextInjectionFactory.make(handlerType, context);
		if (!Boolean.TRUE.equals(ContextInjectionFactory.invoke(handler, CanExecute.class, context, Boolean.TRUE)))
			return false;
		ContextInjectionFactory.invoke(handler, Execute.class, context);
		return true;
	}

	/** makes the part as the workbench does, in a context of its own; its menu and selection services do nothing */
	protected <T> T part(Class<T> type) {
		IEclipseContext partContext = context.createChild();
		MPart mpart = MBasicFactory.INSTANCE.createPart();
		partContext.set(MPart.class, mpart);
		partContext.set(EMenuService.class, nothing(EMenuService.class));
		partContext.set(ESelectionService.class, nothing(ESelectionService.class));
		shell.setLayout(new FillLayout());
		partContext.set(Composite.class, new Composite(shell, SWT.NONE));
		T part = ContextInjectionFactory.make(type, partContext);
		mpart.setObject(part);
		shell.layout(true, true);
		return part;
	}

	protected static <T> T nothing(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> switch (m.getName()) {
				case "hashCode" -> System.identityHashCode(p);
				case "equals" -> p == a[0];
				default -> m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}));
	}

	/** presses the button with this text in the next dialog that opens */
	protected void answer(String button) {
		answer(button, s -> {
		});
	}

	/** fills the next dialog that has a button with this text, notes its texts in {@link #dialogs}, then presses the button */
	protected void answer(String button, Consumer<Shell> fill) {
		display.timerExec(300, new Runnable() {
			@Override
			public void run() {
				for (Shell s : display.getShells())
					if (s != shell && s.isVisible() && find(s, Button.class, b -> button.equals(b.getText().replace("&", ""))).size() > 0) {
						fill.accept(s);
						dialogs.add(s.getText() + ": " + String.join(" ", find(s, Label.class, l -> true).stream().map(Label::getText).toList()));
						press(s, button);
						return;
					}
				display.timerExec(300, this);
			}
		});
	}

	/** the controls of this type under root that match */
	protected static <T extends Control> List<T> find(Control root, Class<T> type, Predicate<T> match) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root) && match.test(type.cast(root)))
			found.add(type.cast(root));
		if (root instanceof Composite comp)
			for (Control child : comp.getChildren())
				found.addAll(find(child, type, match));
		return found;
	}

	/** the issued invoices waiting in the ERP, prepared and sent to SdI under these file names (status C) */
	protected static void sent(String... fileNames) {
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> send = sysWorker.getSendInvoices(false, 0);
		int i = 0;
		for (FatturaElettronicaSndWrapper w : send.values())
			w.setFileName(fileNames[i++]);
		assertTrue(sysWorker.updateInvoiceStatus(EInvoiceStatus.C, EInvoiceErrSts.OK, null, true, send));
	}

	/** SdI delivers this invoice of testdata (FatturaPA or FSM10) with its metadata: the received invoices it holds */
	protected static void received(String file, String sdiId) throws Exception {
		File dir = new File(System.getProperty("testdata"));
		boolean simple = Files.readString(new File(dir, file).toPath()).contains("FatturaElettronicaSemplificata");
		Object invoice = JAXBContext.newInstance(simple ? FatturaElettronicaSemplType.class : FatturaElettronicaType.class)
				.createUnmarshaller().unmarshal(new File(dir, file));
		Path copy = Files.createTempFile("msg", ".xml");
		Files.copy(new File(dir, "IT09876543210_A0001_MT_001.xml").toPath(), copy, StandardCopyOption.REPLACE_EXISTING);
		FileMetadatiType meta = (FileMetadatiType) JAXBContext.newInstance(FileMetadatiType.class).createUnmarshaller().unmarshal(copy.toFile());
		meta.setNomeFile(file);
		meta.setIdentificativoSdI(sdiId);
		if (simple)
			meta.setFormato("FSM10");
		FatturaElettronicaRcvWrapper w = new FatturaElettronicaRcvWrapper("1", file, copy, LocalDateTime.now());
		w.setMsgType(meta);
		if (invoice instanceof FatturaElettronicaSemplType sempl)
			w.setFatturaElettronicaSempl(sempl);
		else
			w.setFatturaElettronica((FatturaElettronicaType) invoice);
		assertTrue(sysWorker.updateInvoiceStatus(new ArrayList<>(List.of(w))));
	}

	protected static ElectronicInvoiceAct act(int regNo) {
		return provider.getActInvoices(null, 2025, 12).stream().filter(a -> a.getRegNo() == regNo).findFirst().orElseThrow();
	}

	/** the received invoice of this SdI id and lot (0 for a file of one invoice; the samples are dated 2026) */
	protected static ElectronicInvoicePasv pasv(String sdiId, int lot) {
		return provider.getPasvInvoices(null, 2026, 12).stream().filter(p -> p.getSdiPrg().equals(sdiId) && p.getLotNo() == lot)
				.findFirst().orElseThrow();
	}

	/** the newest file of the temporary folder whose name matches, written since the test began */
	protected Path tempFile(String regex) throws IOException {
		try (Stream<Path> files = Files.list(Path.of(System.getProperty("java.io.tmpdir")))) {
			return files.filter(f -> f.getFileName().toString().matches(regex) && f.toFile().lastModified() >= started)
					.max(Comparator.comparing(f -> f.toFile().lastModified())).orElseThrow();
		}
	}

	/** the printer stand-in: the CUPS queue PDF of cups-pdf (README), which writes each job into ~/PDF */
	protected static void assertPdfPrinter() {
		assertTrue(Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null)).anyMatch(p -> p.getName().equals("PDF")),
				"no CUPS printer PDF");
	}

	/** the topics posted, in order */
	protected List<Object> topics() {
		return posted.stream().map(p -> p[0]).toList();
	}

	private static boolean press(Control c, String text) {
		if (c instanceof Button b && text.equals(b.getText().replace("&", ""))) {
			b.notifyListeners(SWT.Selection, null);
			return true;
		}
		if (c instanceof Composite comp)
			for (Control child : comp.getChildren())
				if (press(child, text))
					return true;
		return false;
	}
}
