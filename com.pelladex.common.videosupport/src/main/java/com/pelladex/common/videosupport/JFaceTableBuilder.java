/*
 * Builds the columns of a TableViewer from the public methods of a model class that carry
 * JFaceColumn. The constructor reflects once: it checks each annotated method, creates its
 * formatter, color provider and comparator, sorts the columns and picks out the filterable ones,
 * while setting the sorted and autoSize flags. init() then applies all of this to the viewer. It
 * installs an optional TableColumnLayout, one comparator, one column per model, a filter and
 * column weights. Callers obtain a builder through get and then call init once; the listener from
 * the second get must be set before init, because buildColumn reads it.
 */
package com.pelladex.common.videosupport;

import com.pelladex.common.videosupport.editors.ModelEditingSupport;
import com.pelladex.common.videosupport.formatters.Formatters;
import com.pelladex.common.videosupport.support.DftEnumComparator;
import com.pelladex.common.videosupport.support.DftPrimitiveComparator;
import com.pelladex.common.videosupport.support.DftViewerComparator;
import com.pelladex.common.videosupport.support.DftViewerFilter;
import com.pelladex.common.videosupport.support.JFaceColumnModel;
import com.pelladex.videosupport.jfacesupport.IModelModifyListener;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Costruttore di base par le tabelle
 * 
 * 
 */
public class JFaceTableBuilder {

	/**
	 * Sorted by JFaceColumnModel.compareTo; a column's array index is the index its header click
	 * passes to the comparator.
	 */
	private JFaceColumnModel[] modelColumns;
	/**
	 * Set once any column declares a size above zero.
	 */
	private boolean autoSize = false;
	/**
	 * Set once any annotated column is sortable, which is the annotation's default, so a
	 * comparator is installed.
	 */
	private boolean sorted = false;
	private JFaceColumnModel[] filterColumns;
	private IFilterTextProvider filterProvider;
	/**
	 * Stays null unless the second get overload is used.
	 */
	private IModelModifyListener modifyListener;
	private final TableViewer viewer;

	/**
	 * Inizializza la table/columnviewer
	 */
	public void init() {
		// tl stays null unless autoSize, and layoutColumns only runs in that case.
		TableColumnLayout tl = null;
		DftViewerComparator comparator = null;

		if (autoSize) {
			// A TableColumnLayout becomes the parent's layout and sizes the table to fill it, so
			// the table must be the parent's only child.
			if (viewer.getTable().getParent().getChildren().length != 1) {
				throw new RuntimeException(
						"Per poter utilizzare il resize automatico delle colonne occorre che la vista sia l'unico componente del parent");
			}
			viewer.getTable().getParent().setLayout(tl = new TableColumnLayout());
		}

		if (sorted) {
			comparator = new DftViewerComparator(modelColumns);
			viewer.setComparator(comparator);
		}

		for (int i = 0; i < modelColumns.length; i++) {
			if (modelColumns[i] == null) {
				continue;
			}
			buildColumn(modelColumns[i], comparator, i);
		}

		if (filterColumns.length > 0) {
			// A filterable column with no text provider fails here rather than later inside the
			// filter.
			if (filterProvider == null) {
				throw new RuntimeException(
						"Sono state inserite delle colonne con filtro senza fornire un provider");
			}
			viewer.setFilters(new ViewerFilter[] { new DftViewerFilter(filterColumns, filterProvider) });
		}

		// Runs after buildColumn so the widths it set can become weights.
		if (autoSize) {
			layoutColumns(tl);
		}
	}

	/**
	 * Each column's width serves as both weight and minimum width, so columns of 100 and 50 share
	 * extra space 2:1 and never shrink below those sizes.
	 */
	private void layoutColumns(final TableColumnLayout tl) {
		for (TableColumn tc : viewer.getTable().getColumns()) {
			tl.setColumnData(tc, new ColumnWeightData(tc.getWidth(), tc.getWidth()));
		}
	}

	private void buildColumn(final JFaceColumnModel column, final DftViewerComparator comparator, final int columnIndex) {
		TableViewerColumn col = new TableViewerColumn(viewer, column.isRightAligned() ? SWT.RIGHT : SWT.NONE);
		if (column.getColumnSize() > 0) {
			col.getColumn().setWidth(column.getColumnSize());
		}
		col.getColumn().setResizable(true);
		col.getColumn().setMoveable(true);
		col.getColumn().setText(column.getLabel());
		col.setLabelProvider(column.buildLabelProvider(viewer.getTable().getDisplay()));
		// The header listener is attached only when a comparator was installed in init.
		if (comparator != null) {
			col.getColumn().addSelectionListener(getSelectionAdapter(col.getColumn(), columnIndex, comparator));
		}
		if (column.isEditable()) {
			col.setEditingSupport(new ModelEditingSupport(viewer, column, modifyListener));
		}
	}

