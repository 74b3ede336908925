/*
 * Stand-in: the game center's reportInstall reply struct: status (tag 0).
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class ReportInstallResponse extends JceStruct {
    public int status;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(status, 0);
    }

    @Override
    public void readFrom(JceInputStream in) {
        status = in.read(status, 0, false);
    }
}
