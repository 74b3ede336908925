/*
 * Stand-in: the game center's updateData reply struct: status (tag 0), scoreResults (1),
 * idResults (2) and flags (3).
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.List;

public class UpdateDataResponse extends JceStruct {
    private short status;
    private ArrayList<ResultItem> scoreResults;
    private ArrayList<ResultItem> idResults;
    private short flags;

    public UpdateDataResponse() {
    }

    public UpdateDataResponse(short status, ArrayList<ResultItem> scoreResults,
            ArrayList<ResultItem> idResults, short flags) {
        this.status = status;
        this.scoreResults = scoreResults;
        this.idResults = idResults;
        this.flags = flags;
    }

    public short getStatus() { return status; }
    public ArrayList<ResultItem> getScoreResults() { return scoreResults; }
    public ArrayList<ResultItem> getIdResults() { return idResults; }
    public short getFlags() { return flags; }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(status, 0);
        out.write(scoreResults, 1);
        out.write(idResults, 2);
        out.write(flags, 3);
    }

    @Override
    public void readFrom(JceInputStream in) {
        status = in.read(status, 0, false);
        scoreResults = in.readArray(new ArrayList<>(List.of(new ResultItem())), 1, false);
        idResults = in.readArray(new ArrayList<>(List.of(new ResultItem())), 2, false);
        flags = in.read(flags, 3, false);
    }
}
