/*
 * Eclipse e4 view that lists ElectronicInvoiceAct records from the injected IDataProvider in a
 * JFace table, narrowed by a status combo, a year combo, a month radio group and an errors-only
 * checkbox. Each of those controls, the refresh button and the UPDATED_INVOICE event funnel into
 * createInitialDataModel. That method queries the provider, recomputes the two header totals and
 * lets fillDataModel apply the error filter. The free-text field only refreshes the table. Column
 * layout is restored from and stored to one preference node, and getContent exports the listed
 * rows.
 */
package com.pelladex.ftelettronica.video.parts;

import com.pelladex.ftelettronica.model.EInvoiceErrSts;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.TipoDocumentoType;
import com.pelladex.ftelettronica.video.data.IDataProvider;
import com.pelladex.ftelettronica.video.events.IEventsConstants;
import com.pelladex.common.videosupport.APart;
import com.pelladex.common.videosupport.JFaceTableBuilder;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.di.PersistState;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.prefs.BackingStoreException;

public class ActiveInvoicePart extends APart implements IExportablePart{
	private TableViewer tableViewer;
	private ComboViewer cStatus;
	private ComboViewer cYear;
	private Text filterText;
	private Text totAmount;
	private Text totVat;
	private Button onlyErr;

	/**
	 * Last unfiltered result from the provider; the totals are summed over it, and fillDataModel
	 * derives the table input from it.
	 */
	private List<ElectronicInvoiceAct> invoices;

	/**
	 * Index of the selected month button: 0 to 11 for the months and 12 for "Tutti". It is passed
	 * unchanged to the provider as the month argument.
	 */
	private int enabledMonth;
	private Button[] monthButtons = new Button[13];
	private String[] monthsName = new String[] {"Gen","Feb","Mar","Apr","Mag","Giu","Lug","Ago","Set","Ott","Nov","Dic","Tutti"};
	private NumberFormat numberFormatter = new DecimalFormat("#,###.##");

	@Inject private MPart part;
	@Inject IDataProvider provider;
	@Inject EMenuService menuService;
	@Inject ESelectionService selectionService;

	public ActiveInvoicePart() {
		super();
	}

