/*
 * Builds the query-parameter map for a listing request. It adds filter flags for the given tab,
 * and for some tabs a "lat,lng" geo string, then the query text and page number for every tab.
 */
package com.syverio.elinuprewards.utils.network_utils;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtil {

    public static final String POS = "pos";
    public static final String MOBILE_PAYMENT = "mobile_payment";
    public static final String ORDER = "order";
    public static final String SEARCH = "search";
    public static final String SCAN_RECEIPT = "scan_receipt";

    public static Map<String, String> getQueryParams(String tab, String query, int page, double lat, double lng) {
        Map<String, String> queries = new HashMap<>();
        // An unrecognized tab adds no defaults, and a null tab throws NullPointerException from
        // the string switch. For geo, lat 37.98 and lng 23.72 give "37.98,23.72".
        switch (tab) {//Add default data depending on the tab
            case MOBILE_PAYMENT:
                queries.put("online_payment_processing", "true");
                queries.put("geo", String.valueOf(lat + "," + lng));
                break;
            case POS:
                queries.put("pos_points_delivery", "true");
                break;
            case ORDER:
                queries.put("orders_allowed", "true");
                queries.put("geo", String.valueOf(lat + "," + lng));
                break;
            case SEARCH:
                queries.put("orders_allowed", "true");
                queries.put("geo", String.valueOf(lat + "," + lng));
                break;
            case SCAN_RECEIPT:
                queries.put("open_receipt", "true");
                break;

        }
        // Page 2 is sent as "2". A null query is stored as a null map value.
        queries.put("q", query);
        queries.put("page", String.valueOf(page));
        return queries;
    }
}
