/*
 * Stand-in: the game center's reply to a GetDataRequest: status (tag 0) and the kept local
 * data string, value (1).
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class GetDataResponse extends JceStruct {
    private int status;
    private String value;

    public GetDataResponse() {
    }

    public GetDataResponse(int status, String value) {
        this.status = status;
        this.value = value;
    }

    public int getStatus() { return status; }
    public String getValue() { return value; }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(status, 0);
        out.write(value, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        status = in.read(status, 0, false);
        value = in.readString(1, false);
    }
}
