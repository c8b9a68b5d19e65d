// Stand-in for MuPDF's fitz Page (not served by any registry); only the members this app calls.
package com.artifex.mupdf.fitz;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Page {

    private final PDDocument pdf;
    private final int number;

    Page(PDDocument pdf, int number) {
        this.pdf = pdf;
        this.number = number;
    }

    /** The page text as a minimal HTML document (UTF-8). */
    public byte[] textAsHtml() {
        String text;
        synchronized (pdf) {
            try {
                PDFTextStripper stripper = new PDFTextStripper();
                stripper.setStartPage(number + 1);
                stripper.setEndPage(number + 1);
                text = stripper.getText(pdf);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