	@PostConstruct
	public void createComposite(Composite parent,@Preference(nodePath = "com.pelladex.ftelettronica.activeinvoices.part") IEclipsePreferences prefs ) {
		parent.setLayout(new GridLayout(1, false));
		buildHeader(parent);
		Composite tableShell = new Composite(parent,SWT.None);
		tableShell.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		tableViewer = new TableViewer(tableShell
				, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION
				);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		try {
			JFaceTableBuilder.get(tableViewer,()->filterText.getText(), (o)->updateInvoice(o), ElectronicInvoiceAct.class, null ).init();
		}
		catch( Exception e ) {
			showErrMsg(e,tableViewer.getTable().getShell());
			return;
		}
		restoreLayout(tableViewer,prefs);
		createInitialDataModel();
		menuService.registerContextMenu(tableViewer.getControl()
		, "com.pelladex.ftelettronica.video.popupmenu.activeinvoice");
		hookEvents();

	}
	/**
	 * Hands the edited object to provider.updateObject. A failure is only reported through
	 * showErrMsg and not rethrown, and the table is not reloaded in either case.
	 */
	private void updateInvoice(Object o) {
		try {
			provider.updateObject(o);

		} catch (Exception e) {
			showErrMsg(e, tableViewer.getControl().getShell());
		}
	}
	/**
	 * The grid has 11 columns, filled in creation order. The first eleven widgets form the top
	 * row; the checkbox, the month label and the month group spanning 9 columns make up the
	 * second. Adding or moving a widget therefore shifts the layout.
	 */
	private void buildHeader(Composite parent) {
		Composite head = new Composite(parent,SWT.BORDER);
		head.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,1,1));
		head.setLayout(new GridLayout(11,false));

		Label lstatus = new Label(head,SWT.None);
		lstatus.setText("Stato da visualizzare");
		Button sClear = new Button(head,SWT.PUSH);
		// Emptying the status selection fires the combo's listener, which reloads with null passed
		// as the status.
		sClear.addListener(SWT.Selection, l1->cStatus.setSelection(new StructuredSelection()));
		sClear.setText("\u2326");
		sClear.setToolTipText("Visualizza tutti gli stati");

		cStatus = new ComboViewer(head,SWT.DROP_DOWN | SWT.READ_ONLY);
		cStatus.setContentProvider(ArrayContentProvider.getInstance());
		cStatus.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof EInvoiceStatus)
					return ((EInvoiceStatus)element).getDescription();
				else return super.getText(element);
			};
		});
		cStatus.setInput(fillCStatusModel());
		cStatus.addSelectionChangedListener(l1->createInitialDataModel());
		Label l = new Label(head,SWT.None);
		l.setText("Anno");
		cYear = new ComboViewer(head,SWT.DROP_DOWN | SWT.READ_ONLY);
		cYear.setContentProvider(ArrayContentProvider.getInstance());
		cYear.setLabelProvider(new LabelProvider());
		cYear.setInput(fillCYearModel());
		// Preselects element 0, the current year, before the listener is attached, so this call
		// triggers no load. The first load happens in createComposite.
		cYear.setSelection(new StructuredSelection(cYear.getElementAt(0)));
		cYear.addSelectionChangedListener(list->createInitialDataModel());
		Button refresh  = new Button(head,SWT.PUSH);
		refresh.setText("\uD83D\uDDD8");
		refresh.setToolTipText("Aggiorna i dati dal database");
		refresh.addListener(SWT.Selection, ls->createInitialDataModel());

		filterText = new Text(head, SWT.BORDER | SWT.SEARCH);
		filterText.setMessage("Indicare il testo da cercare");
		filterText.setLayoutData(new GridData(SWT.FILL,SWT.TOP,true,false));
		// Only refreshes the viewer to reapply the text filter to the loaded rows. The provider is
		// not queried and the totals do not change.
		filterText.addListener(SWT.KeyUp, e->{
			tableViewer.refresh();
		});
		// Turns the 1-based month into a button index: March gives 3 - 1 = 2, the "Mar" button. It
		// must be set before the loop below preselects a button.
		enabledMonth = LocalDate.now().getMonthValue()-1;
		l = new Label(head,SWT.None);
		l.setText("Totale Imponibile");
		totAmount = new Text(head,SWT.READ_ONLY | SWT.BORDER |  SWT.RIGHT);
		GridData gd = new GridData();
		gd.widthHint=150;
		totAmount.setLayoutData(gd);
		l = new Label(head,SWT.None);
		l.setText("Totale Iva");
		totVat = new Text(head,SWT.READ_ONLY | SWT.BORDER |  SWT.RIGHT);
		gd = new GridData();
		gd.widthHint=150;
		totVat.setLayoutData(gd);
		onlyErr = new Button(head, SWT.CHECK);
		onlyErr.setText("Solo errori");
		onlyErr.setToolTipText("Visualizza solo documenti in errore");
		onlyErr.addListener(SWT.Selection, list->createInitialDataModel());

		l = new Label(head,SWT.None);
		l.setText("Mesi da visualizzare");
		int i;
		Group months = new Group(head,SWT.None);
		months.setLayoutData(new GridData(SWT.FILL,SWT.None,true,false,9,1));
		months.setLayout(new GridLayout(13,true));
		GridDataFactory gdf =GridDataFactory
				.fillDefaults()
				.align(SWT.FILL, SWT.TOP)
				.grab(true, false);
		// j is an effectively final copy of i for the lambda. A radio group fires Selection on
		// both the deselected and the newly selected button, so the getSelection check makes only
		// the new choice reload.
		for (i=0;i<monthsName.length;i++) {
			int j=i;
			Button mbut = new Button(months,SWT.RADIO);
			mbut.setText(monthsName[i]);
			gdf.applyTo(mbut);
			mbut.setSelection(i==enabledMonth);
			monthButtons[i]=mbut;
			mbut.addListener(SWT.Selection, list->{
				if (mbut.getSelection()) {
					enabledMonth=j;
					createInitialDataModel();
				}
			});
		}
	}
	/**
	 * Ten years in descending order from the current one, so element 0 is the current year and the
	 * last is nine years earlier.
	 */
	private List<Integer>fillCYearModel() {
		int year = LocalDate.now().getYear();
		List<Integer> years = new ArrayList<>();
		for (int i=0;i<10;i++)
			years.add(year--);
		return years;
	}
	private List<EInvoiceStatus> fillCStatusModel() {
		return Arrays.asList(EInvoiceStatus.values());
	}
	/**
	 * Publishes the table selection as an Object array. Empty selections are not sent, so
	 * deselecting every row leaves the previous selection published.
	 */
	private void hookEvents( ) {
		tableViewer.addSelectionChangedListener(e->{
			if (!tableViewer.getStructuredSelection().isEmpty())
				selectionService.setSelection(tableViewer.getStructuredSelection().toArray());
		});
	}
	@Focus
	public void setFocus() {
		tableViewer.getTable().setFocus();
	}

	@Persist
	public void save() {
		part.setDirty(false);
	}
	/**
	 * Reads both combos, loads the list, then fills the totals and the table; an empty status
	 * selection is sent as null. setIdle sits in finally, so the busy state ends even when the
	 * provider throws. The totals cover every loaded invoice, before the errors-only and text
	 * filters are applied.
	 */
	private void createInitialDataModel() {
		try {
			setBusy();
			StructuredSelection ss = (StructuredSelection)cStatus.getSelection();
			StructuredSelection ss1 = (StructuredSelection)cYear.getSelection();
			invoices= provider.getActInvoices(ss.isEmpty()? null:(EInvoiceStatus)ss.getFirstElement(),(Integer) ss1.getFirstElement(),enabledMonth);
			// A TD04 document with a positive taxable amount counts negatively: another document
			// at 100 and a TD04 at 30 give 70. The sum is converted to double before formatting.
			totAmount.setText(numberFormatter.format(invoices.stream().map(a->a.getEdocType()==TipoDocumentoType.TD04 && a.getTaxableAmount().compareTo(BigDecimal.ZERO)>0?a.getTaxableAmount().negate():a.getTaxableAmount()).reduce(BigDecimal.ZERO, (a,b)->a.add(b)).doubleValue()));
			// The sign test uses the taxable amount, not the VAT, so a TD04's VAT is negated
			// exactly when its taxable amount is positive.
			totVat.setText(numberFormatter.format(invoices.stream().map(a->a.getEdocType()==TipoDocumentoType.TD04 && a.getTaxableAmount().compareTo(BigDecimal.ZERO)>0?a.getVatAmount().negate():a.getVatAmount()).reduce(BigDecimal.ZERO, (a,b)->a.add(b)).doubleValue()));
			fillDataModel();
		} catch (Exception e) {
			showErrMsg(e, tableViewer.getTable().getShell());
		}
		finally {
			setIdle();
		}
	}
	private void fillDataModel() {
		// With the checkbox on, a new list holding only ERROR rows becomes the input; otherwise
		// the loaded list itself is used.
		tableViewer.setInput(onlyErr.getSelection()?invoices.stream().filter(a->a.getErrorSts()==EInvoiceErrSts.ERROR).collect(Collectors.toList()):invoices);
	}
	@PersistState
	public void storeState(@Preference(nodePath = "com.pelladex.ftelettronica.activeinvoices.part") IEclipsePreferences prefs) {
		if (tableViewer != null) {
			storeLayout(tableViewer,prefs);
			try {
				prefs.flush();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}
	}
	@Inject
	@Optional
	private void subscribeTopicInvoiceUpdated(@UIEventTopic(IEventsConstants.UPDATED_INVOICE)List invoices) {
		if (tableViewer != null) {
			createInitialDataModel();
		}
	}

	@Override
	public String[][] getContent() {
		if (tableViewer != null) {
			List< String[]> content = new ArrayList<>();
			String[] r;
			int cc= tableViewer.getTable().getColumnCount();
			r = new String[cc];
			content.add(r);
			for (int i=0;i<r.length;i++)
				r[i]=tableViewer.getTable().getColumn(i).getText();
			for (TableItem ti:tableViewer.getTable().getItems()) {
				r = new String[cc];
				content.add(r);
				for (int i=0;i<r.length;i++)
					r[i]=ti.getText(i);
			}
			return content.toArray(new String[0][0]);
		}
		else return null;
	}
}
