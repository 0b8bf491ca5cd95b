/*
 * Holds an ERP program's name, library and parameter array; the array is kept as given and
 * returned as is, so a call's results written into it reach the caller's own array.
 */
package com.pelladex.common.db;

/**
 * An ERP program: name, library and its in/out parameters
 */
public class ProgramDefinition {
	private final String program;
	private final String library;
	private final Object[] parms;

	public ProgramDefinition(String program, String library, Object[] parms) {
		this.program = program;
		this.library = library;
		this.parms = parms;
	}

	public String getProgram() {
		return program;
	}

	public String getLibrary() {
		return library;
	}

	public Object[] getParms() {
		return parms;
	}
}
