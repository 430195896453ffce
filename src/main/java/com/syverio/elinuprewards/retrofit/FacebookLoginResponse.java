package com.syverio.elinuprewards.retrofit;

/**
 * Reply of ApiInterface.facebookLoginCheck. Nothing calls that method or reads this reply, so
 * no field is mapped.
 */
public class FacebookLoginResponse {
}
