/*
 * Stand-in: the game center's login state (update) reply struct: status (tag 0), sid (1),
 * uin (2), nickName (3), message (4), and the HTML update's version (5) and downloadUrl (6).
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class LoginStateResponse extends JceStruct {
    public int status;
    public String sid;
    public String uin;
    public String nickName;
    public String message;
    public String version;
    public String downloadUrl;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(status, 0);
        out.write(sid, 1);
        out.write(uin, 2);
        out.write(nickName, 3);
        out.write(message, 4);
        out.write(version, 5);
        out.write(downloadUrl, 6);
    }

    @Override
    public void readFrom(JceInputStream in) {
        status = in.read(status, 0, false);
        sid = in.readString(1, false);
        uin = in.readString(2, false);
        nickName = in.readString(3, false);
        message = in.readString(4, false);
        version = in.readString(5, false);
        downloadUrl = in.readString(6, false);
    }
}
