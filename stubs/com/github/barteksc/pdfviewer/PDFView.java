package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF viewer library, which no registry here serves: it reads the asset with PDFBox and tells
 * the listeners of the load and of each page shown. It draws no page: the renderer is not rebuilt.
 */
public class PDFView extends View {
    private OnPageChangeListener onPageChangeListener;
    private OnLoadCompleteListener onLoadCompleteListener;
    private int pageCount;
    private PdfDocument.Meta documentMeta;
    private List<PdfDocument.Bookmark> tableOfContents;
    /** The password that the last load was given. */
    public String password;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public PdfDocument.Meta getDocumentMeta() {
        return documentMeta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return tableOfContents;
    }

    /** Shows the zero-based page, as a reader's swipe does, and tells the page listener. */
    public void jumpTo(int page) {
        // Only calls the listener; the library's jumpTo also scrolls and renders the page.
        onPageChangeListener.onPageChanged(page, pageCount);
    }

    private static List<PdfDocument.Bookmark> bookmarks(PDDocument document, PDOutlineNode node) throws IOException {
        List<PdfDocument.Bookmark> list = new ArrayList<>();
        for (PDOutlineItem item : node.children()) {
            int page = document.getPages().indexOf(item.findDestinationPage(document));
            list.add(new PdfDocument.Bookmark(item.getTitle(), page, bookmarks(document, item)));
        }
        return list;
    }

    /** Collects the options of one load; a() loads. */
    public class Configurator {
        private final String assetName;
        private int defaultPage;
        private String password;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** The first page to show, zero-based. */
        public Configurator a(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator a(String password) {
            this.password = password;
            return this;
        }

        // a(boolean) to e(boolean) set how pages are drawn and swiped; nothing is drawn here.
        public Configurator a(boolean option) {
            return this;
        }

        public Configurator b(boolean option) {
            return this;
        }

        public Configurator c(boolean option) {
            return this;
        }

        public Configurator d(boolean option) {
            return this;
        }

        public Configurator e(boolean option) {
            return this;
        }

        public Configurator a(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator a(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        /**
         * The handle is dropped, whereas the library attaches it beside the pages.
         */
        public Configurator a(DefaultScrollHandle scrollHandle) {
            return this;
        }

        /** Loads the document, tells the load listener, then shows the first page. */
        public void a() {
            PDFView.this.password = password;
            try (InputStream in = getContext().getAssets().open(assetName);
                 PDDocument document = Loader.loadPDF(in.readAllBytes(), password)) {
                pageCount = document.getNumberOfPages();
                documentMeta = new PdfDocument.Meta(document.getDocumentInformation().getTitle());
                PDOutlineNode outline = document.getDocumentCatalog().getDocumentOutline();
                tableOfContents = outline == null ? new ArrayList<>() : bookmarks(document, outline);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot open " + assetName, e);
            }
            onLoadCompleteListener.loadComplete(pageCount);
            jumpTo(defaultPage);
        }
    }
}
