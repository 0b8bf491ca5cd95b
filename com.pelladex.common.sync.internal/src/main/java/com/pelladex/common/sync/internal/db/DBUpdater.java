/*
 * Loads input data files into a database through JPA, one mapping table at a time. startUpdate
 * runs each mapping's preliminary step in reverse mapping order, then processes tables in forward
 * order, then runs post steps in reverse order again. For each table, rows come either from the
 * whole input file (insert phase only) or, for partial mappings, from a line diff against the
 * previous copy, which yields lines to delete and lines to create. Each line is either passed to a
 * conversion object or cut into fixed-width fields and applied to an entity found by key or by a
 * find query. After commit, the shared cache is evicted, and the input may be gzipped and copied
 * as the next diff baseline.
 */
package com.pelladex.common.sync.internal.db;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.Patch;
import com.pelladex.common.sync.IConversionClass;
import com.pelladex.common.sync.IDeletable;
import com.pelladex.common.sync.internal.LazyData;
import com.pelladex.common.sync.internal.SyncParams;
import com.pelladex.common.sync.internal.customized.ImportSqlDump;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class DBUpdater {
	/**
	 * Obtained from the params; supplies the mappings, the operation type and the optional
	 * integrity SQL.
	 */
	private final ConversionHelper manager;

	private final SyncParams payload;

	private DBUpdater(SyncParams payload) {
		this.manager = ConversionHelper.get(payload);
		this.payload = payload;
	}

	public static DBUpdater get(SyncParams payload) {
		return new DBUpdater(payload);
	}

	/**
	 * If any step fails, a rollback of the entity manager's transaction is attempted and any error
	 * from it is ignored. The original exception is then logged and rethrown wrapped.
	 */
	public void startUpdate() {
		try {
			List<MappingTable> mappings = manager.getMappings();
			for (int i = mappings.size() - 1; i >= 0; i--) {
				preUpdate(mappings.get(i));
			}

			for (MappingTable table : mappings) {
				processTable(table);
				System.gc();
			}

			for (int i = mappings.size() - 1; i >= 0; i--) {
				postUpdate(mappings.get(i));
			}
		} catch (Exception e) {
			try {
				payload.getEm().getTransaction().rollback();
			} catch (Exception e2) {
			}
			payload.LOGGER.addError("Errore in fase di aggiornamento dati");
			throw new RuntimeException("Errore in fase di aggiornamento dati", e);
		}
	}

	/**
	 * Does nothing when no SQL is configured or the operation type is QUICK. It joins an active
	 * transaction; otherwise it opens and commits its own.
	 */
	private void enableIntegrity() {
		if (manager.getEnableIntegritySql() == null)
			return;

		EntityManager em = payload.getEm();
		if (manager.getOpType() == ConversionHelper.OpType.QUICK)
			return;
		boolean trans = em.getTransaction().isActive();
		if (!trans)
			em.getTransaction().begin();
		em.createNativeQuery(manager.getEnableIntegritySql()).executeUpdate();
		if (!trans)
			em.getTransaction().commit();
	}

	/**
	 * Mirrors enableIntegrity with the disable SQL and the same QUICK and transaction rules.
	 */
	private void disableIntegrity() {
		if (manager.getDisableIntegritySql() == null)
			return;
		EntityManager em = payload.getEm();
		if (manager.getOpType() == ConversionHelper.OpType.QUICK)
			return;
		boolean trans = em.getTransaction().isActive();
		if (!trans)
			em.getTransaction().begin();
		em.createNativeQuery(manager.getDisableIntegritySql()).executeUpdate();
		if (!trans)
			em.getTransaction().commit();
	}

	/**
	 * The conversion is chosen in this order: the customized class, then ImportSqlDump for DUMP
	 * files, then reflective mapping onto the entity class. Only the last choice sets dbTable,
	 * methods and findQuery.
	 */
	private void processTable(MappingTable mapping) throws Exception {
		EntityManager em = payload.getEm();
		payload.LOGGER.addInfo("Avvio elaborazione tabella " + mapping.getName());
		payload.LOGGER.addInfo("Avvio inserimento dati " + mapping.getName());
		Map<String, Method> methods = null;
		MappingField[] fields = mapping.getFields();
		Class<?> dbTable = null;
		TypedQuery<?> findQuery = null;
		try {
			em.getTransaction().begin();
			IConversionClass conversion = null;
			if (mapping.getCustomizedClass() != null) {
				conversion = loadConversionClass(mapping);
			} else if (mapping.getFileType() == MappingTable.MappingFileType.DUMP) {
				conversion = new ImportSqlDump();
				conversion.setPayload(payload.getPayload());

			} else {
				dbTable = Class.forName(mapping.getjClass(), true, payload.getClassLoader());
				methods = loadMethods(dbTable, fields);
				if (mapping.getJpaFindCmd() != null && !mapping.getJpaFindCmd().isEmpty()) {
					findQuery = em.createQuery(mapping.getJpaFindCmd(), dbTable);
				}
			}
			// Slot 0 holds lines to delete and slot 1 holds lines to insert. A null slot skips
			// that phase.
			Iterable<String>[] rows = new Iterable[2];
			if (mapping.isPartial())
				rows = loadPartialData(mapping);
			else
				rows = loadTotalData(mapping);

			boolean inDelete = false;

			int writes = 0;
			for (int idx = 0; idx < 2; idx++) {
				inDelete = idx == 0;
				if(rows[idx] == null)
					continue;
				if (inDelete) {
					payload.LOGGER.addInfo("Fase rimozione dati precedenti");
				} else {
					payload.LOGGER.addInfo("Fase inserimento nuovi dati");
				}
				// A null line ends the phase and an empty line is skipped.
				for (String line : rows[idx]) {
					if (line == null)
						break;
					if (line.isEmpty())
						continue;

					writes++;
					if (conversion != null) {
						try {
							// The conversion returns the updated write counter, so it can account
							// for more than one write per line.
							writes = conversion.insertRow(line, writes);
						} catch (Exception e) {
							throw e;
						}
					}
					// Once more than 1000 writes build up, the persistence context is flushed and
					// cleared. Entities loaded earlier become detached at that point.
					if (writes > 1000) {
						em.flush();
						em.clear();
						writes = 0;
					}
					if (conversion != null)
						continue;
					Object obj = null;
					boolean update = false;
					boolean err = false;
					Map<Method, Object> insValues = new HashMap<>();

					// A parse failure is logged and leaves the value null. It marks the row as an
					// error only when the field feeds a find-query parameter.
					for (MappingField field : fields) {
						Object value = null;
						Method m = methods.get(field.getMappedMethod());
						try {
							value = handleField(em, m, field, line);
						} catch (Exception e) {
							value = null;
							payload.LOGGER.addError(e.toString());
							err |= findQuery != null && field.getSqlFindParm() != null
									&& !field.getSqlFindParm().isEmpty();
						}
						if (findQuery != null && field.getSqlFindParm() != null && !field.getSqlFindParm().isEmpty())
							findQuery.setParameter(field.getSqlFindParm(), value);
						// A KEY field is looked up by primary key. When the row exists, its key
						// setter is skipped via continue. Otherwise the key value is kept so that
						// a new entity receives it.
						if (field.getType() == MappingField.MappingFieldType.KEY && value == null) {
							err = true;
							payload.LOGGER.addError("Impossibile aggiornare la tabella " + dbTable.toString()
									+ " per la chiave " + value + " per la linea " + line);
						} else if (field.getType() == MappingField.MappingFieldType.KEY) {
							obj = em.find(dbTable, value);
							if (obj == null && mapping.getUpdateType() == MappingTable.UpdateType.UPDATE) {
								err = true;
								payload.LOGGER.addWarning(
										"Impossibile aggiornare la tabella " + dbTable.toString() + " per la chiave "
												+ value);
							}
							if (obj != null) {
								update = true;
								continue;
							}
						}
						// Null is dropped for primitive setters, because invoking one with null
						// throws.
						if (value != null || !m.getParameterTypes()[0].isPrimitive())
							insValues.put(m, value);
					}

					// The find query is used only when the key lookup found nothing and no error
					// occurred. No result means a new entity, and several results mark the row as
					// an error.
					if (!err && obj == null && findQuery != null) {
						try {
							obj = findQuery.getSingleResult();
							update = true;
						} catch (NoResultException e) {
							// Normale
						} catch (NonUniqueResultException e) {
							err = true;
							payload.LOGGER
									.addWarning("Rilevate chiavi duplicate in fase di aggiornamento del record " + e.toString());
						} catch (Exception e) {
							err = true;
							payload.LOGGER.addError(e.toString());
						}
						// UPDATE mappings require an existing row; they never create one.
						if (obj == null && mapping.getUpdateType() == MappingTable.UpdateType.UPDATE) {
							err = true;
							payload.LOGGER
									.addWarning("Impossibile aggiornare la tabella " + dbTable.toString() + " con il query " + findQuery);
						}
					}

					// The delete phase affects only existing entities. IDeletable ones are flagged
					// and merged, and others are removed. No entity is created in this phase.
					if (inDelete && !err) {
						if (!update) {
							continue;
						}
						if (obj == null)
							continue;
						if (obj instanceof IDeletable) {
							((IDeletable) obj).setDeletable(true);
							em.merge(obj);
						} else {
							em.remove(obj);
						}
						continue;
					}

					if (!err) {
						// The entity is created lazily on the first setter. With no values and no
						// existing object, nothing is written.
						for (Map.Entry<Method, Object> e : insValues.entrySet()) {
							if (obj == null)
								obj = dbTable.getDeclaredConstructor().newInstance();
							e.getKey().invoke(obj, e.getValue());
						}
					}
					// Persist and merge failures are logged without rethrowing, so the loop
					// continues with the next line.
					if (!err && obj != null) {
						try {
							if (update) {
								em.merge(obj);
							} else {
								em.persist(obj);
							}
						} catch (Exception e) {
							payload.LOGGER.addError(e.toString());
						}
					}
				}
				// Flushing at the end of each phase writes the deletes before the insert phase
				// begins.
				em.flush();
				em.clear();
			}

			// The gzip copy and the diff baseline are written only after a successful commit.
			em.getTransaction().commit();
			evictCache();
			if (mapping.isSave()) {
				saveFile(mapping.getInpFile());
			}

			if (mapping.isDiff()) {
				saveDiff(mapping);
			}
		} catch (Exception e) {
			try {
				if (mapping.getDiffFile() != null)
					mapping.getDiffFile().delete();
			} catch (Exception ee) {
			}
			throw e;
		}
		payload.LOGGER.addInfo("Termine inserimento dati " + mapping.getName());

	}

	/**
	 * Only the insert slot is filled, so a total load has no delete phase.
	 */
	private Iterable<String>[] loadTotalData(MappingTable mapping) throws Exception {
		Iterable<String>[] iterables = new Iterable[2];
		iterables[1] = loadFileData(mapping, mapping.getInpFile());
		return iterables;
	}

	/**
	 * Both files are read in lockstep, and every 10000 loop passes the buffered chunks are diffed.
	 * For example, with 25000 lines each, diffs run after 10000 and 20000, and the final call
	 * covers the remaining 5000. A line that moves across a chunk boundary appears as a delete in
	 * one chunk and a create in another.
	 */
	private Iterable<String>[] loadPartialData(MappingTable mapping) throws Exception {
		Iterator<String> prv = loadFileData(mapping, mapping.getDiffFile()).iterator();
		Iterator<String> upd = loadFileData(mapping, mapping.getInpFile()).iterator();
		int i = 0;
		boolean end = false;
		List<String> prvlist = new ArrayList<>();
		List<String> updlist = new ArrayList<>();
		List<String> dlt = new ArrayList<>();
		List<String> crt = new ArrayList<>();
		while (!end) {
			end = true;
			if (prv.hasNext()) {
				prvlist.add(prv.next());
				end = false;
			}
			if (upd.hasNext()) {
				updlist.add(upd.next());
				end = false;
			}
			if (++i < 10000)
				continue;
			addDiff(prvlist, updlist, dlt, crt);
			i = 0;
		}
		addDiff(prvlist, updlist, dlt, crt);
		// The delete list is dropped for UPDATE mappings, so only created lines are applied.
		return new List[] { mapping.getUpdateType() != MappingTable.UpdateType.UPDATE ? dlt : null, crt };
	}

	/**
	 * Source lines of each delta go to the deletes and target lines go to the creates. A changed
	 * line therefore lands in both, and its record is deleted and then re-inserted. The buffers
	 * are cleared for the next chunk.
	 */
	private void addDiff(List<String> prvlist, List<String> updlist, List<String> dlt, List<String> crt) {
		Patch<String> p = DiffUtils.diff(prvlist, updlist);
		for (AbstractDelta<String> delta : p.getDeltas()) {
			if (delta.getSource().size() > 0)
				dlt.addAll(delta.getSource().getLines());
			if (delta.getTarget().size() > 0)
				crt.addAll(delta.getTarget().getLines());
		}
		prvlist.clear();
		updlist.clear();
	}

	/**
	 * Wraps a buffered reader opened according to the mapping's compression type.
	 */
	private Iterable<String> loadFileData(MappingTable mapping, File f) throws Exception {
		return new LazyData(new BufferedReader(MappingTable.CompressType.loadReader(mapping.getCompressType(), f)));
	}

	/**
	 * Without a usable diff file, the path is derived as the input path plus DIFF_SUFFIX and
	 * stored in the mapping; otherwise the old file is deleted. The input is then copied over it
	 * to serve as the next partial run's baseline.
	 */
	private void saveDiff(MappingTable mp) {
		try {
			File diffFile = mp.getDiffFile();
			if (diffFile == null || !diffFile.exists() || !diffFile.isFile()) {
				diffFile = new File(mp.getInpFile().getCanonicalPath() + MappingTable.DIFF_SUFFIX);
				mp.setDiffFile(diffFile);
			} else
				diffFile.delete();
			Files.copy(Paths.get(mp.getInpFile().toURI()), Paths.get(mp.getDiffFile().toURI()),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}

	}

	/**
	 * Writes a gzip copy beside the input with ".gz" appended, replacing any existing copy. Data
	 * is copied in 512 KiB blocks until read returns -1.
	 */
	private void saveFile(File inpFile) throws Exception {
		File outFile = new File(inpFile.getCanonicalPath() + ".gz");
		if (outFile.exists()) {
			outFile.delete();
		}
		try (FileInputStream fis = new FileInputStream(inpFile);
				GZIPOutputStream oFile = new GZIPOutputStream(new FileOutputStream(outFile))) {
			byte[] b = new byte[512 * 1024];
			int i = 0;
			while ((i = fis.read(b)) > 0) {
				oFile.write(b, 0, i);
			}
			oFile.flush();
		}
	}

	/**
	 * A fixed value takes precedence. Otherwise the field is cut from iniPos and clipped to the
	 * line end: iniPos 5 and length 10 on a 12-character line give substring(5, 12), which is 7
	 * characters. If the line is no longer than iniPos, the result is null. The text is parsed to
	 * the setter's first parameter type.
	 */
	private Object handleField(EntityManager em, Method method, MappingField field, String line) {
		String value = null;
		if (field.getFixedValue() != null) {
			value = field.getFixedValue();
		} else if (line.length() > field.getIniPos()) {
			int fin = line.length();
			if (fin > field.getIniPos() + field.getLength()) {
				fin = field.getIniPos() + field.getLength();
			}
			value = line.substring(field.getIniPos(), fin);
		}
		if (value == null)
			return null;
		return field.parseValue(payload, value, (Class<?>) method.getGenericParameterTypes()[0]);
	}

	/**
	 * Skipped for partial mappings. A customized class runs its own preUpdate; otherwise the JPA
	 * command is executed.
	 */
	private void preUpdate(MappingTable mapping) {
		payload.LOGGER.addInfo("Esecuzione operazioni preliminari su tabella " + mapping.getName());
		if (mapping.isPartial())
			return;
		if (mapping.getCustomizedClass() != null) {
			loadConversionClass(mapping).preUpdate();
			return;
		}
		if (mapping.getJpaCmd() != null && !mapping.getJpaCmd().isEmpty()) {
			executeTableSql(mapping.getJpaCmd());
			return;
		}

	}

	/**
	 * Unlike preUpdate, this also runs for partial mappings.
	 */
	private void postUpdate(MappingTable mapping) {
		payload.LOGGER.addInfo("Esecuzione operazioni post elaborazione su tabella " + mapping.getName());
		if (mapping.getCustomizedClass() != null) {
			loadConversionClass(mapping).postUpdate();
			return;
		}
		if (mapping.getJpaPostCmd() != null && !mapping.getJpaPostCmd().isEmpty()) {
			executeTableSql(mapping.getJpaPostCmd());
			return;
		}

	}

	/**
	 * For each field, takes the first public method with a matching name in getMethods order,
	 * ignoring parameter types. A missing name is logged and thrown.
	 */
	private Map<String, Method> loadMethods(Class<?> cl, MappingField[] fields) {
		Map<String, Method> map = new HashMap<>();
		Method[] meths = cl.getMethods();
		for (MappingField f : fields) {
			String key = f.getMappedMethod();
			Method meth = null;
			for (Method m : meths) {
				if (m.getName().equals(key)) {
					meth = m;
					break;
				}
			}
			if (meth == null) {
				payload.LOGGER.addError("Non è stata trovata la mappatura corretta per il metodo " + key
						+ " in fase di aggiornamento DB");
				throw new RuntimeException(
						"Non è stata trovata la mappatura corretta per il metodo " + key + " in fase di aggiornamento DB");
			}
			map.put(key, meth);
		}
		return map;
	}

	/**
	 * Runs a JPQL bulk update in its own transaction, between disabling and enabling integrity,
	 * which both join it. Calling begin while a transaction is already active throws.
	 */
	private void executeTableSql(String sqlCmd) {
		EntityManager em = payload.getEm();
		em.getTransaction().begin();
		disableIntegrity();
		Query q = em.createQuery(sqlCmd);
		q.executeUpdate();
		em.flush();
		enableIntegrity();
		em.getTransaction().commit();
		em.clear();
		evictCache();
	}

	/**
	 * Bulk and native updates bypass the second-level cache, so all of it is evicted.
	 */
	private void evictCache() {
		payload.getEm().getEntityManagerFactory().getCache().evictAll();
		System.gc();
	}

	/**
	 * A cached instance stored on the table is reused, with its payload reset on each call.
	 * Otherwise the class is loaded through the payload's class loader, type-checked, built with
	 * its no-arg constructor and cached. Any failure, including a wrong type, is logged and
	 * rethrown wrapped.
	 */
	private IConversionClass loadConversionClass(MappingTable table) {
		try {
			if (table.getCustomizedObject() != null) {
				table.getCustomizedObject().setPayload(payload.getPayload());
				return table.getCustomizedObject();
			}

			Class<?> clazz = Class.forName(table.getCustomizedClass(), true, payload.getClassLoader());
			if (!IConversionClass.class.isAssignableFrom(clazz)) {
				payload.LOGGER.addError("Classe " + table.getCustomizedClass() + " non del tipo corretto");
				throw new RuntimeException("Classe " + table.getCustomizedClass() + " non del tipo corretto");
			}
			Class<? extends IConversionClass> subclass = clazz.asSubclass(IConversionClass.class);
			IConversionClass conversion = subclass.getDeclaredConstructor().newInstance();
			conversion.setPayload(payload.getPayload());
			table.setCustomizedObject(conversion);
			return conversion;
		} catch (Exception e) {
			payload.LOGGER.addError("Errore in fase di caricamento della classe personalizzata " + table.getCustomizedClass());
			throw new RuntimeException("Errore in fase di caricamento della classe personalizzata " + table.getCustomizedClass(),
					e);
		}
	}

}
