/*
 * Adds nothing to ASndWorker; subclasses implement send and end, then need init.
 */
package com.pelladex.ftelettronica.data.workers;

public abstract class ASndFsWorker extends ASndWorker {
	
}
