/*
 * Holds one ip String, set at construction and never changed.
 */
package com.syverio.elinuprewards.models;

public class IpifyIPPOJO
{
    private String ip;

    public IpifyIPPOJO(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
