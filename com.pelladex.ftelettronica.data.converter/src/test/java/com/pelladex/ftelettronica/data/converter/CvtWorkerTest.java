/*
 * Tests the converter worker, obtained as a service, in both directions. Prepared invoices become
 * a zip of signed files, and files received back are decoded into receipts and invoices. The
 * worker, the preferences and the log collector are shared by all tests. settings rewrites the
 * signing and mail preferences before each preparing test. clean empties the log and removes
 * leftover zips. Every file a test creates is listed in tmpFiles and deleted after it. Signing
 * uses either a PKCS#12 file generated once per run or a SoftHSM2 token located with
 * softhsm2-util.
 */
package com.pelladex.ftelettronica.data.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.ftelettronica.data.InvoiceSendData;
import com.pelladex.ftelettronica.data.converter.utils.SignHelper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaRcvWrapper;
import com.pelladex.ftelettronica.data.pub.FatturaElettronicaSndWrapper;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences.SignatureType;
import com.pelladex.ftelettronica.data.workers.ACvtWorker;
import com.pelladex.ftelettronica.data.workers.AExtensionsWorker;
import com.pelladex.ftelettronica.model.EInvoiceStatus;
import com.pelladex.ftelettronica.model.ElectronicInvoiceAct;
import com.pelladex.ftelettronica.model.FatturaElettronicaType;
import com.pelladex.testsupport.LogCollector;
import com.pelladex.testsupport.PassThroughExtension;
import com.pelladex.testsupport.Services;

import jakarta.xml.bind.JAXBContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * CvtWorker as a DS service: SdI names, signature (a PKCS#12 file made here, the SoftHSM2 token of
 * .ci/softhsm-token.sh), zip, and the decoding of what SdI sends back.
 */
class CvtWorkerTest {
	/**
	 * PKCS#11 library used by the smart-card tests. The token must exist on the machine that runs
	 * them.
	 */
	static final String SOFTHSM = "/usr/lib/softhsm/libsofthsm2.so";
	static final String PASSWORD = "segreta";
	/**
	 * Folder where the prepared zips are expected.
	 */
	static final Path TMP = Paths.get(System.getProperty("java.io.tmpdir"));
	static ACvtWorker worker;
	static final InvoiceMgrPreferences prefs = new InvoiceMgrPreferences();
	/**
	 * Collects the worker's log messages so that failing assertions can print them.
	 */
	static final LogCollector logSupplier = new LogCollector(false);
	static final List<String> log = logSupplier.messages();
	static final List<Path> tmpFiles = new ArrayList<>();
	static Path pkcs12;
	static JAXBContext jc;

	/** VoidExtension with SMTP enabled: every invoice goes by mail, none to the folder */
	static final AExtensionsWorker.IExtension mailOnly = new PassThroughExtension(false, true, logSupplier);

	@BeforeAll
	static void service() throws Exception {
		worker = Services.service(ACvtWorker.class);
		// With mailOnly, prepared zips go to filesMail and filesFs stays empty.
		worker.init(prefs, logSupplier, mailOnly);
		jc = JAXBContext.newInstance(FatturaElettronicaType.class);
		pkcs12 = pkcs12();
	}

	@BeforeEach
	void clean() throws Exception {
		// The collector is static, so the previous test's messages are removed first.
		log.clear();
		// a zip left by a broken run would take the name of the first one
		for (int i = 1; i <= 3; i++)
			Files.deleteIfExists(TMP.resolve("IT01234567890_0000" + i + ".zip"));
	}

	@AfterEach
	void removeTmpFiles() throws Exception {
		for (Path p : tmpFiles)
			Files.deleteIfExists(p);
		tmpFiles.clear();
	}

	static File testdata(String name) {
		return new File(System.getProperty("testdata"), name);
	}

	/** the settings of the preferences dialog, sentPrg 0; what prepare saves must not be null */
	static void settings(SignatureType signType, String signFile, String signPassword, String signSerial) {
		prefs.getSentPrg(); // loads the preferences, so the values below are not read over
		// Starting from 0, the first progressive used is 1. The tests therefore expect the zip as
		// 00001 and the invoices as 00002 and 00003.
		prefs.setSentPrg(0);
		prefs.setSignEnabled(true);
		prefs.setSignType(signType);
		prefs.setSignFile(signFile);
		prefs.setSignPassword(signPassword);
		prefs.setSignSerial(signSerial);
		prefs.setSmtpFromMail("");
		prefs.setSmtpToMail("");
		prefs.setImapUser("");
		prefs.setSmtpLogFromMail("");
		prefs.setSmtpLogToMail("");
		prefs.setSmtpLogToOpMail("");
	}

