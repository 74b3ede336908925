/*
 * Stand-in: the JCE tagged wire format writer that the game center SDK's structs use. It is
 * tars-core's TarsOutputStream (same wire format), except that a null value is left out, as an
 * absent optional field.
 */
package com.qq.taf.jce;

import com.qq.tars.protocol.tars.TarsOutputStream;

import java.util.Collection;

public class JceOutputStream extends TarsOutputStream {
    @Override
    public void write(String value, int tag) {
        if (value != null) super.write(value, tag);
    }

    @Override
    public void write(byte[] value, int tag) {
        if (value != null) super.write(value, tag);
    }

    @Override
    public <T> void write(Collection<T> value, int tag) {
        if (value != null) super.write(value, tag);
    }
}
