/*
 * Stand-in: the game center's deleted id struct, listed in the updateData request.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class IdItem extends JceStruct {
    private short id;
    private int timestamp;

    public IdItem() {
    }

    public IdItem(short id, int timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    public short getId() { return id; }
    public int getTimestamp() { return timestamp; }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(id, 0);
        out.write(timestamp, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        id = in.read(id, 0, false);
        timestamp = in.read(timestamp, 1, false);
    }
}
