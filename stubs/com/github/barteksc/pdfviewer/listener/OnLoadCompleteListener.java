/* Part of the PDF viewer stand-in (see PDFView): told when the document is open. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
