/*
 * Stand-in: the game center's score struct, listed in the updateData request.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class ScoreItem extends JceStruct {
    private short kind;
    private int value;
    private int timestamp;

    public ScoreItem() {
    }

    public ScoreItem(short kind, int value, int timestamp) {
        this.kind = kind;
        this.value = value;
        this.timestamp = timestamp;
    }

    public short getKind() { return kind; }
    public int getValue() { return value; }
    public int getTimestamp() { return timestamp; }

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
        timestamp = in.read(timestamp, 2, false);
    }
}
