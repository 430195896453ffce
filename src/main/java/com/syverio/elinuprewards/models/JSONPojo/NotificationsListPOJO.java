/*
 * Holds one page of notifications: "data" wraps a "notifications" list of NotificationItem and a
 * "pagination" object, reached through getDataObject(). Absent keys leave null, not empty, values.
 */
package com.syverio.elinuprewards.models.JSONPojo;

import com.google.gson.annotations.SerializedName;
import com.syverio.elinuprewards.models.new_models.NotificationItem;
import com.syverio.elinuprewards.models.new_models.PaginationObject;

import java.util.List;

public class NotificationsListPOJO {

    @SerializedName("data")
    private DataObject dataObject;

    public DataObject getDataObject() {
        return dataObject;
    }

    public class DataObject {

        @SerializedName("notifications")
        private List<NotificationItem> notificationsList;

        public List<NotificationItem> getNotificationsList() {
            return notificationsList;
        }

        public PaginationObject getPaginationObject() {
            return paginationObject;
        }

        /**
         * Declaring this field after its getter has no effect on binding, which follows the
         * annotation.
         */
        @SerializedName("pagination")
        private PaginationObject paginationObject;

    }
}
