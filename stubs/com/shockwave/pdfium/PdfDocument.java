package com.shockwave.pdfium;

import java.util.List;

/**
 * Stand-in for pdfium's document classes, whose native reader doesn't load on this JVM; the stand-in viewer
 * fills them from what PDFBox reads.
 */
public class PdfDocument {

    /** The document's information. */
    public static class Meta {
        /**
         * Keeps only the title as a field; pdfium's Meta also has author, subject and dates,
         * behind getters.
         */
        public final String title;

        public Meta(String title) {
            this.title = title;
        }
    }

    /** An outline entry: its title, its zero-based page and the entries under it. */
    public static class Bookmark {
        private final String title;
        private final long pageIdx;
        private final List<Bookmark> children;

        public Bookmark(String title, long pageIdx, List<Bookmark> children) {
            this.title = title;
            this.pageIdx = pageIdx;
            this.children = children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return children;
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }
}
