// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.DSSDocument, a signed document that can be saved.
package eu.europa.esig.dss;

import java.io.IOException;

public interface DSSDocument {
	void save(String filePath) throws IOException;
}
