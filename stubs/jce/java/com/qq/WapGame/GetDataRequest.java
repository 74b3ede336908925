/*
 * Stand-in: the game center's fetch of the kept local data (posted to updateData too):
 * cpId (tag 1) and gameId (tag 2) only, which tells it from an upload.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class GetDataRequest extends JceStruct {
    private int cpId;
    private int gameId;

    public void setCpId(int cpId) { this.cpId = cpId; }
    public void setGameId(int gameId) { this.gameId = gameId; }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(cpId, 1);
        out.write(gameId, 2);
    }

    @Override
    public void readFrom(JceInputStream in) {
        cpId = in.read(cpId, 1, false);
        gameId = in.read(gameId, 2, false);
    }
}
