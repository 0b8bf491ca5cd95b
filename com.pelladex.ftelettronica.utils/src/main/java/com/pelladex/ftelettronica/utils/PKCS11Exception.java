/*
 * Declares the checked IOException subtype raised when a PKCS#11 token yields no serial, keeping
 * IOException's four standard constructor forms.
 */
package com.pelladex.ftelettronica.utils;

import java.io.IOException;

public class PKCS11Exception extends IOException {
	private static final long serialVersionUID = -617448192938588034L;

	public PKCS11Exception() {
		super();
	}

	public PKCS11Exception(String message) {
		super(message);
	}

	public PKCS11Exception(Throwable cause) {
		super(cause);
	}

	public PKCS11Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
