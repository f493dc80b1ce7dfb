package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/** Stand-in for the PDF viewer library's scroll handle; the stand-in viewer draws nothing, so neither does it. */
public class DefaultScrollHandle {
    /**
     * Draws nothing, unlike the library's handle, which is a view.
     */
    public DefaultScrollHandle(Context context) {
    }
}
