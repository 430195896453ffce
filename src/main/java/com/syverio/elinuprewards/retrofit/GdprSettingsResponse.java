package com.syverio.elinuprewards.retrofit;

/**
 * Reply of NewApiPUT.updateGdprSettings. Nothing calls that method or reads this reply, so
 * no field is mapped.
 */
public class GdprSettingsResponse {
}
