/*
 * Holds a response whose "data" carries an is_html flag, an html_code string and a Message with a
 * title and content, all reached through getDataObject().
 */
package com.syverio.elinuprewards.models.JSONPojo;

import com.google.gson.annotations.SerializedName;

public class TransactionFinalPOJO {

    @SerializedName("data")
    private DataObject dataObject;

    public DataObject getDataObject() {
        return dataObject;
    }

    public class DataObject {

        /**
         * False when the key is absent; nothing in this type ties it to whether html_code or
         * message is filled.
         */
        private boolean is_html;
        private String html_code;
        private Message message;

        public boolean isIs_html() {
            return is_html;
        }

        public String getHtml_code() {
            return html_code;
        }

        public Message getMessage() {
            return message;
        }

        public class Message {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
