/*
 * Wraps an invoice model object while it is being sent, together with its file name, an envelope
 * file name, an optional temporary path and a send-error flag with its message. setFileName also
 * writes the name into the wrapped object, so the two stay in step whenever the name is set
 * through the wrapper.
 */
package com.pelladex.ftelettronica.data.pub;

import com.pelladex.ftelettronica.model.FatturaElettronicaType;

import java.nio.file.Path;

public class FatturaElettronicaSndWrapper {

    private final FatturaElettronicaType innerFt;
    private String fileName;
    private String envFileName;
    private boolean sendError;
    private String sendErrorMsg;
    private final Path tmpPath;

    /**
     * Starts with no send error and a null message; tmpPath may be null, as the one-argument
     * constructor passes.
     */
    public FatturaElettronicaSndWrapper(FatturaElettronicaType innerFt,
                                        Path tmpPath) {
        this.innerFt = innerFt;
        this.tmpPath = tmpPath;
        setSendError(false);
        setSendErrorMsg(null);
    }

    public FatturaElettronicaSndWrapper(FatturaElettronicaType innerFt) {
        this(innerFt, null);
    }

    public FatturaElettronicaType getInnerFt() {
        return innerFt;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Setting only the field would leave the wrapped object's SDI identifier stale.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
        innerFt.setIdentFileSDI(fileName);
    }

    public Path getTmpPath() {
        return tmpPath;
    }

    public String getEnvFileName() {
        return envFileName;
    }

    public void setEnvFileName(String envFileName) {
        this.envFileName = envFileName;
    }

    public boolean isSendError() {
        return sendError;
    }

    public void setSendError(boolean sendError) {
        this.sendError = sendError;
    }

    public String getSendErrorMsg() {
        return sendErrorMsg;
    }

    public void setSendErrorMsg(String sendErrorMsg) {
        this.sendErrorMsg = sendErrorMsg;
    }
}
