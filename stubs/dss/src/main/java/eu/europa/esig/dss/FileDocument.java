// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.FileDocument, a document read from a file.
package eu.europa.esig.dss;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class FileDocument {
	private final File file;

	public FileDocument(File file) {
		this.file = file;
	}

	public InputStream openStream() throws IOException {
		return Files.newInputStream(file.toPath());
	}

	public String getName() {
		return file.getName();
	}

	public MimeType getMimeType() {
		return getName().toLowerCase().endsWith(".xml") ? MimeType.XML : MimeType.BINARY;
	}
}
