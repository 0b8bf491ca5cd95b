/*
 * Adds nothing to ARcvWorker; subclasses implement work, endProcess and end.
 */
package com.pelladex.ftelettronica.data.workers;

public abstract class ARcvMailWorker extends ARcvWorker {
	
}