	/**
	 * The direction is read after setColumn, so the header arrow shows the direction the
	 * comparator now uses for the refresh.
	 */
	private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index,
			final DftViewerComparator comparator) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				comparator.setColumn(index);
				int dir = comparator.getDirection();
				viewer.getTable().setSortDirection(dir);
				viewer.getTable().setSortColumn(column);
				viewer.refresh();
			}
		};
	}

	/**
	 * All reflection and validation happen here, so a bad model class fails when get is called,
	 * not at init.
	 */
	private JFaceTableBuilder(final TableViewer tableViewer, final IFilterTextProvider filterProvider,
			Class<?> model) throws InstantiationException, IllegalAccessException {
		this.viewer = tableViewer;
		this.filterProvider = filterProvider;
		initModel(model);
	}

	private void initModel(final Class<?> model) throws InstantiationException, IllegalAccessException {
		List<JFaceColumnModel> columns = new ArrayList<>();
		// getMethods includes inherited public methods, so annotated getters in superclasses also
		// become columns.
		for (Method method : model.getMethods()) {
			JFaceColumn columnAnn;

			if ((columnAnn = method.getAnnotation(JFaceColumn.class)) != null) {
				columns.add(buildColumnModel(method, columnAnn));
			}
		}

		if (columns.isEmpty()) {
			throw new RuntimeException(MessageFormat.format("Per la classe {0} non vi sono colonne attive", model));
		}

		// Columns are sorted before filterColumns is derived, so both arrays keep the same
		// relative order.
		columns.sort((a, b) -> a.compareTo(b));

		filterColumns = columns.stream()
				.filter(p -> p.isFilterable())
				.collect(Collectors.toList())
				.toArray(new JFaceColumnModel[] {});

		modelColumns = columns.toArray(new JFaceColumnModel[] {});
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private JFaceColumnModel buildColumnModel(final Method method, final JFaceColumn columnAnn)
			throws InstantiationException, IllegalAccessException {
		JFaceColumnModel column = new JFaceColumnModel();
		column.setColumnOrder(columnAnn.columnOrder());
		column.setColumnSize(columnAnn.columnSize());
		column.setLabel(columnAnn.label());
		column.setScale(columnAnn.scale());
		column.setSortable(columnAnn.sortable());
		column.setFilterable(columnAnn.filterable());
		column.setEditable(columnAnn.editable());
		column.setRegExValidator(columnAnn.regExValidator());

		column.setMethod(method);

		if (method.getParameterCount() > 0) {
			throw new RuntimeException(MessageFormat.format(
					"E'' stato indicato il metodo {0} contenente parametri in ingresso, non è possibile utilizzarlo come colonna",
					method));
		}

		Class<?> returnType;
		if ((returnType = method.getReturnType()).equals(Void.TYPE)) {
			throw new RuntimeException(MessageFormat.format(
					"E'' stato indicato il metodo {0} senza return type in ritorno, non è possibile utilizzarlo come colonna",
					method));
		}

		// The annotation defaults are interface types, so isInterface marks "not specified" and
		// turns these into null.
		Class<? extends Comparator> cmp = columnAnn.valueComparator();
		if (cmp.isInterface()) {
			cmp = null;
		}

		Class<? extends ValueFormatter> form = columnAnn.valueFormatter();
		if (form.isInterface()) {
			form = null;
		}

		Class<? extends ColorProvider> colp = columnAnn.colorProvider();
		if (colp.isInterface()) {
			colp = null;
		}

		// Enum is checked before Comparable, and a primitive return type such as int gets
		// DftPrimitiveComparator. A return type of Object with no valueComparator fails the
		// Comparable check and throws.
		if (columnAnn.sortable()) {
			this.sorted = true;
			if (cmp == null && returnType.isEnum()) {
				cmp = DftEnumComparator.class;
			}
			if (cmp == null && returnType.isPrimitive()) {
				cmp = DftPrimitiveComparator.class;
			}

			if (cmp == null && !Comparable.class.isAssignableFrom(returnType)) {
				throw new RuntimeException(MessageFormat.format(
						"E'' stato indicato un tipo di ritorno {0} per cui non è possibile effettuare il sort, non è possibile utilizzarlo come colonna",
						method));
			}
		}

		// With no explicit formatter, one is chosen from the return type and the annotation's
		// scale.
		if (form == null) {
			column.setValueFormatter(Formatters.get(returnType, column.getScale()));
		} else {
			column.setValueFormatter(form.newInstance());
		}

		if (colp != null) {
			column.setColorProvider(colp.newInstance());
		}

		if (cmp != null) {
			column.setValueComparator(cmp.newInstance());
		}

		// wrap() turns a primitive into its box, so int becomes Integer, a Number, and the column
		// is right-aligned, while String is not.
		column.setRightAligned(Number.class.isAssignableFrom(MethodType.methodType(returnType).wrap().returnType()));

		this.autoSize |= column.getColumnSize() > 0;

		return column;
	}

	/**
	 * Crea un costruttore impostando sia la tabella dei dati che un eventuale
	 * filtrantore.
	 * @param table TableViewer
	 * @param filterProvider IFilterTextProvider
	 * @param model Class&lt;?&gt;
	 * @return JFaceTableBuilder
	 * @throws InstantiationException Exception
	 * @throws IllegalAccessException Exception
	 */
	public static final JFaceTableBuilder get(final TableViewer table, final IFilterTextProvider filterProvider,
			final Class<?> model) throws InstantiationException, IllegalAccessException {
		return new JFaceTableBuilder(table, filterProvider, model);
	}

	/**
	 * Come {@link #get(TableViewer, IFilterTextProvider, Class)}, con il listener richiamato dalle celle
	 * modificabili ({@link JFaceColumn#editable()})
	 * @param table TableViewer
	 * @param filterProvider IFilterTextProvider
	 * @param modifyListener IModelModifyListener che salva la riga modificata
	 * @param model Class&lt;?&gt;
	 * @param reserved Object non utilizzato
	 * @return JFaceTableBuilder
	 * @throws InstantiationException Exception
	 * @throws IllegalAccessException Exception
	 */
	public static final JFaceTableBuilder get(final TableViewer table, final IFilterTextProvider filterProvider,
			final IModelModifyListener modifyListener, final Class<?> model, final Object reserved)
			throws InstantiationException, IllegalAccessException {
		// The listener is assigned after construction but before the caller's init, where
		// buildColumn hands it to each editable column. reserved is ignored.
		JFaceTableBuilder builder = new JFaceTableBuilder(table, filterProvider, model);
		builder.modifyListener = modifyListener;
		return builder;
	}
}