	/** a PKCS#12 file with an RSA key and its self-signed non-repudiation certificate */
	static Path pkcs12() throws Exception {
		// A fresh 2048-bit RSA key for each run. Only a temporary file, deleted on exit, holds it.
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		X500Name name = new X500Name("CN=Firma PKCS12");
		// Self-signed, with issuer and subject the same name and serial 1. It is valid from one
		// day before now to one day after, since 86400000 ms is one day.
		X509CertificateHolder holder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(System.currentTimeMillis() - 86400000L),
				new Date(System.currentTimeMillis() + 86400000L), name, kp.getPublic())
				.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.nonRepudiation | KeyUsage.digitalSignature))
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate()));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		// The key entry uses the same password as the store. It is also what settings passes as
		// signPassword.
		ks.setKeyEntry("firma", kp.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { new JcaX509CertificateConverter().getCertificate(holder) });
		Path file = Files.createTempFile("firma", ".p12");
		try (OutputStream out = Files.newOutputStream(file)) {
			ks.store(out, PASSWORD.toCharArray());
		}
		file.toFile().deleteOnExit();
		return file;
	}

	/** serial number of the "pelladex" token, as softhsm2-util shows it */
	static String softHsmSerial() throws Exception {
		Process p = new ProcessBuilder("softhsm2-util", "--show-slots").start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Captures the serial that precedes the token's Label line within the same slot. The lazy
		// group skips only lines that do not start a new "Slot n" block, so a serial from another
		// slot cannot be paired with this label.
		Matcher m = Pattern.compile("Serial number:\\s+(\\S+)\\n(?:(?!Slot \\d).*\\n)*?\\s+Label:\\s+pelladex").matcher(out);
		// The whole command output becomes the failure message, showing which slots were found.
		assertTrue(m.find(), out);
		return m.group(1);
	}

	/** copies of invoice IT01234567890_00001.xml, each with its own act */
	static Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices(int count) throws Exception {
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = new HashMap<>();
		// Ids start at 1, so each act has its own id. Each wrapper holds its own unmarshalled copy
		// of the same sample file.
		for (int i = 1; i <= count; i++) {
			ElectronicInvoiceAct act = new ElectronicInvoiceAct();
			act.setId(i);
			invoices.put(act, new FatturaElettronicaSndWrapper(
					(FatturaElettronicaType) jc.createUnmarshaller().unmarshal(testdata("IT01234567890_00001.xml"))));
		}
		return invoices;
	}

	static Map<String, byte[]> zipEntries(Path zip) throws Exception {
		// A TreeMap keeps the entries sorted by name.
		Map<String, byte[]> entries = new TreeMap<>();
		try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(zip))) {
			for (ZipEntry e; (e = zis.getNextEntry()) != null;)
				entries.put(e.getName(), zis.readAllBytes());
		}
		return entries;
	}

	/** checks the CAdES signature of a .p7m made by the given certificate and returns the signed invoice */
	static FatturaElettronicaType verified(byte[] p7m, String signerCN) throws Exception {
		CMSSignedData signed = new CMSSignedData(p7m);
		// Only the first signer, and the certificate matching its identifier, are checked.
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		@SuppressWarnings("unchecked")
		X509CertificateHolder cert = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
		assertTrue(cert.getSubject().toString().contains("CN=" + signerCN), cert.getSubject().toString());
		// Checks the signature over the signed attributes with the certificate's public key.
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
		// CAdES BASELINE_B, not a bare CMS signature
		assertNotNull(signer.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_signingCertificateV2));
		// The signature is attached, so the invoice XML is inside the p7m and can be unmarshalled
		// to check its content.
		byte[] xml = (byte[]) signed.getSignedContent().getContent();
		return (FatturaElettronicaType) jc.createUnmarshaller().unmarshal(new ByteArrayInputStream(xml));
	}

	static InvoiceSendData prepare(Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices) {
		InvoiceSendData data = worker.prepare(invoices);
		// prepare returns null when it stops, and then there are no files to clean up.
		if (data != null)
			tmpFiles.addAll(data.filesMail());
		return data;
	}

	@Test
	void preparesNamesSignsWithPkcs12AndZips() throws Exception {
		settings(SignatureType.PKCS12, pkcs12.toString(), PASSWORD, "");
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = invoices(2);

		InvoiceSendData data = prepare(invoices);

		assertNotNull(data, log.toString());
		assertTrue(data.filesFs().isEmpty());
		// Two invoices give one zip, named with the first progressive.
		assertEquals(List.of(TMP.resolve("IT01234567890_00001.zip")), data.filesMail());
		Map<String, byte[]> entries = zipEntries(data.filesMail().get(0));
		// The invoices take the next progressives, 2 and 3, and each is signed as .xml.p7m.
		assertEquals(Set.of("IT01234567890_00002.xml.p7m", "IT01234567890_00003.xml.p7m"), entries.keySet());
		assertEquals(entries.keySet(), invoices.values().stream().map(FatturaElettronicaSndWrapper::getFileName).collect(Collectors.toSet()));
		// Each wrapper records the name of the zip that carries it.
		assertTrue(invoices.values().stream().allMatch(w -> "IT01234567890_00001.zip".equals(w.getEnvFileName())));
		// Three progressives are used: one for the zip and one per invoice.
		assertEquals(3, prefs.getSentPrg()); // saved: read back from the preference store
		// Every entry must verify against the generated certificate and contain the sample
		// invoice's number.
		for (byte[] p7m : entries.values())
			assertEquals("2026/123", verified(p7m, "Firma PKCS12").getFatturaElettronicaBody().get(0).getDatiGenerali()
					.getDatiGeneraliDocumento().getNumero());
	}

	@Test
	void signsWithTheSmartCardChosenBySerial() throws Exception {
		// The token's PIN goes in the password field. The serial is read from the running
		// SoftHSM2.
		settings(SignatureType.PKCS11, SOFTHSM, "12345678", softHsmSerial());

		InvoiceSendData data = prepare(invoices(1));

		assertNotNull(data, log.toString());
		// With one invoice, the zip is 00001 and the invoice is 00002.
		byte[] p7m = zipEntries(data.filesMail().get(0)).get("IT01234567890_00002.xml.p7m");
		assertEquals("2026/123", verified(p7m, "Firma di prova").getFatturaElettronicaBody().get(0).getDatiGenerali()
				.getDatiGeneraliDocumento().getNumero());
	}

	@Test
	void unknownCardSerialStopsThePreparation() throws Exception {
		// A serial that no slot has.
		settings(SignatureType.PKCS11, SOFTHSM, "12345678", "no-such-card");
		Map<ElectronicInvoiceAct, FatturaElettronicaSndWrapper> invoices = invoices(1);

		assertNull(prepare(invoices));

		// When preparation stops, the invoices map is emptied.
		assertTrue(invoices.isEmpty());
		assertTrue(log.stream().anyMatch(m -> m.contains("Non è stata trovata la carta con seriale no-such-card")), log.toString());
		// No zip is left behind.
		assertFalse(Files.exists(TMP.resolve("IT01234567890_00001.zip")));
	}

	static FatturaElettronicaRcvWrapper received(String rcvId, String name, byte[] content) throws Exception {
		// Each received file is written to a temp file that the wrapper points at, and that file
		// is deleted after the test.
		Path file = Files.createTempFile("ftelettronicacrt", ".xml");
		tmpFiles.add(file);
		Files.write(file, content);
		return new FatturaElettronicaRcvWrapper(rcvId, name, file, LocalDateTime.now());
	}

	@Test
	void decodesReceiptsAndIgnoresOtherFiles() throws Exception {
		FatturaElettronicaRcvWrapper ns = received("m1", "IT01234567890_00001_NS_001.xml", Files.readAllBytes(testdata("IT01234567890_00001_NS_001.xml").toPath()));
		FatturaElettronicaRcvWrapper rc = received("m1", "IT01234567890_00002_RC_001.xml", Files.readAllBytes(testdata("IT01234567890_00002_RC_001.xml").toPath()));
		// A file that is neither a receipt nor an invoice.
		FatturaElettronicaRcvWrapper pec = received("m1", "daticert.xml", "<postacert/>".getBytes(StandardCharsets.UTF_8));
		List<FatturaElettronicaRcvWrapper> files = new ArrayList<>(List.of(ns, rc, pec));

		assertTrue(worker.decode(files), log.toString());

		// decode keeps the two receipts in their order. It removes the other file from the list
		// and deletes it from disk.
		assertEquals(List.of(ns, rc), files);
		assertFalse(Files.exists(pec.getFile()));
		ElectronicInvoiceAct rejected = new ElectronicInvoiceAct();
		// The rejection receipt sets status D and keeps the error code in the message. The
		// delivery receipt sets E and the SdI progressive.
		ns.updateElectronicInvoice(rejected, logSupplier);
		assertEquals(EInvoiceStatus.D, rejected.getStatus());
		assertTrue(rejected.getErrMsg().contains("00305"), rejected.getErrMsg());
		ElectronicInvoiceAct delivered = new ElectronicInvoiceAct();
		rc.updateElectronicInvoice(delivered, logSupplier);
		assertEquals(EInvoiceStatus.E, delivered.getStatus());
		assertEquals("4321002", delivered.getSdiPrg());
	}

	@Test
	void decodesSignedReceivedInvoiceFromZip() throws Exception {
		Path xml = Files.createTempFile("IT09876543210_A0001", ".xml");
		tmpFiles.add(xml);
		Files.copy(testdata("IT09876543210_A0001.xml").toPath(), xml, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Signs the sample received invoice with the same PKCS#12 key, producing a .p7m file.
		SignHelper signer = new SignHelper(SignatureType.PKCS12, pkcs12.toString(), PASSWORD, "");
		Path p7m = signer.sign(xml);
		signer.close();
		tmpFiles.add(p7m);
		// The metadata must name the signed file, so its NomeFile gets the .p7m extension.
		String metadata = Files.readString(testdata("IT09876543210_A0001_MT_001.xml").toPath())
				.replace("<NomeFile>IT09876543210_A0001.xml<", "<NomeFile>IT09876543210_A0001.xml.p7m<");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(zip)) {
			zos.putNextEntry(new ZipEntry("IT09876543210_A0001.xml.p7m"));
			zos.write(Files.readAllBytes(p7m));
			zos.putNextEntry(new ZipEntry("IT09876543210_A0001_MT_001.xml"));
			zos.write(metadata.getBytes(StandardCharsets.UTF_8));
		}
		// the entries as the receiving workers hand them over: one id for everything in the zip
		List<FatturaElettronicaRcvWrapper> files = new ArrayList<>();
		try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
			for (ZipEntry e; (e = zis.getNextEntry()) != null;)
				files.add(received("m2IT09876543210_A0001.zip", e.getName(), zis.readAllBytes()));
		}
		// Kept so the test can check that decode deletes the signed entry after extracting the
		// invoice.
		Path signedEntry = files.get(0).getFile();

		assertTrue(worker.decode(files), log.toString());

		// The metadata and the invoice merge into a single wrapper marked as an attached invoice.
		// Its parsed invoice has two bodies.
		assertEquals(1, files.size());
		assertTrue(files.get(0).isAttachedInvoice());
		FatturaElettronicaType invoice = files.get(0).getFatturaElettronica();
		assertNotNull(invoice, log.toString());
		assertEquals(2, invoice.getFatturaElettronicaBody().size());
		assertFalse(Files.exists(signedEntry));
	}

	@Test
	void decodesUnsignedFsm10Invoice() throws Exception {
		// The metadata is rewritten for the unsigned simplified sample: the file name and the
		// FPR12 format become those of an FSM10 invoice.
		String metadata = Files.readString(testdata("IT09876543210_A0001_MT_001.xml").toPath())
				.replace("IT09876543210_A0001.xml", "IT01234567890_SM001.xml").replace("FPR12", "FSM10");
		FatturaElettronicaRcvWrapper mt = received("m3", "IT01234567890_SM001_MT_001.xml", metadata.getBytes(StandardCharsets.UTF_8));
		FatturaElettronicaRcvWrapper invoice = received("m3", "IT01234567890_SM001.xml", Files.readAllBytes(testdata("IT01234567890_SM001.xml").toPath()));
		List<FatturaElettronicaRcvWrapper> files = new ArrayList<>(List.of(mt, invoice));

		assertTrue(worker.decode(files), log.toString());

		// Only the metadata wrapper stays, and it carries the simplified invoice in place of an
		// ordinary one.
		assertEquals(List.of(mt), files);
		assertTrue(mt.isSimpleFormat());
		assertNotNull(mt.getFatturaElettronicaSempl(), log.toString());
		assertEquals("SM001", mt.getFatturaElettronicaSempl().getFatturaElettronicaHeader().getDatiTrasmissione().getProgressivoInvio());
	}
}
