/*
 * Gives one page of document entries, each with visit, share and download counters plus the PDF
 * address and the share address.
 */
package com.milaria.veryevent.entity;

import java.util.List;

/**
 * One page of documents of one meeting, or of a document search. next_page is 0 on the last page.
 */
public class MeetingDocResponse {

    private int next_page;
    private List<DocsBean> docs;

    public int getNext_page() {
        return next_page;
    }

    public List<DocsBean> getDocs() {
        return docs;
    }

    /**
     * Unlike GoodsDocResponse's DocInfoBean, this is not Serializable, so it can't be put into a
     * Serializable extra.
     */
    public static class DocsBean {

        private int id;
        private String name;
        /**
         * The counters are ints here, while DocInfoBean keeps the same counters as text. The
         * setters are the only way to change them after parsing.
         */
        private int visit;
        private int share;
        private int download;
        /**
         * The PDF's address.
         */
        private String urls;
        private String share_url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getVisit() {
            return visit;
        }

        public void setVisit(int visit) {
            this.visit = visit;
        }

        public int getShare() {
            return share;
        }

        public void setShare(int share) {
            this.share = share;
        }

        public int getDownload() {
            return download;
        }

        public void setDownload(int download) {
            this.download = download;
        }

        public String getUrls() {
            return urls;
        }

        public String getShare_url() {
            return share_url;
        }
    }
}
