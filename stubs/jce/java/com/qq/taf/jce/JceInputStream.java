/*
 * Stand-in: the JCE tagged wire format reader that the game center SDK's structs use. It hands
 * on to tars-core's TarsInputStream (same wire format), which is final, so it is wrapped.
 */
package com.qq.taf.jce;

import com.qq.tars.protocol.tars.TarsInputStream;

import java.util.ArrayList;
import java.util.Map;

public class JceInputStream {
    private final TarsInputStream in;

    public JceInputStream(byte[] bytes) {
        in = new TarsInputStream(bytes);
        in.setServerEncoding("UTF-8"); // as the writer; the reader's own default is GBK
    }

    JceInputStream(TarsInputStream in) {
        this.in = in;
    }

    public int read(int value, int tag, boolean required) {
        return in.read(value, tag, required);
    }

    public short read(short value, int tag, boolean required) {
        return in.read(value, tag, required);
    }

    public String readString(int tag, boolean required) {
        return in.readString(tag, required);
    }

    public byte[] read(byte[] value, int tag, boolean required) {
        return in.read(value, tag, required);
    }

    /** Reads a struct like the given one; null when the tag is absent. */
    @SuppressWarnings("unchecked")
    public <T extends JceStruct> T read(T prototype, int tag, boolean required) {
        return (T) in.read(prototype, tag, required);
    }

    /** Reads a list whose elements are like the prototype list's one element; null when absent. */
    public <T> ArrayList<T> readArray(ArrayList<T> prototype, int tag, boolean required) {
        return (ArrayList<T>) in.readArray(prototype, tag, required);
    }

    /** Reads a map whose keys and values are like the prototype map's one entry. */
    public <K, V> Map<K, V> readMap(Map<K, V> prototype, int tag, boolean required) {
        return in.readMap(prototype, tag, required);
    }
}
