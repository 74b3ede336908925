/*
 * Stand-in: the game center's error report (reportBug) request struct:
 * the common fields (tags 0-4) and errorLog (tag 5).
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public class ReportRequestData extends RequestBase {
    private String errorLog;

    public void setErrorLog(String errorLog) { this.errorLog = errorLog; }
    public String getErrorLog() { return errorLog; }

    @Override
    public void writeTo(JceOutputStream out) {
        super.writeTo(out);
        out.write(errorLog, 5);
    }

    @Override
    public void readFrom(JceInputStream in) {
        super.readFrom(in);
        errorLog = in.readString(5, false);
    }
}
