/*
 * Stand-in: the JCE struct base of the game center SDK's request and reply structs. It extends
 * tars-core's TarsStructBase so that tars-core can write and read nested structs and lists of
 * them; each struct writes and reads its fields through the JCE streams.
 */
package com.qq.taf.jce;

import com.qq.tars.protocol.tars.TarsInputStream;
import com.qq.tars.protocol.tars.TarsOutputStream;
import com.qq.tars.protocol.tars.TarsStructBase;

public abstract class JceStruct extends TarsStructBase {
    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);

    /** Called by tars-core for a nested struct, always on a JceOutputStream. */
    @Override
    public void writeTo(TarsOutputStream out) {
        writeTo((JceOutputStream) out);
    }

    @Override
    public void readFrom(TarsInputStream in) {
        readFrom(new JceInputStream(in));
    }

    @Override
    public byte[] toByteArray() {
        JceOutputStream out = new JceOutputStream();
        writeTo(out);
        return out.toByteArray();
    }
}
