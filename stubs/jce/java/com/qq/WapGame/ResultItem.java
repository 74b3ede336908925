/*
 * Stand-in: the game center's per-item result struct, listed in the updateData reply:
 * kind (tag 0), value (1, the item's result, 0 for done) and timestamp (2).
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class ResultItem extends JceStruct {
    private short kind;
    private short value;
    private String timestamp;

    public ResultItem() {
    }

    public ResultItem(short kind, short value, String timestamp) {
        this.kind = kind;
        this.value = value;
        this.timestamp = timestamp;
    }

    public short getKind() { return kind; }
    public short getValue() { return value; }
    public String getTimestamp() { return timestamp; }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(kind, 0);
        out.write(value, 1);
        out.write(timestamp, 2);
    }

    @Override
    public void readFrom(JceInputStream in) {
        kind = in.read(kind, 0, false);
        value = in.read(value, 1, false);
        timestamp = in.readString(2, false);
    }
}
