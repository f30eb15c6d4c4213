/*
 * Mutable rectangle for a face, held as left, top, width and height integers; all are 0 when the
 * no-argument constructor is used.
 */
package com.ixlevia.landevio.modulelivedetect;

public class FacePosition {

    /**
     * Arguments come in left, top, width, height order, which differs from the order in which the
     * fields are declared.
     */
    public FacePosition(int leftEx, int topEx, int widthEx, int heightEx) {
        TopEx = topEx;
        LeftEx = leftEx;
        WidthEx = widthEx;
        HeightEx = heightEx;
    }

    public FacePosition() {
    }

    public int getHeightEx() {
        return HeightEx;
    }

    public int getLeftEx() {
        return LeftEx;
    }

    public int getTopEx() {
        return TopEx;
    }

    public int getWidthEx() {
        return WidthEx;
    }

    public void setHeightEx(int heightEx) {
        HeightEx = heightEx;
    }

    public void setLeftEx(int leftEx) {
        LeftEx = leftEx;
    }

    public void setTopEx(int topEx) {
        TopEx = topEx;
    }

    public void setWidthEx(int widthEx) {
        WidthEx = widthEx;
    }

    private int TopEx;
    private int LeftEx;
    private int WidthEx;
    private int HeightEx;
}
