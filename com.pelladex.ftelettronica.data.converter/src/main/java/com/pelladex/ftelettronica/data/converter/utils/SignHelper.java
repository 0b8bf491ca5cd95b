/*
 * Signs a file with a CAdES baseline-B enveloping signature and saves the result beside it with a
 * ".p7m" suffix. The constructor builds the signature service, opens one signing token and picks
 * one key. Each later sign call reuses that service, token and key. A sign call reads the file
 * into memory, builds parameters from the key's certificate and chain, asks the service for the
 * bytes to sign, signs them on the token with SHA-256, then has the service assemble the signed
 * document. The caller must call close to release the token.
 */
package com.pelladex.ftelettronica.data.converter.utils;

import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;
import com.pelladex.ftelettronica.utils.CardInfo;
import com.pelladex.ftelettronica.utils.PKCS11Exception;
import com.pelladex.ftelettronica.utils.PKCS11Utils;

import eu.europa.esig.dss.BLevelParameters;
import eu.europa.esig.dss.DSSDocument;
import eu.europa.esig.dss.DSSException;
import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.FileDocument;
import eu.europa.esig.dss.RemoteCertificate;
import eu.europa.esig.dss.RemoteDocument;
import eu.europa.esig.dss.RemoteSignatureParameters;
import eu.europa.esig.dss.SignatureLevel;
import eu.europa.esig.dss.SignaturePackaging;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.asic.signature.ASiCWithCAdESService;
import eu.europa.esig.dss.asic.signature.ASiCWithXAdESService;
import eu.europa.esig.dss.cades.signature.CAdESService;
import eu.europa.esig.dss.client.crl.OnlineCRLSource;
import eu.europa.esig.dss.client.http.commons.CommonsDataLoader;
import eu.europa.esig.dss.client.http.commons.OCSPDataLoader;
import eu.europa.esig.dss.client.ocsp.OnlineOCSPSource;
import eu.europa.esig.dss.client.tsp.OnlineTSPSource;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.signature.RemoteDocumentSignatureService;
import eu.europa.esig.dss.signature.RemoteDocumentSignatureServiceImpl;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.MSCAPISignatureToken;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.Pkcs12SignatureToken;
import eu.europa.esig.dss.token.SignatureTokenConnection;
import eu.europa.esig.dss.tsl.KeyUsageBit;
import eu.europa.esig.dss.utils.Utils;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.x509.CertificateToken;
import eu.europa.esig.dss.xades.signature.XAdESService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignHelper {
    /**
     * Built by initService, which registers CAdES, XAdES, PAdES and ASiC services; the parameters
     * from buildParameters only ever request CAdES.
     */
    private RemoteDocumentSignatureService<RemoteDocument, RemoteSignatureParameters> service;
    /**
     * Key chosen once at construction; every sign call signs with it.
     */
    private DSSPrivateKeyEntry signer;
    /**
     * Connection opened in init and held until close.
     */
    private SignatureTokenConnection token;

    /**
     * Throws if the token cannot be opened, the requested card serial is not found, or the token
     * holds no key; in the last case init has already closed the token.
     */
    public SignHelper(InvoiceMgrPreferences.SignatureType signType, String signFile, String signPassword, String signSerial) throws IOException, PKCS11Exception {
        init(signType, signFile, signPassword, signSerial);
    }


    /**
     * The whole file is loaded into memory. For example, "invoice.xml" produces "invoice.xml.p7m"
     * in the same directory, and that path is returned.
     */
    public Path sign(Path path) throws DSSException, IOException {
        InputStream ins = null;
        FileDocument fileToSign = new FileDocument(path.toFile());
        final RemoteDocument toSignDocument = new RemoteDocument(Utils.toByteArray(ins = fileToSign.openStream()), fileToSign.getMimeType(), fileToSign.getName());
        ins.close();
        // Parameters are rebuilt on each call, so the signing date is the time of this call.
        final RemoteSignatureParameters parameters = buildParameters(signer);
        // The same parameters object must go to both getDataToSign and signDocument, because the
        // signed attributes (date, certificate) are computed from it; mismatched parameters would
        // produce a signature that does not cover what the document claims.
        ToBeSigned toBeSigned = getDataToSign(toSignDocument, parameters);
        final SignatureValue signatureValue = signDigest(token, signer, toBeSigned);
        DSSDocument signDocument = signDocument(toSignDocument, parameters, signatureValue);
        Path signedFile = null;
        signDocument.save((signedFile = path.resolveSibling(path.getFileName() + ".p7m")).toString());
        return signedFile;

    }

    /**
     * Wraps any failure in an unchecked exception, so callers see checked and runtime failures the
     * same way.
     */
    private ToBeSigned getDataToSign(final RemoteDocument toSignDocument, final RemoteSignatureParameters parameters) {
        try {
            return service.getDataToSign(toSignDocument, parameters);
        } catch (Exception e) {
            throw new RuntimeException("Impossibile computare i dati da firmare", e);
        }
    }

    private SignatureValue signDigest(final SignatureTokenConnection token, final DSSPrivateKeyEntry signer, ToBeSigned toBeSigned) {
        try {
            // SHA-256 here must agree with the digest algorithm set in buildParameters.
            return token.sign(toBeSigned, DigestAlgorithm.SHA256, signer);
        } catch (Exception e) {
            throw new RuntimeException("Impossibile ottenere il digest", e);
        }
    }

    private DSSDocument signDocument(final RemoteDocument toSignDocument, final RemoteSignatureParameters parameters, final SignatureValue signatureValue) {
        try {
            return service.signDocument(toSignDocument, parameters, signatureValue);
        } catch (Exception e) {
            throw new RuntimeException("Impossibile firmare il documento", e);
        }
    }

    /**
     * Enveloping packaging embeds the signed content inside the signature, which is what the .p7m
     * output holds.
     */
    private RemoteSignatureParameters buildParameters(final DSSPrivateKeyEntry signer) {
        final RemoteSignatureParameters parameters = new RemoteSignatureParameters();
        // A null container type keeps the signature out of any ASiC container.
        parameters.setAsicContainerType(null);
        parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
        parameters.setSignatureLevel(SignatureLevel.CAdES_BASELINE_B);
        parameters.setSignaturePackaging(SignaturePackaging.ENVELOPING);

        BLevelParameters bLevelParams = new BLevelParameters();
        bLevelParams.setSigningDate(new Date());
        parameters.setBLevelParams(bLevelParams);

        // The signing certificate is passed as its encoded bytes.
        parameters.setSigningCertificate(new RemoteCertificate(signer.getCertificate().getEncoded()));
        parameters.setEncryptionAlgorithm(signer.getEncryptionAlgorithm());

        // The chain is optional; when it is null or empty, only the signing certificate is set.
        CertificateToken[] certificateChain = signer.getCertificateChain();
        if (Utils.isArrayNotEmpty(certificateChain)) {
            List<RemoteCertificate> certificateChainList = new ArrayList<>();
            for (final CertificateToken certificateToken : certificateChain) {
                certificateChainList.add(new RemoteCertificate(certificateToken.getEncoded()));
            }
            parameters.setCertificateChain(certificateChainList);
        }
        return parameters;
    }


    /**
     * Order matters: if key selection throws, the token is closed before the exception is
     * rethrown, because the constructor then fails and the caller has no object on which to call
     * close.
     */
    private void init(InvoiceMgrPreferences.SignatureType keyType, String file, String pass, String serial) throws IOException, PKCS11Exception {
        service = initService();
        token = getToken(keyType, file, pass, serial);
        try {
            signer = getSigner(token.getKeys());
        } catch (RuntimeException e) {
            token.close();
            throw e;
        }
    }

    /**
     * For PKCS#11, file names the library; for PKCS#12, it names the keystore. Password must not
     * be null for either, or toCharArray fails. MSCAPI ignores file, password and serial.
     */
    private SignatureTokenConnection getToken(InvoiceMgrPreferences.SignatureType type, String file, String password, String serial) throws IOException, PKCS11Exception {
        switch (type) {
            case PKCS11:
                // a card serial selects the matching slot on the PKCS#11 library
                if (serial != null && !serial.isEmpty()) {
                    PKCS11Utils utils = new PKCS11Utils(file);
                    CardInfo ci = utils.getCardBySerial(serial);
                    if (ci == null) {
                        throw new RuntimeException(MessageFormat.format("Non è stata trovata la carta con seriale {0}, impossibile procedere alla firma", serial));
                    }
                    // The card's id is narrowed to int and passed as the slot to open.
                    return new Pkcs11SignatureToken(file, new KeyStore.PasswordProtection(password.toCharArray()), (int) ci.getId());
                } else {
                    return new Pkcs11SignatureToken(file, new KeyStore.PasswordProtection(password.toCharArray()));
                }
            case PKCS12:
                return new Pkcs12SignatureToken(file, new KeyStore.PasswordProtection(password.toCharArray()));
            case MSCAPI:
                return new MSCAPISignatureToken();
        }
        // Reached only for a signature type that none of the three cases handle.
        throw new IllegalArgumentException("Tipo di token per la firma illegale");
    }


    // prefers a key whose certificate allows non-repudiation, otherwise the first one
    private DSSPrivateKeyEntry getSigner(final List<DSSPrivateKeyEntry> keys) {
        // A null or empty list is rejected.
        if (Utils.isCollectionEmpty(keys)) {
            throw new RuntimeException("Nessun certificato trovato nella smartcard", null);
        }

        // For example, with keys [A (digital signature only), B (non-repudiation)], B is returned;
        // if neither had non-repudiation, A would be returned.
        for (DSSPrivateKeyEntry key : keys) {
            CertificateToken certificate = key.getCertificate();
            if (certificate.checkKeyUsage(KeyUsageBit.nonRepudiation)) {
                return key;
            }
        }
        return keys.get(0);
    }

    /**
     * CRL and timestamp requests go through a shared CommonsDataLoader, and OCSP requests go
     * through its own OCSPDataLoader; one certificate verifier is shared by every format service.
     */
    private RemoteDocumentSignatureService<RemoteDocument, RemoteSignatureParameters> initService() {
        final RemoteDocumentSignatureServiceImpl impl = new RemoteDocumentSignatureServiceImpl();

        final CommonsDataLoader dataLoader = new CommonsDataLoader();
        final OCSPDataLoader ocspDataLoader = new OCSPDataLoader();

        OnlineCRLSource crlSource = new OnlineCRLSource();
        crlSource.setDataLoader(dataLoader);
        OnlineOCSPSource ocspSource = new OnlineOCSPSource();
        ocspSource.setDataLoader(ocspDataLoader);
        OnlineTSPSource tspSource = new OnlineTSPSource("http://tsa.belgium.be/connect");
        tspSource.setDataLoader(dataLoader);

        CommonCertificateVerifier certificateVerifier = new CommonCertificateVerifier();
        certificateVerifier.setOcspSource(ocspSource);
        certificateVerifier.setCrlSource(crlSource);
        certificateVerifier.setDataLoader(dataLoader);

        final CAdESService cadesService = new CAdESService(certificateVerifier);
        cadesService.setTspSource(tspSource);

        final XAdESService xadesService = new XAdESService(certificateVerifier);
        cadesService.setTspSource(tspSource);

        // The PAdES service gets no timestamp source.
        final PAdESService padesService = new PAdESService(certificateVerifier);

        final ASiCWithCAdESService asicWithCadesService = new ASiCWithCAdESService(certificateVerifier);
        asicWithCadesService.setTspSource(tspSource);

        final ASiCWithXAdESService asicWithXadesService = new ASiCWithXAdESService(certificateVerifier);
        asicWithXadesService.setTspSource(tspSource);

        impl.setAsicWithCAdESService(asicWithCadesService);
        impl.setAsicWithXAdESService(asicWithXadesService);
        impl.setCadesService(cadesService);
        impl.setPadesService(padesService);
        impl.setXadesService(xadesService);
        return impl;
    }

    /**
     * Errors from closing are only printed, not rethrown. Call this once after the last sign; sign
     * calls after close would use a closed token.
     */
    public void close() {
        try {
            token.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
