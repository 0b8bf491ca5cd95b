/*
 * Firing side matching ILogListener's two callbacks, with the same arguments.
 */
package com.pelladex.ftelettronica.data.pub;

public interface ILogSupplier {

    void fireSysLogEvent(String msg, ILogListener.Level level);
    void fireOpLogEvent(String msg, ILogListener.Level level);

}
