package com.jalnero.ocr;

/**
 * Only code in com.jalnero.ocr can construct this or read its fields.
 */
public class OCRChar {
    char m_Ch;
    int m_x0;
    int m_y0;
    int m_x1;
    int m_y1;

    OCRChar(char ch, int x0, int y0, int x1, int y1) {
        m_Ch = ch;
        m_x0 = x0;
        m_y0 = y0;
        m_x1 = x1;
        m_y1 = y1;
    }
}
