package com.github.barteksc.pdfviewer.listener;

/** Stand-in for the PDF viewer library's listener: told each page shown, zero-based, and the page count. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
