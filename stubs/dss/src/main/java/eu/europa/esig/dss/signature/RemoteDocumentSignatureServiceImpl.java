// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.signature.RemoteDocumentSignatureServiceImpl.
// Hands the CAdES signature to CAdESService; the other services are only kept, SignHelper never asks for them.
package eu.europa.esig.dss.signature;

import eu.europa.esig.dss.DSSDocument;
import eu.europa.esig.dss.DSSException;
import eu.europa.esig.dss.RemoteDocument;
import eu.europa.esig.dss.RemoteSignatureParameters;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;
import eu.europa.esig.dss.asic.signature.ASiCWithCAdESService;
import eu.europa.esig.dss.asic.signature.ASiCWithXAdESService;
import eu.europa.esig.dss.cades.signature.CAdESService;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.xades.signature.XAdESService;

public class RemoteDocumentSignatureServiceImpl implements RemoteDocumentSignatureService<RemoteDocument, RemoteSignatureParameters> {
	private ASiCWithCAdESService asicWithCAdESService;
	private ASiCWithXAdESService asicWithXAdESService;
	private CAdESService cadesService;
	private PAdESService padesService;
	private XAdESService xadesService;

	public void setAsicWithCAdESService(ASiCWithCAdESService asicWithCAdESService) {
		this.asicWithCAdESService = asicWithCAdESService;
	}

	public void setAsicWithXAdESService(ASiCWithXAdESService asicWithXAdESService) {
		this.asicWithXAdESService = asicWithXAdESService;
	}

	public void setCadesService(CAdESService cadesService) {
		this.cadesService = cadesService;
	}

	public void setPadesService(PAdESService padesService) {
		this.padesService = padesService;
	}

	public void setXadesService(XAdESService xadesService) {
		this.xadesService = xadesService;
	}

	@Override
	public ToBeSigned getDataToSign(RemoteDocument remoteDocument, RemoteSignatureParameters remoteParameters) {
		return cades(remoteParameters).getDataToSign(remoteDocument, remoteParameters);
	}

	@Override
	public DSSDocument signDocument(RemoteDocument remoteDocument, RemoteSignatureParameters remoteParameters, SignatureValue signatureValue) {
		return cades(remoteParameters).signDocument(remoteDocument, remoteParameters, signatureValue);
	}

	private CAdESService cades(RemoteSignatureParameters parameters) {
		// The signature form of the requested level is never checked, so a XAdES or PAdES request
		// is signed as CAdES. DSS chooses the service by that form.
		if (parameters.getAsicContainerType() != null || cadesService == null)
			throw new DSSException("Only the CAdES signature is available in this stand-in");
		return cadesService;
	}
}
