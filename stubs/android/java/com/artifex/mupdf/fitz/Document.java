// Stand-in for MuPDF's fitz Document (not served by any registry); only the members this app calls.
package com.artifex.mupdf.fitz;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

public class Document {

    public final PDDocument pdf;

    public Document(PDDocument pdf) {
        this.pdf = pdf;
    }

    public Page loadPage(int number) {
        return new Page(pdf, number);
    }
}
