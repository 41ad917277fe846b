package org.melrodex.droids.pdf.codec;

/**
 * Size of one PDF page in points (1/72 inch), as the document reports it.
 */
public class CodecPageInfo {
    public int width;
    public int height;

    public CodecPageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "CodecPageInfo[" + width + "x" + height + "]";
    }
}
