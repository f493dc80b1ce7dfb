package com.github.barteksc.pdfviewer.listener;

/** Stand-in for the PDF viewer library's listener: told the page count once a document is loaded. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
