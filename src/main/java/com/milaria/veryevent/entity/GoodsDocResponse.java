package com.milaria.veryevent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of documents under a tag, grouped by the meeting they belong to. next_page is 0 on the
 * last page.
 */
public class GoodsDocResponse {

    private int next_page;
    private List<EventDocsBean> event_docs;

    public int getNext_page() {
        return next_page;
    }

    public List<EventDocsBean> getEvent_docs() {
        return event_docs;
    }

    public static class EventDocsBean {

        /**
         * The meeting's name.
         */
        private String name;
        private String doc_count;
        private int old_event_id;
        private DocInfoBean doc_info;

        public String getName() {
            return name;
        }

        public String getDoc_count() {
            return doc_count;
        }

        public int getOld_event_id() {
            return old_event_id;
        }

        public DocInfoBean getDoc_info() {
            return doc_info;
        }

        /**
         * Stored as extra1 of a download task and read back from the download database, hence
         * Serializable. The counters are numbers kept as text.
         */
        public static class DocInfoBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private int id;
            private String name;
            private String visit;
            private String share;
            private String download;
            /**
             * The PDF's address; also the tag of its download task.
             */
            private String urls;
            private String share_url;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getVisit() {
                return visit;
            }

            public void setVisit(String visit) {
                this.visit = visit;
            }

            public String getShare() {
                return share;
            }

            public void setShare(String share) {
                this.share = share;
            }

            public String getDownload() {
                return download;
            }

            public void setDownload(String download) {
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
}
