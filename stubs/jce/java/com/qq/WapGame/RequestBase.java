/*
 * Stand-in: the fields that every game center request struct except GetDataRequest starts with
 * (user, the two ids, SDK version, session), tags 0 to 4. Not a type the SDK names: it only
 * keeps the request structs short.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public abstract class RequestBase extends JceStruct {
    private String uin;
    private int cpId;
    private int gameId;
    private String version;
    private String sessionId;

    public void setUin(String uin) { this.uin = uin; }
    public void setCpId(int cpId) { this.cpId = cpId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setVersion(String version) { this.version = version; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public String getUin() { return uin; }
    public int getCpId() { return cpId; }
    public int getGameId() { return gameId; }
    public String getVersion() { return version; }
    public String getSessionId() { return sessionId; }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(uin, 0);
        out.write(cpId, 1);
        out.write(gameId, 2);
        out.write(version, 3);
        out.write(sessionId, 4);
    }

    @Override
    public void readFrom(JceInputStream in) {
        uin = in.readString(0, false);
        cpId = in.read(cpId, 1, false);
        gameId = in.read(gameId, 2, false);
        version = in.readString(3, false);
        sessionId = in.readString(4, false);
    }
}
