// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.token.SignatureTokenConnection.
package eu.europa.esig.dss.token;

import eu.europa.esig.dss.DigestAlgorithm;
import eu.europa.esig.dss.SignatureValue;
import eu.europa.esig.dss.ToBeSigned;

import java.util.List;

public interface SignatureTokenConnection {

	List<DSSPrivateKeyEntry> getKeys();

	SignatureValue sign(ToBeSigned toBeSigned, DigestAlgorithm digestAlgorithm, DSSPrivateKeyEntry keyEntry);

	void close();
}
