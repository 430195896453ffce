/*
 * Binds the views of the register and login layout to typed fields and routes their clicks to one
 * EventHandler. The public constructor scans the inflated root into a 109-slot array. Views found
 * by id go to the slot sViewsWithIds gives them, and the fifteen views that get tags and click
 * bindings sit at slots 0 to 14; every slot is then handed to the superclass. setHandler and
 * invalidateAll set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits under the object lock and installs click listeners. Each listener is a small
 * reusable wrapper that forwards onClick to one handler method.
 */
package com.syverio.elinuprewards.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.syverio.elinuprewards.R;

/**
 * Has no observable fields and one bound variable, the handler, so after construction only
 * mHandler, mDirtyFlags and the twelve cached listener wrappers change. mDirtyFlags starts with
 * all bits set, but the constructor's call to invalidateAll replaces that with 0x2 before any pass
 * runs.
 */
public class ActivityRegisterNewBindingImpl extends ActivityRegisterNewBinding {

    /**
     * Null means no included layouts need their own bindings; mapBindings receives this value
     * unchanged.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view resource id to its slot in the bindings array. The 94 entries fill slots 15
     * to 108, leaving the slots below 15 to the views with click bindings. Every slot must be
     * unique and below 109, the array size passed to mapBindings, or two views would overwrite
     * each other or the array index would overflow.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Numbering starts at 15 because slots 0 to 14 are already taken, as the casts of
        // bindings[0] through bindings[14] in the private constructor show.
        sViewsWithIds.put(R.id.online, 15);
        sViewsWithIds.put(R.id.firstscreen, 16);
        sViewsWithIds.put(R.id.logoTopImageView, 17);
        sViewsWithIds.put(R.id.roadCodeName, 18);
        sViewsWithIds.put(R.id.roadCodeMoves, 19);
        sViewsWithIds.put(R.id.roadCodeDescription, 20);
        sViewsWithIds.put(R.id.button_fb_login, 21);
        sViewsWithIds.put(R.id.buttonLoginText, 22);
        sViewsWithIds.put(R.id.logoBottomImageView, 23);
        sViewsWithIds.put(R.id.login, 24);
        sViewsWithIds.put(R.id.top, 25);
        sViewsWithIds.put(R.id.login_back, 26);
        sViewsWithIds.put(R.id.tv_top_image, 27);
        sViewsWithIds.put(R.id.theDetailsLogin, 28);
        sViewsWithIds.put(R.id.login_phone, 29);
        sViewsWithIds.put(R.id.login_password, 30);
        sViewsWithIds.put(R.id.reg, 31);
        sViewsWithIds.put(R.id.top1, 32);
        sViewsWithIds.put(R.id.ree, 33);
        sViewsWithIds.put(R.id.gsdfgn, 34);
        sViewsWithIds.put(R.id.iv_elin_logo, 35);
        // Two CountryCodePicker views are registered, ccp at slot 40 and ccp_pass at slot 82, and
        // each is cast to that type in the private constructor.
        sViewsWithIds.put(R.id.iv_syverio_logo, 36);
        sViewsWithIds.put(R.id.tv_powered_by_syverio, 37);
        sViewsWithIds.put(R.id.txt_reg_instructions, 38);
        sViewsWithIds.put(R.id.theDetails, 39);
        sViewsWithIds.put(R.id.ccp, 40);
        sViewsWithIds.put(R.id.rphone, 41);
        sViewsWithIds.put(R.id.agreement, 42);
        sViewsWithIds.put(R.id.terms_checkbox, 43);
        sViewsWithIds.put(R.id.tv_terms_and_agreement, 44);
        sViewsWithIds.put(R.id.reg2, 45);
        sViewsWithIds.put(R.id.top12, 46);
        sViewsWithIds.put(R.id.ree2, 47);
        sViewsWithIds.put(R.id.gsdfgn2, 48);
        sViewsWithIds.put(R.id.fdhnfgmj2, 49);
        sViewsWithIds.put(R.id.theDetails2, 50);
        sViewsWithIds.put(R.id.linearLayout270, 51);
        sViewsWithIds.put(R.id.first_name, 52);
        sViewsWithIds.put(R.id.last_name, 53);
        sViewsWithIds.put(R.id.edittxtregpassword, 54);
        sViewsWithIds.put(R.id.iv_pass_line, 55);
        sViewsWithIds.put(R.id.edittxtregpassword_confirm, 56);
        sViewsWithIds.put(R.id.iv_pass_confirm_line, 57);
        sViewsWithIds.put(R.id.edittxtregemail, 58);
        sViewsWithIds.put(R.id.txtselectgender, 59);
        sViewsWithIds.put(R.id.rb_sex, 60);
        sViewsWithIds.put(R.id.rb_male, 61);
        sViewsWithIds.put(R.id.rb_female, 62);
        sViewsWithIds.put(R.id.rb_other, 63);
        sViewsWithIds.put(R.id.rl_birth_date, 64);
        sViewsWithIds.put(R.id.iv_date, 65);
        sViewsWithIds.put(R.id.tv_birthday, 66);
        sViewsWithIds.put(R.id.ll_marketing_agreement, 67);
        sViewsWithIds.put(R.id.cb_marketing, 68);
        sViewsWithIds.put(R.id.tv_marketing_terms_a, 69);
        sViewsWithIds.put(R.id.sms, 70);
        sViewsWithIds.put(R.id.relativeLayout2, 71);
        sViewsWithIds.put(R.id.imageView68, 72);
        sViewsWithIds.put(R.id.textView134, 73);
        sViewsWithIds.put(R.id.smscode, 74);
        sViewsWithIds.put(R.id.button31, 75);
        sViewsWithIds.put(R.id.forgotpassSms, 76);
        sViewsWithIds.put(R.id.rthwt_sms, 77);
        sViewsWithIds.put(R.id.dfhrthg_sms, 78);
        sViewsWithIds.put(R.id.dhdhfh_sms, 79);
        sViewsWithIds.put(R.id.xaxas, 80);
        sViewsWithIds.put(R.id.fghdht_sms, 81);
        sViewsWithIds.put(R.id.ccp_pass, 82);
        sViewsWithIds.put(R.id.phone_forgot, 83);
        sViewsWithIds.put(R.id.forgotPassEmail, 84);
        sViewsWithIds.put(R.id.rthwt, 85);
        sViewsWithIds.put(R.id.dfhrthg, 86);
        sViewsWithIds.put(R.id.dhdhfh, 87);
        sViewsWithIds.put(R.id.tv_info_email, 88);
        sViewsWithIds.put(R.id.fghdht, 89);
        sViewsWithIds.put(R.id.met_enter_phone_or_username_email, 90);
        sViewsWithIds.put(R.id.email_forgot, 91);
        sViewsWithIds.put(R.id.rl_change_pass_sms_step_b, 92);
        sViewsWithIds.put(R.id.rl_top_top_pass_sms, 93);
        sViewsWithIds.put(R.id.iv_back_pass_sms, 94);
        sViewsWithIds.put(R.id.rl_top_pass_sms_two, 95);
        sViewsWithIds.put(R.id.ll_pass_sms_two, 96);
        sViewsWithIds.put(R.id.et_new_pass_sms, 97);
        sViewsWithIds.put(R.id.iv_new_pass_line, 98);
        sViewsWithIds.put(R.id.et_new_pass_sms_confirm, 99);
        sViewsWithIds.put(R.id.iv_new_pass_confirm_line, 100);
        sViewsWithIds.put(R.id.et_new_pass_sms_code, 101);
        sViewsWithIds.put(R.id.user_terms, 102);
        sViewsWithIds.put(R.id.linearLayout32, 103);
        sViewsWithIds.put(R.id.imageView90, 104);
        sViewsWithIds.put(R.id.tv_terms_title, 105);
        sViewsWithIds.put(R.id.terms_text, 106);
        sViewsWithIds.put(R.id.frag_container, 107);
        // 108 is the highest slot, one below the 109 passed in the public constructor; a new entry
        // above it means raising that size as well.
        sViewsWithIds.put(R.id.progress_bar, 108);
    }
    // variables
    private OnClickListenerImpl7 mChangePasswordSmsStepBListener;
    /**
     * Like mChangePasswordSmsStepBListener above, each of these fields caches one listener
     * wrapper. It is created on the first bind pass that sees a non-null handler and reused on
     * later passes, where setValue only swaps the handler it holds.
     */
    private OnClickListenerImpl9 mFirstScreenButtonsListener;
    private OnClickListenerImpl10 mForgottenPasswordEmailListener;
    private OnClickListenerImpl1 mForgottenPasswordSmsListener;
    private OnClickListenerImpl4 mLoginListener;
    private OnClickListenerImpl2 mNextButtonRegisterListener;
    private OnClickListenerImpl8 mRegisterUserListener;
    private OnClickListenerImpl mRemindPasswordListener;
    private OnClickListenerImpl5 mShowNewPasswordListener;
    private OnClickListenerImpl6 mShowNewPasswordConfirmListener;
    private OnClickListenerImpl11 mShowPasswordListener;
    private OnClickListenerImpl3 mShowPasswordConfirmListener;

