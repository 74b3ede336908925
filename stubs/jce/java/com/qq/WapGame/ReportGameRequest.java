/*
 * Stand-in: the game center's game usage report (reportPlayerGame) request struct:
 * the common fields (tags 0-4) and macAddress (tag 5).
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public class ReportGameRequest extends RequestBase {
    private String macAddress;

    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public String getMacAddress() { return macAddress; }

    @Override
    public void writeTo(JceOutputStream out) {
        super.writeTo(out);
        out.write(macAddress, 5);
    }

    @Override
    public void readFrom(JceInputStream in) {
        super.readFrom(in);
        macAddress = in.readString(5, false);
    }
}
