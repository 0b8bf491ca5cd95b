// Stand-in for DSS 5.3 (not on Maven Central), see stubs/dss/pom.xml: eu.europa.esig.dss.utils.Utils, the three helpers SignHelper calls.
package eu.europa.esig.dss.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public final class Utils {

	private Utils() {
	}

	public static byte[] toByteArray(InputStream is) throws IOException {
		return is.readAllBytes();
	}

	public static boolean isArrayNotEmpty(Object[] array) {
		return array != null && array.length > 0;
	}

	public static boolean isCollectionEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
