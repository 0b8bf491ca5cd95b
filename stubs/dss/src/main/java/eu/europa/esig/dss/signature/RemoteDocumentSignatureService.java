// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.signature.RemoteDocumentSignatureService,
// the two steps of a signature whose value a token computes in between.
package eu.europa.esig.dss.signature;

import eu.europa.esig.dss.DSSDocument;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;

/**
 * Real DSS also declares extendDocument here.
 */
public interface RemoteDocumentSignatureService<DOC, SP> {

	ToBeSigned getDataToSign(DOC remoteDocument, SP remoteParameters);

	DSSDocument signDocument(DOC remoteDocument, SP remoteParameters, SignatureValue signatureValue);
}
