// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.cades.signature.CAdESService.
// Makes the CAdES BASELINE_B enveloping signature (.p7m) with BouncyCastle's CMS: signed attributes
// content type, message digest, signing time and signing certificate v2. The TSP source is only kept,
// BASELINE_B asks for no time-stamp.
package eu.europa.esig.dss.cades.signature;

import eu.europa.esig.dss.DSSDocument;
import eu.europa.esig.dss.DSSException;
import eu.europa.esig.dss.RemoteCertificate;
import eu.europa.esig.dss.RemoteDocument;
import eu.europa.esig.dss.RemoteSignatureParameters;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.client.tsp.OnlineTSPSource;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.UnaryOperator;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.CollectionStore;

public class CAdESService {
	private final CommonCertificateVerifier certificateVerifier;
	private OnlineTSPSource tspSource;

	public CAdESService(CommonCertificateVerifier certificateVerifier) {
		this.certificateVerifier = certificateVerifier;
	}

	public CommonCertificateVerifier getCertificateVerifier() {
		return certificateVerifier;
	}

	public void setTspSource(OnlineTSPSource tspSource) {
		this.tspSource = tspSource;
	}

	public OnlineTSPSource getTspSource() {
		return tspSource;
	}

	/**
	 * @return the DER signed attributes, what the token has to sign
	 */
	public ToBeSigned getDataToSign(RemoteDocument document, RemoteSignatureParameters parameters) {
		byte[][] signedAttributes = new byte[1][];
		generate(document, parameters, attributes -> {
			signedAttributes[0] = attributes;
			return new byte[0];
		});
		return new ToBeSigned(signedAttributes[0]);
	}

	/**
	 * @return the signed data with the document inside, DER encoded; the same parameters (signing date
	 *         included) as in getDataToSign give the same signed attributes
	 */
	public DSSDocument signDocument(RemoteDocument document, RemoteSignatureParameters parameters, SignatureValue signatureValue) {
		byte[] signed = generate(document, parameters, attributes -> signatureValue.getValue());
		// The returned document can only be saved, and saving writes the DER bytes unchanged. DSS
		// instead returns an in-memory document that also has a name and the PKCS#7 mime type.
		return path -> Files.write(Paths.get(path), signed);
	}

	/** the signer gets the encoded signed attributes and answers their signature */
	private byte[] generate(RemoteDocument document, RemoteSignatureParameters parameters, UnaryOperator<byte[]> signer) {
		try {
			X509CertificateHolder signingCertificate = new X509CertificateHolder(parameters.getSigningCertificate().getEncodedCertificate());
			DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
			AlgorithmIdentifier digestId = new DefaultDigestAlgorithmIdentifierFinder().find(parameters.getDigestAlgorithm().getJavaName());
			DigestCalculator certDigest = digests.get(digestId);
			try (OutputStream out = certDigest.getOutputStream()) {
				out.write(signingCertificate.getEncoded());
			}
			IssuerSerial issuerSerial = new IssuerSerial(new GeneralNames(new GeneralName(signingCertificate.getIssuer())), signingCertificate.getSerialNumber());
			ASN1EncodableVector attributes = new ASN1EncodableVector();
			attributes.add(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(parameters.getBLevelParams().getSigningDate()))));
			attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2,
					new DERSet(new SigningCertificateV2(new ESSCertIDv2(digestId, certDigest.getDigest(), issuerSerial)))));

			AlgorithmIdentifier signatureId = new DefaultSignatureAlgorithmIdentifierFinder()
					.find(parameters.getDigestAlgorithm().name() + "with" + parameters.getEncryptionAlgorithm().name());
			ContentSigner contentSigner = new ContentSigner() {
				private final ByteArrayOutputStream toBeSigned = new ByteArrayOutputStream();

				@Override
				public AlgorithmIdentifier getAlgorithmIdentifier() {
					return signatureId;
				}

				@Override
				public OutputStream getOutputStream() {
					return toBeSigned;
				}

				@Override
				public byte[] getSignature() {
					return signer.apply(toBeSigned.toByteArray());
				}
			};

			Set<X509CertificateHolder> certificates = new LinkedHashSet<>();
			certificates.add(signingCertificate);
			for (RemoteCertificate c : parameters.getCertificateChain())
				certificates.add(new X509CertificateHolder(c.getEncodedCertificate()));

			CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
			generator.addSignerInfoGenerator(new SignerInfoGeneratorBuilder(digests)
					.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)))
					.build(contentSigner, signingCertificate));
			generator.addCertificates(new CollectionStore<>(certificates));
			// The content is always encapsulated, and only the B-level attributes are made,
			// whatever packaging and level the parameters ask for. DSS leaves the content out for
			// detached packaging.
			return generator.generate(new CMSProcessableByteArray(document.getBytes()), true).getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new DSSException("Unable to make the CAdES signature", e);
		}
	}
}
