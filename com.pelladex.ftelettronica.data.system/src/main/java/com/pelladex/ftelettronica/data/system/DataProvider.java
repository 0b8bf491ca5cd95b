/*
 * Serves electronic invoice data to callers of IDataProvider. It lists ElectronicInvoicePasv and
 * ElectronicInvoiceAct records for a month or a whole year, and looks up single invoices by SDI id
 * and lot or by file name. It renders, saves and validates invoices through a shared XmlParser,
 * registers an invoice by calling a DB2 program, and merges or refreshes entities. Each database
 * method gets its own EntityManager from dbService and closes it in finally, so returned entities
 * are no longer managed. The parser is built on first use and dropped on deactivation.
 */
package com.pelladex.ftelettronica.data.system;

import com.pelladex.common.db.IDBManager;
import com.pelladex.common.db.ProgramDefinition;
import com.pelladex.ftelettronica.data.system.inner.XmlParser;
import com.pelladex.ftelettronica.model.EInvoicePasvStatus;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.ElectronicInvoicePasv;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.ftelettronica.model.fsm10.FatturaElettronicaSemplType;
import com.pelladex.ftelettronica.video.data.IDataProvider;

import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.xml.sax.SAXException;

/**
 * Published as an IDataProvider service, with OSGi shell command properties for scope "test" and
 * function "sysDataProviderMgr".
 */
@Component(service = IDataProvider.class,
		property = {"osgi.command.scope=test", "osgi.command.function=sysDataProviderMgr"})
public class DataProvider implements IDataProvider {

	// Injected by OSGi and used for every database access, all against the DB2 connection: entity
	// managers, program calls and the schema name.
	@Reference IDBManager dbService;
	
	// Stays null until a render, save or validate method first needs it, and is reset to null on
	// deactivation.
	private XmlParser generator;

	// Gives a two-digit year, month and day with no separators, which registerInvoice then reads
	// as a six-digit number.
	private DateTimeFormatter sysFormat = DateTimeFormatter.ofPattern("yyMMdd");
	
	@Activate
	protected void activateService() {
	}
	
	@Deactivate
	protected void deactivateService() {
		
		// Clearing the parser means it is rebuilt on first use after reactivation.
		generator = null;
	}
	
	@SuppressWarnings("resource")
	@Override
	public List<ElectronicInvoicePasv> getPasvInvoices(EInvoicePasvStatus status, int year, int month) {
		
		// Starts as null so that finally skips close when getEM itself throws.
		EntityManager em = null;
		try {
		LocalDate from;
		LocalDate to;
		// month is zero-based; 12 selects the whole year
		if (month != 12) {
			
			// A month value of 0..11 becomes calendar month 1..12. For example, month 1 gives the
			// first of February through the day before the first of March, which is the 28th or
			// 29th. Values outside 0..12 make LocalDate.of throw a DateTimeException.
			from = LocalDate.of(year, month + 1, 1);
			to = LocalDate.of(year, month + 1, 1).plusMonths(1L).minusDays(1L);
		} else {
			
			from = LocalDate.of(year, Month.JANUARY, 1);
			to = LocalDate.of(year, Month.DECEMBER, 31);
		}
			em = getEM();
			// A null status picks the unfiltered query. The full list is read by getResultList
			// before finally closes the manager.
			return (status == null
				? em.createNamedQuery("pasvInvoicesList", ElectronicInvoicePasv.class)
				: em.createNamedQuery("pasvInvoicesListPerStatus", ElectronicInvoicePasv.class)
						.setParameter("status", status)
					)
					.setParameter("from", from)
					.setParameter("to", to)
					.getResultList();
		} finally {
			if (em != null) {
				em.close();
			}
		}
	}
	
	private EntityManager getEM() {
		// Passes this class's class loader along with the DB2 type. The caller owns the returned
		// manager and must close it.
		return dbService.getEntityManager(IDBManager.DBType.DB2, this.getClass().getClassLoader());
	}

