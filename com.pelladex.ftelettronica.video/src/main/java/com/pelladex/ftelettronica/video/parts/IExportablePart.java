/*
 * Contract for a part that returns its shown data as rows of string cells.
 */
package com.pelladex.ftelettronica.video.parts;

public interface IExportablePart {
	String[][] getContent();
}
