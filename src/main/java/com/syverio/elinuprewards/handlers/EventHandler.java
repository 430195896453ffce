/*
 * Callback contract whose methods all take the triggering View and return nothing, the signature
 * Android uses for click handlers; an implementer can read the View's id to tell apart several
 * buttons routed to one method.
 */
package com.syverio.elinuprewards.handlers;

import android.view.View;

/**
 * Holds no state or defaults, so every method must be implemented by each class that takes on this
 * contract.
 */
public interface EventHandler {
    public void handleButtonRegister(View view);

    public void handleNextButtonRegister(View view);

    public void handleFirstScreenButtons(View view);

    public void handleRegisterUser(View view);

    public void handleOldUser(View view);

    public void handleLogin(View view);

    public void handleShowTermsAndConditions(View view);

    public void handleForgottenPasswordSms(View view);

    public void handleForgottenPasswordEmail(View view);

    public void handleChangePasswordSmsStepB(View view);

    public void handleRemindPassword(View view);

    public void onHandleFbLogin(View view);

    public void showPassword(View view);

    public void showPasswordConfirm(View view);

    public void showNewPasswordConfirm(View view);

    public void showNewPassword(View view);


}
