package com.jalnero.ocr;

public class OCRLine {
    public String m_text;
    public int m_x0;
    public int m_y0;
    public int m_x1;
    public int m_y1;

    /**
     * Package-private, so only code in com.jalnero.ocr can create instances.
     */
    OCRLine(String text, int x0, int y0, int x1, int y1) {
        this.m_text = text;
        this.m_x0 = x0;
        this.m_y0 = y0;
        this.m_x1 = x1;
        this.m_y1 = y1;
    }
}
