/*
 * Stand-in: the game center's location report (ReportPlayerGps) request struct:
 * the common fields (tags 0-4) and gpsInfo (tag 5).
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public class ReportGpsRequest extends RequestBase {
    private GpsInfo gpsInfo;

    public void setGpsInfo(GpsInfo gpsInfo) { this.gpsInfo = gpsInfo; }
    public GpsInfo getGpsInfo() { return gpsInfo; }

    @Override
    public void writeTo(JceOutputStream out) {
        super.writeTo(out);
        out.write(gpsInfo, 5);
    }

    @Override
    public void readFrom(JceInputStream in) {
        super.readFrom(in);
        gpsInfo = in.read(new GpsInfo(), 5, false);
    }
}
