/* Part of the PDF viewer stand-in (see PDFView): the page handle at the view's edge; it shows nothing here. */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
