// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.RemoteSignatureParameters, the settings SignHelper gives.
package eu.europa.esig.dss;

import java.util.ArrayList;
import java.util.List;

public class RemoteSignatureParameters {
	private ASiCContainerType asicContainerType;
	private DigestAlgorithm digestAlgorithm;
	private SignatureLevel signatureLevel;
	private SignaturePackaging signaturePackaging;
	private BLevelParameters bLevelParams = new BLevelParameters();
	private RemoteCertificate signingCertificate;
	private EncryptionAlgorithm encryptionAlgorithm;
	private List<RemoteCertificate> certificateChain = new ArrayList<>();

	public ASiCContainerType getAsicContainerType() {
		return asicContainerType;
	}

	public void setAsicContainerType(ASiCContainerType asicContainerType) {
		this.asicContainerType = asicContainerType;
	}

	public DigestAlgorithm getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	public SignatureLevel getSignatureLevel() {
		return signatureLevel;
	}

	public void setSignatureLevel(SignatureLevel signatureLevel) {
		this.signatureLevel = signatureLevel;
	}

	public SignaturePackaging getSignaturePackaging() {
		return signaturePackaging;
	}

	public void setSignaturePackaging(SignaturePackaging signaturePackaging) {
		this.signaturePackaging = signaturePackaging;
	}

	public BLevelParameters getBLevelParams() {
		return bLevelParams;
	}

	public void setBLevelParams(BLevelParameters bLevelParams) {
		this.bLevelParams = bLevelParams;
	}

	public RemoteCertificate getSigningCertificate() {
		return signingCertificate;
	}

	public void setSigningCertificate(RemoteCertificate signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public EncryptionAlgorithm getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(EncryptionAlgorithm encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	public List<RemoteCertificate> getCertificateChain() {
		return certificateChain;
	}

	public void setCertificateChain(List<RemoteCertificate> certificateChain) {
		this.certificateChain = certificateChain;
	}
}
