/* Part of the PDF viewer stand-in (see PDFView): told when a page cannot be shown. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
