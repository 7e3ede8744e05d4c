/* Part of the PDF viewer stand-in (see PDFView): told which page is shown (from 0). */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