	@Override
	public FatturaElettronicaType getInvoiceDetails(String sdiPrg, int lotId) {
		
		EntityManager em = null;
		try {
			em = getEM();
			// A missing row gives null through the catch below. A NonUniqueResultException is not
			// caught and reaches the caller.
			return em.createNamedQuery("fatturaPerIdSdi", FatturaElettronicaType.class)
					.setParameter("idSdi", sdiPrg)
					.setParameter("lotto", lotId)
					.getSingleResult();
		} catch (NoResultException nre) {
			return null;
		} finally {
			if (em != null) {
				em.close();
			}
		}
	}

	@Override
	public FatturaElettronicaSemplType getInvoiceSemplDetails(String sdiPrg, int lotId) {

		EntityManager em = null;
		try {
			em = getEM();
			return em.createNamedQuery("fatturaSemplPerIdSdi", FatturaElettronicaSemplType.class)
					.setParameter("idSdi", sdiPrg)
					.setParameter("lotto", lotId)
					.getSingleResult();
		} catch (NoResultException nre) {
			return null;
		} finally {
			if (em != null) {
				em.close();
			}
		}
	}
	
	@Override
	public Path loadInvoiceHTML(FatturaElettronicaType fattura, boolean minFormat) throws Exception {

		// Builds the parser on first use, assigning it while holding this object's lock.
		if (generator == null) {
			synchronized (this) {
				generator = new XmlParser();
			}
		}
		return generator.toHtml(fattura, minFormat);
	}
	
	@Override
	public Path loadInvoiceHTML(FatturaElettronicaSemplType fattura, boolean minFormat) throws Exception {

		if (generator == null) {
			synchronized (this) {
				generator = new XmlParser();
			}
		}
		return generator.toHtml(fattura);
	}

	@Override
	public String registerInvoice(ElectronicInvoicePasv invoice, LocalDate regDate) {

		// Builds five positional arguments for XJGENFTAC in SAGAPGM. Slot 0 is the SDI id
		// right-padded with spaces to 36 characters (longer ids stay as they are). Slot 1 is the
		// lot, slot 2 is a single-space flag, slot 3 is a buffer of 256 spaces, and slot 4 is the
		// registration date as a number.
		Object[] parms = new Object[5];
		parms[0] = StringUtils.rightPad(invoice.getSdiPrg(), 36, ' ');
		parms[1] = new BigDecimal(invoice.getLotNo());
		parms[2] = " ";
		char[] c = new char[256]; Arrays.fill(c, ' ');
		parms[3] = new String(c);
		parms[4] = new BigDecimal(sysFormat.format(regDate));
		ProgramDefinition pd = new ProgramDefinition("XJGENFTAC", "SAGAPGM", parms);
		
		dbService.call(IDBManager.DBType.DB2, pd);
		
		// Reads slots 2 and 3 after the call, so this check depends on call writing output values
		// back into the same array. A non-blank flag returns the trimmed text of slot 3. A flag
		// still holding one space returns null.
		if (!parms[2].equals(" ")) {
			return parms[3].toString().trim();
		}
		
		return null;
	}

	@Override
	public List<ElectronicInvoiceAct> getActInvoices(EInvoiceStatus status, int year, int month) {

		EntityManager em = null;
		try {
			LocalDate from;
			LocalDate to;
			if (month != 12) {
				
				from = LocalDate.of(year, month + 1, 1);
				to = LocalDate.of(year, month + 1, 1).plusMonths(1L).minusDays(1L);
			} else {
				
				from = LocalDate.of(year, Month.JANUARY, 1);
				to = LocalDate.of(year, Month.DECEMBER, 31);
			}
			em = getEM();
			// Unlike getPasvInvoices, each branch binds from and to itself.
			return (status == null
				? em.createNamedQuery("actInvoicesList", ElectronicInvoiceAct.class)
						.setParameter("from", from)
						.setParameter("to", to)
				: em.createNamedQuery("actInvoicesListPerStatus", ElectronicInvoiceAct.class)
						.setParameter("status", status)
						.setParameter("from", from)
						.setParameter("to", to)
					)
					.getResultList();
		} finally {
			if (em != null) {
				em.close();
			}
		}
	}

