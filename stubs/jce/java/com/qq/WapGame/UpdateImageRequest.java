/*
 * Stand-in: the game center's image upload (updateImg) request struct:
 * the common fields (tags 0-4), imageData (5), imageType (6) and content (7).
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public class UpdateImageRequest extends RequestBase {
    private byte[] imageData;
    private String imageType;
    private String content;

    public void setImageData(byte[] imageData) { this.imageData = imageData; }
    public void setImageType(String imageType) { this.imageType = imageType; }
    public void setContent(String content) { this.content = content; }
    public byte[] getImageData() { return imageData; }

    @Override
    public void writeTo(JceOutputStream out) {
        super.writeTo(out);
        out.write(imageData, 5);
        out.write(imageType, 6);
        out.write(content, 7);
    }

    @Override
    public void readFrom(JceInputStream in) {
        super.readFrom(in);
        imageData = in.read(new byte[0], 5, false);
        imageType = in.readString(6, false);
        content = in.readString(7, false);
    }
}
