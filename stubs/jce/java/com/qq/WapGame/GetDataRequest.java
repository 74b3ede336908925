/*
 * Stand-in: the game center's fetch of the kept local data (posted to updateData too):
 * retryCount (tag 1) and errorCount (tag 2) only, which tells it from an upload.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class GetDataRequest extends JceStruct {
    private int retryCount;
    private int errorCount;

    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public void setErrorCount(int errorCount) { this.errorCount = errorCount; }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(retryCount, 1);
        out.write(errorCount, 2);
    }

    @Override
    public void readFrom(JceInputStream in) {
        retryCount = in.read(retryCount, 1, false);
        errorCount = in.read(errorCount, 2, false);
    }
}