	@Override
	public FatturaElettronicaType getInvoiceDetails(String fileName) {
		
		EntityManager em = null;
		try {
			em = getEM();
			return em.createNamedQuery("fatturaPerNomeFileSdi", FatturaElettronicaType.class)
					.setParameter("nomeFile", fileName)
					.getSingleResult();
		} catch (NoResultException nre) {
			return null;
		} finally {
			if (em != null) {
				em.close();
			}
		}
	}

	@Override
	public FatturaElettronicaSemplType getInvoiceSemplDetails(String fileName) {

		EntityManager em = null;
		try {
			em = getEM();
			return em.createNamedQuery("fatturaSemplPerNomeFileSdi", FatturaElettronicaSemplType.class)
					.setParameter("nomeFile", fileName)
					.getSingleResult();
		} catch (NoResultException nre) {
			return null;
		} finally {
			if (em != null) {
				em.close();
			}
		}
	}

	@Override
	public Path saveInvoiceXML(FatturaElettronicaType fattura, Path savePath, OutputType outType) throws Exception {
		
		if (generator == null) {
			synchronized (this) {
				generator = new XmlParser();
			}
		}
		// Hands outType through unchanged to the parser.
		return generator.toXml(fattura, savePath, outType);
	}
	

	@Override
	public Path saveInvoiceXML(FatturaElettronicaSemplType fattura, Path savePath, boolean readableFn) throws Exception {
		
		if (generator == null) {
			synchronized (this) {
				generator = new XmlParser();
			}
		}
		return generator.toXml(fattura, savePath, readableFn);
	}

	@Override
	public void setPrinted(byte status, ElectronicInvoicePasv... invoice) {

		EntityManager em = null;
		try {
			em = getEM();
			// All invoices are updated in one transaction. Each one is merged and then refreshed,
			// so the comparison uses the stored printed value rather than the caller's copy. The
			// value is only raised: a stored 2 with status 1 stays 2.
			em.getTransaction().begin();
			for (ElectronicInvoicePasv eip : invoice) {
				eip = em.merge(eip);
				em.refresh(eip);
				if (eip.getPrinted() < status) {
					eip.setPrinted(status);
				}
			}
			em.getTransaction().commit();
		} finally {
			// Reached with an active transaction only when commit did not run, so an exception
			// rolls back every change in the batch.
			if (em != null && em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			if (em != null) {
				em.close();
			}
		}
	}

	@Override
	public Object updateObject(Object o) {
		
		EntityManager em = null;
		try {
			em = getEM();
			em.getTransaction().begin();
			// An object loaded by another manager is not contained here, so merge copies its
			// state. The managed copy is what gets returned, and it is detached once the manager
			// closes.
			if (!em.contains(o)) {
				o = em.merge(o);
			}
			em.getTransaction().commit();
			
			return o;
		} finally {
			if (em != null && em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			if (em != null) {
				em.close();
			}
		}
	}

	@Override
	public Object refreshObject(Object o) {
		EntityManager em = null;
		try {
			em = getEM();
			
			// Refresh overwrites the object's fields with database values. When the argument was
			// not managed, the merged copy is returned instead of the argument.
			if (!em.contains(o)) {
				o = em.merge(o);
			}
			em.refresh(o);
			
			return o;
		} finally {
			if (em != null) {
				em.close();
			}
		}
	}

	@Override
	public String getSchemaName() {

		// Asks dbService directly, with no EntityManager involved.
		return dbService.getConnectionSchema(IDBManager.DBType.DB2);
	}

	@Override
	public boolean validateInvoice(FatturaElettronicaSemplType fatturaSempl) throws IOException, SAXException, URISyntaxException {
		if (generator == null) {
			
			synchronized (this) {
				try {
					// Parser construction errors are wrapped in RuntimeException here, because
					// this method declares only IOException, SAXException and URISyntaxException.
					generator = new XmlParser();
				} catch (ParserConfigurationException | JAXBException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return generator.validateInvoice(fatturaSempl);
	}

	@Override
	public boolean validateInvoice(FatturaElettronicaType fattura) throws IOException, SAXException, URISyntaxException {
		if (generator == null) {
			
			synchronized (this) {
				try {
					generator = new XmlParser();
				} catch (ParserConfigurationException | JAXBException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return generator.validateInvoice(fattura);
	}

}
