/*
 * Stand-in: the game center's getMsg reply struct: status (tag 0) and values (1), which holds
 * the count of waiting messages as "newMailNum".
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public class GetMessageResponse extends JceStruct {
    public int status;
    public Map<String, Integer> values;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(status, 0);
        out.write(values, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        status = in.read(status, 0, false);
        values = in.readMap(new HashMap<>(Map.of("", 0)), 1, false);
    }
}
