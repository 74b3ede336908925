/*
 * Stand-in: the game center's upload (updateData) request struct: the common fields
 * (tags 0-4), scoreList (5), idList (6), localData (7) and gpsInfo (8).
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;
import java.util.List;

public class UpdateDataRequest extends RequestBase {
    private ArrayList<ScoreItem> scoreList;
    private ArrayList<IdItem> idList;
    private String localData;
    private GpsInfo gpsInfo;

    public void setScoreList(ArrayList<ScoreItem> scoreList) { this.scoreList = scoreList; }
    public void setIdList(ArrayList<IdItem> idList) { this.idList = idList; }
    public void setLocalData(String localData) { this.localData = localData; }
    public void setGpsInfo(GpsInfo gpsInfo) { this.gpsInfo = gpsInfo; }
    public ArrayList<ScoreItem> getScoreList() { return scoreList; }
    public ArrayList<IdItem> getIdList() { return idList; }
    public String getLocalData() { return localData; }

    @Override
    public void writeTo(JceOutputStream out) {
        super.writeTo(out);
        out.write(scoreList, 5);
        out.write(idList, 6);
        out.write(localData, 7);
        out.write(gpsInfo, 8);
    }

    @Override
    public void readFrom(JceInputStream in) {
        super.readFrom(in);
        scoreList = in.readArray(new ArrayList<>(List.of(new ScoreItem())), 5, false);
        idList = in.readArray(new ArrayList<>(List.of(new IdItem())), 6, false);
        localData = in.readString(7, false);
        gpsInfo = in.read(new GpsInfo(), 8, false);
    }
}
