package com.syverio.elinuprewards.models;

/**
 * Reply of IpApiPro.getIpLocation. Nothing calls that method or reads this reply, so no field is
 * mapped.
 */
public class IpApiPOJO {
}
