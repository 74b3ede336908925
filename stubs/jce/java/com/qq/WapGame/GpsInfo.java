/*
 * Stand-in: the game center's location struct, nested in the updateData and ReportPlayerGps
 * requests.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class GpsInfo extends JceStruct {
    private String longitude;
    private String latitude;
    private short mobileCountryCode;
    private short mobileNetworkCode;
    private short locationAreaCode;
    private short cellId;
    private String ipAddress;
    private String macAddress;

    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setMobileCountryCode(short mobileCountryCode) { this.mobileCountryCode = mobileCountryCode; }
    public void setMobileNetworkCode(short mobileNetworkCode) { this.mobileNetworkCode = mobileNetworkCode; }
    public void setLocationAreaCode(short locationAreaCode) { this.locationAreaCode = locationAreaCode; }
    public void setCellId(short cellId) { this.cellId = cellId; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(longitude, 0);
        out.write(latitude, 1);
        out.write(mobileCountryCode, 2);
        out.write(mobileNetworkCode, 3);
        out.write(locationAreaCode, 4);
        out.write(cellId, 5);
        out.write(ipAddress, 6);
        out.write(macAddress, 7);
    }

    @Override
    public void readFrom(JceInputStream in) {
        longitude = in.readString(0, false);
        latitude = in.readString(1, false);
        mobileCountryCode = in.read(mobileCountryCode, 2, false);
        mobileNetworkCode = in.read(mobileNetworkCode, 3, false);
        locationAreaCode = in.read(locationAreaCode, 4, false);
        cellId = in.read(cellId, 5, false);
        ipAddress = in.readString(6, false);
        macAddress = in.readString(7, false);
    }
}
