/*
 * Defines the facade clients use to read the shared preferences, trigger an immediate send round
 * and register for log events.
 */
package com.pelladex.ftelettronica.data;

import com.pelladex.ftelettronica.data.pub.ILogListener;
import com.pelladex.ftelettronica.data.pub.InvoiceMgrPreferences;

public interface IInvoiceMgr {
	public InvoiceMgrPreferences getPreferences();
	public void forceSend(boolean onlyOld);
	public void addLogListener(ILogListener logListener);
	public void removeLogListener(ILogListener logListener);
}
