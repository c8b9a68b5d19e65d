// Stand-in for MuPDF's viewer MuPDFCore (not served by any registry); only the members this app calls.
// The work is handed on to pdfbox-android.
package com.artifex.mupdf.viewer;

import android.graphics.Bitmap;

import com.artifex.mupdf.fitz.Document;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;

import soccer.tutor.reader.AppGlobals;

public class MuPDFCore {

    private final Document doc;
    private final PDFRenderer renderer;

    public MuPDFCore(byte[] buffer, String magic) {
        if (!PDFBoxResourceLoader.isReady())
            PDFBoxResourceLoader.init(AppGlobals.getAppContext());
        try {
            doc = new Document(PDDocument.load(buffer));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        renderer = new PDFRenderer(doc.pdf);
    }

    public Document getDocument() {
        return doc;
    }

    public int countPages() {
        return doc.pdf.getNumberOfPages();
    }

    /** Returns null when the page cannot be rendered. */
    public Bitmap getPageImage(int page, float scale) {
        synchronized (doc.pdf) {
            try {
                return renderer.renderImage(page, scale);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public void onDestroy() {
        try {
            doc.pdf.close();
        } catch (IOException ignored) {
        }
    }
}