    /**
     * Called with a freshly inflated root. mapBindings scans it once and returns the filled
     * 109-slot array before the private constructor takes over.
     */
    public ActivityRegisterNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 109 is the slot count and must exceed every index used in sViewsWithIds and in the casts
        // of the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 109, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the type the matching superclass field expects. The order of the casts
     * must match the parameter order of ActivityRegisterNewBinding's constructor, and a slot cast
     * to the wrong widget type throws ClassCastException here, at creation. The 0 passed first is
     * the count of observed local fields, which agrees with onFieldChange never reporting a
     * change.
     */
    private ActivityRegisterNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[75]
            , (com.facebook.login.widget.LoginButton) bindings[21]
            , (android.widget.Button) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.CheckBox) bindings[68]
            , (com.hbb20.CountryCodePicker) bindings[40]
            , (com.hbb20.CountryCodePicker) bindings[82]
            , (android.widget.ImageView) bindings[86]
            , (android.widget.ImageView) bindings[78]
            , (android.widget.TextView) bindings[87]
            , (android.widget.TextView) bindings[79]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[58]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[54]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[56]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[6]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[91]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[97]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[101]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[99]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.LinearLayout) bindings[89]
            , (android.widget.LinearLayout) bindings[81]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[52]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[84]
            , (android.widget.RelativeLayout) bindings[76]
            , (androidx.fragment.app.FragmentContainerView) bindings[107]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[48]
            , (android.widget.ImageView) bindings[72]
            , (android.widget.ImageView) bindings[104]
            , (android.widget.ImageView) bindings[94]
            , (android.widget.ImageView) bindings[65]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[100]
            , (android.widget.ImageView) bindings[98]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.ImageView) bindings[55]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.Button) bindings[10]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[53]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.RelativeLayout) bindings[103]
            , (android.widget.LinearLayout) bindings[67]
            , (android.widget.LinearLayout) bindings[96]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.ImageView) bindings[26]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[30]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[29]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[17]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[90]
            , (android.widget.LinearLayout) bindings[15]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[83]
            , (com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar) bindings[108]
            , (android.widget.RadioButton) bindings[62]
            , (android.widget.RadioButton) bindings[61]
            , (android.widget.RadioButton) bindings[63]
            , (android.widget.RadioGroup) bindings[60]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[45]
            , (android.widget.RelativeLayout) bindings[71]
            , (android.widget.RelativeLayout) bindings[64]
            , (android.widget.RelativeLayout) bindings[92]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[95]
            , (android.widget.RelativeLayout) bindings[93]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[41]
            , (android.widget.RelativeLayout) bindings[85]
            , (android.widget.RelativeLayout) bindings[77]
            , (android.widget.RelativeLayout) bindings[70]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[74]
            , (android.widget.CheckBox) bindings[43]
            , (android.widget.TextView) bindings[106]
            , (android.widget.TextView) bindings[73]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[50]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[46]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[88]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[105]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[59]
            , (android.widget.RelativeLayout) bindings[102]
            , (android.widget.TextView) bindings[80]
            );
        // Sets the final tag on each of the fifteen bound views: four keep a string and the other
        // eleven are cleared to null. btnChangePass and efes both get "isRegister", so code that
        // reads tags cannot tell those two apart by tag alone.
        this.btnChangePass.setTag("isRegister");
        this.btnDoneEmail.setTag(null);
        this.buttonForgotPassword.setTag("isForgot");
        this.buttonLogin.setTag(null);
        this.buttonLoginOldUser.setTag(null);
        // buttonOldLogin and buttonRegister share one listener with buttonLogin. Their tags,
        // "oldLoginButton" and "registerButton", are one way for handleFirstScreenButtons to tell
        // them apart, while buttonLogin is cleared to null.
        this.buttonOldLogin.setTag("oldLoginButton");
        this.buttonRegister.setTag("registerButton");
        this.efes.setTag("isRegister");
        this.efes2.setTag(null);
        this.ivShowNewPass.setTag(null);
        this.ivShowNewPassConfirm.setTag(null);
        this.ivShowPass.setTag(null);
        this.ivShowPassConfirm.setTag(null);
        this.jytbrfg.setTag(null);
        this.rlMain.setTag(null);
        // Marks the root as belonging to this binding so that the binding can be found from the
        // root view later.
        setRootTag(root);
        // Must come last: it puts 0x2 into mDirtyFlags and requests the first bind pass. If no
        // handler has been set when that pass runs, every click listener is set to null.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x2, the full-refresh bit, rather than OR-ing it in, so a pending
     * 0x1 is dropped. Nothing is lost, because the 0x3 mask in executeBindings treats both bits
     * the same way.
     */
    @Override
    public void invalidateAll() {
        // Uses the same lock as executeBindings, so this write cannot land between that method's
        // copy of the flags and its clear.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Called outside the lock; it schedules a bind pass rather than doing the binding here.
        requestRebind();
    }

    /**
     * True while any flag bit is still set, for example 0x2 right after construction or 0x1 after
     * setHandler, until executeBindings clears the flags to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 is the only one this binding knows; it goes to setHandler and true is
     * returned. Any other id leaves the binding untouched and returns false, so the caller can
     * tell the value was not used. A non-null object of another type fails the cast with
     * ClassCastException, while null is accepted and clears the handler.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setHandler((com.syverio.elinuprewards.handlers.EventHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the handler first and then sets bit 0x1 under the lock, so a pass that consumes the
     * bit reads the new handler after it. Passing null is allowed: the next pass installs null
     * listeners on all fourteen views with click bindings.
     */
    public void setHandler(@Nullable com.syverio.elinuprewards.handlers.EventHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change observers of this binding that variable 1, the handler, changed;
        // the rebind request that follows schedules the pass that rewires the listeners.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * No observable objects are watched, so a field-change callback never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs one bind pass. Example: after construction, a setHandler(h) before the first pass
     * leaves the flags at 0x2 | 0x1 = 0x3. Since 0x3 & 0x3 is non-zero, the listeners are built
     * from h and installed, and the flags end at 0.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing inside one lock means a setHandler that arrives during this pass
            // sets a fresh bit and causes another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Read once into a local, so every listener built in this pass wraps the same handler even
        // if mHandler changes meanwhile.
        com.syverio.elinuprewards.handlers.EventHandler handler = mHandler;
        // All twelve locals start null and stay null when handler is null; that is how a missing
        // handler removes any listener set by an earlier pass.
        OnClickListenerImpl7 handlerHandleChangePasswordSmsStepBAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 handlerHandleNextButtonRegisterAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 handlerShowPasswordConfirmAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 handlerHandleLoginAndroidViewViewOnClickListener = null;
        OnClickListenerImpl11 handlerShowPasswordAndroidViewViewOnClickListener = null;
        OnClickListenerImpl5 handlerShowNewPasswordAndroidViewViewOnClickListener = null;
        OnClickListenerImpl6 handlerShowNewPasswordConfirmAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 handlerHandleForgottenPasswordSmsAndroidViewViewOnClickListener = null;
        OnClickListenerImpl8 handlerHandleRegisterUserAndroidViewViewOnClickListener = null;
        OnClickListenerImpl9 handlerHandleFirstScreenButtonsAndroidViewViewOnClickListener = null;
        OnClickListenerImpl10 handlerHandleForgottenPasswordEmailAndroidViewViewOnClickListener = null;
        OnClickListenerImpl handlerHandleRemindPasswordAndroidViewViewOnClickListener = null;

        // Either bit is enough to rebuild the listeners: 0x1 for a new handler or 0x2 for a full
        // refresh.
        if ((dirtyFlags & 0x3L) != 0) {
            // Each wrapper is created once and then reused. setValue stores the handler and,
            // because handler is non-null inside this branch, returns the wrapper itself.
            if (handler != null) {
                // read handler::handleChangePasswordSmsStepB
                handlerHandleChangePasswordSmsStepBAndroidViewViewOnClickListener = (((mChangePasswordSmsStepBListener == null) ? (mChangePasswordSmsStepBListener = new OnClickListenerImpl7()) : mChangePasswordSmsStepBListener).setValue(handler));
                // read handler::handleNextButtonRegister
                handlerHandleNextButtonRegisterAndroidViewViewOnClickListener = (((mNextButtonRegisterListener == null) ? (mNextButtonRegisterListener = new OnClickListenerImpl2()) : mNextButtonRegisterListener).setValue(handler));
                // read handler::showPasswordConfirm
                handlerShowPasswordConfirmAndroidViewViewOnClickListener = (((mShowPasswordConfirmListener == null) ? (mShowPasswordConfirmListener = new OnClickListenerImpl3()) : mShowPasswordConfirmListener).setValue(handler));
                // read handler::handleLogin
                handlerHandleLoginAndroidViewViewOnClickListener = (((mLoginListener == null) ? (mLoginListener = new OnClickListenerImpl4()) : mLoginListener).setValue(handler));
                // read handler::showPassword
                handlerShowPasswordAndroidViewViewOnClickListener = (((mShowPasswordListener == null) ? (mShowPasswordListener = new OnClickListenerImpl11()) : mShowPasswordListener).setValue(handler));
                // read handler::showNewPassword
                handlerShowNewPasswordAndroidViewViewOnClickListener = (((mShowNewPasswordListener == null) ? (mShowNewPasswordListener = new OnClickListenerImpl5()) : mShowNewPasswordListener).setValue(handler));
                // read handler::showNewPasswordConfirm
                handlerShowNewPasswordConfirmAndroidViewViewOnClickListener = (((mShowNewPasswordConfirmListener == null) ? (mShowNewPasswordConfirmListener = new OnClickListenerImpl6()) : mShowNewPasswordConfirmListener).setValue(handler));
                // read handler::handleForgottenPasswordSms
                handlerHandleForgottenPasswordSmsAndroidViewViewOnClickListener = (((mForgottenPasswordSmsListener == null) ? (mForgottenPasswordSmsListener = new OnClickListenerImpl1()) : mForgottenPasswordSmsListener).setValue(handler));
                // read handler::handleRegisterUser
                handlerHandleRegisterUserAndroidViewViewOnClickListener = (((mRegisterUserListener == null) ? (mRegisterUserListener = new OnClickListenerImpl8()) : mRegisterUserListener).setValue(handler));
                // read handler::handleFirstScreenButtons
                handlerHandleFirstScreenButtonsAndroidViewViewOnClickListener = (((mFirstScreenButtonsListener == null) ? (mFirstScreenButtonsListener = new OnClickListenerImpl9()) : mFirstScreenButtonsListener).setValue(handler));
                // read handler::handleForgottenPasswordEmail
                handlerHandleForgottenPasswordEmailAndroidViewViewOnClickListener = (((mForgottenPasswordEmailListener == null) ? (mForgottenPasswordEmailListener = new OnClickListenerImpl10()) : mForgottenPasswordEmailListener).setValue(handler));
                // read handler::handleRemindPassword
                handlerHandleRemindPasswordAndroidViewViewOnClickListener = (((mRemindPasswordListener == null) ? (mRemindPasswordListener = new OnClickListenerImpl()) : mRemindPasswordListener).setValue(handler));
            }
        }
        // Same mask as the block above, so this runs whenever the listeners were recomputed,
        // including when all of them are null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnChangePass.setOnClickListener(handlerHandleChangePasswordSmsStepBAndroidViewViewOnClickListener);
            this.btnDoneEmail.setOnClickListener(handlerHandleForgottenPasswordEmailAndroidViewViewOnClickListener);
            this.buttonForgotPassword.setOnClickListener(handlerHandleRemindPasswordAndroidViewViewOnClickListener);
            // One wrapper instance serves buttonLogin, buttonOldLogin and buttonRegister;
            // handleFirstScreenButtons receives the clicked View and must tell the three apart
            // itself.
            this.buttonLogin.setOnClickListener(handlerHandleFirstScreenButtonsAndroidViewViewOnClickListener);
            this.buttonLoginOldUser.setOnClickListener(handlerHandleLoginAndroidViewViewOnClickListener);
            this.buttonOldLogin.setOnClickListener(handlerHandleFirstScreenButtonsAndroidViewViewOnClickListener);
            this.buttonRegister.setOnClickListener(handlerHandleFirstScreenButtonsAndroidViewViewOnClickListener);
            // efes and efes2 get different handler methods, handleRegisterUser and
            // handleNextButtonRegister, even though efes shares its "isRegister" tag with
            // btnChangePass.
            this.efes.setOnClickListener(handlerHandleRegisterUserAndroidViewViewOnClickListener);
            this.efes2.setOnClickListener(handlerHandleNextButtonRegisterAndroidViewViewOnClickListener);
            // The four show-password image views each get their own wrapper and their own handler
            // method.
            this.ivShowNewPass.setOnClickListener(handlerShowNewPasswordAndroidViewViewOnClickListener);
            this.ivShowNewPassConfirm.setOnClickListener(handlerShowNewPasswordConfirmAndroidViewViewOnClickListener);
            this.ivShowPass.setOnClickListener(handlerShowPasswordAndroidViewViewOnClickListener);
            this.ivShowPassConfirm.setOnClickListener(handlerShowPasswordConfirmAndroidViewViewOnClickListener);
            this.jytbrfg.setOnClickListener(handlerHandleForgottenPasswordSmsAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        /**
         * Holds the handler that clicks on btnChangePass are forwarded to. The class is static, so
         * a wrapper keeps only this handler reference and none to the binding.
         */
        private com.syverio.elinuprewards.handlers.EventHandler value;
        /**
         * Returns null when given null, so a caller that assigns the result installs no listener
         * at all instead of one that would fail on click.
         */
        public OnClickListenerImpl7 setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Expects value to be non-null; executeBindings installs a wrapper only after calling
            // setValue with a non-null handler.
            this.value.handleChangePasswordSmsStepB(arg0); 
        }
    }
    /**
     * Forwards efes2 clicks to handleNextButtonRegister. Like every wrapper here, its setValue
     * returns null for a null handler, and the instance is reused across bind passes.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.syverio.elinuprewards.handlers.EventHandler value;
        public OnClickListenerImpl2 setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.handleNextButtonRegister(arg0); 
        }
    }
    /**
     * Forwards ivShowPassConfirm clicks to showPasswordConfirm.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.syverio.elinuprewards.handlers.EventHandler value;
        public OnClickListenerImpl3 setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showPasswordConfirm(arg0); 
        }
    }
    /**
     * Forwards buttonLoginOldUser clicks to handleLogin.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.syverio.elinuprewards.handlers.EventHandler value;
        public OnClickListenerImpl4 setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.handleLogin(arg0); 
        }
    }
    /**
     * Forwards ivShowPass clicks to showPassword.
     */
    public static class OnClickListenerImpl11 implements android.view.View.OnClickListener{
        private com.syverio.elinuprewards.handlers.EventHandler value;
        public OnClickListenerImpl11 setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showPassword(arg0); 
        }
    }
    /**
     * Forwards ivShowNewPass clicks to showNewPassword.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.syverio.elinuprewards.handlers.EventHandler value;
        public OnClickListenerImpl5 setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showNewPassword(arg0); 
        }
    }
    /**
     * Forwards ivShowNewPassConfirm clicks to showNewPasswordConfirm.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.syverio.elinuprewards.handlers.EventHandler value;
        public OnClickListenerImpl6 setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showNewPasswordConfirm(arg0); 
        }
    }
    /**
     * Forwards jytbrfg clicks to handleForgottenPasswordSms.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.syverio.elinuprewards.handlers.EventHandler value;
        public OnClickListenerImpl1 setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.handleForgottenPasswordSms(arg0); 
        }
    }
    /**
     * Forwards efes clicks to handleRegisterUser.
     */
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        private com.syverio.elinuprewards.handlers.EventHandler value;
        public OnClickListenerImpl8 setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.handleRegisterUser(arg0); 
        }
    }
    /**
     * The only wrapper installed on more than one view: buttonLogin, buttonOldLogin and
     * buttonRegister all forward to handleFirstScreenButtons through this single instance.
     */
    public static class OnClickListenerImpl9 implements android.view.View.OnClickListener{
        private com.syverio.elinuprewards.handlers.EventHandler value;
        public OnClickListenerImpl9 setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked View is passed through unchanged, which is what lets one handler method
            // serve three buttons.
            this.value.handleFirstScreenButtons(arg0); 
        }
    }
    /**
     * Forwards btnDoneEmail clicks to handleForgottenPasswordEmail.
     */
    public static class OnClickListenerImpl10 implements android.view.View.OnClickListener{
        private com.syverio.elinuprewards.handlers.EventHandler value;
        public OnClickListenerImpl10 setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.handleForgottenPasswordEmail(arg0); 
        }
    }
    /**
     * Forwards buttonForgotPassword clicks to handleRemindPassword.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.syverio.elinuprewards.handlers.EventHandler value;
        public OnClickListenerImpl setValue(com.syverio.elinuprewards.handlers.EventHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.handleRemindPassword(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
