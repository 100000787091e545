/*
 * Exposes native OCR calls from the loaded library; results come back through separate no-argument
 * getters called after recognition.
 */
package com.jalnero.ocr;

public class OCR
{
    static {
        // Runs once when the class first initializes, so native methods are only usable after this
        // load succeeds.
        System.loadLibrary("ocrlib");
    }

    public static native boolean OCR(String img_path, String datapath, String language);
    public static native boolean OCRData(byte img_data[], String datapath, String language);
    public static native String getText();
    public static native OCRLine[][] getDetailedResult();

}
