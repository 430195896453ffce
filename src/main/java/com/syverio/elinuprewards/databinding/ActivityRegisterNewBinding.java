/*
 * Holds typed references to the views of the register layout and the event handler its binding
 * expressions use, so calling code can reach those views without looking them up by id. The static
 * inflate methods create the layout and its binding in one step. The bind methods wrap a view tree
 * that was already inflated. Both paths end in ViewDataBinding, using DataBindingUtil's default
 * component when none is given. Views arrive once through the constructor and never change
 * afterwards, and the handler is the only field here that can change, written through the abstract
 * setHandler and read back by getHandler.
 */
package com.syverio.elinuprewards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.facebook.login.widget.LoginButton;
import com.hbb20.CountryCodePicker;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.syverio.elinuprewards.R;
import com.syverio.elinuprewards.handlers.EventHandler;

/**
 * Abstract because setHandler is left to a subclass. Callers get instances through the static
 * inflate and bind methods rather than the protected constructor.
 */
public abstract class ActivityRegisterNewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout agreement;

  @NonNull
  public final Button btnChangePass;

  @NonNull
  public final Button btnDoneEmail;

  @NonNull
  public final Button button31;

  @NonNull
  public final LoginButton buttonFbLogin;

  @NonNull
  public final Button buttonForgotPassword;

  /**
   * Typed as LinearLayout, not Button, so only LinearLayout and View methods are available on it
   * without a cast.
   */
  @NonNull
  public final LinearLayout buttonLogin;

  @NonNull
  public final Button buttonLoginOldUser;

  @NonNull
  public final TextView buttonLoginText;

  /**
   * Like buttonRegister below, typed as TextView rather than Button, which matters when casting it
   * or changing its element type in the layout.
   */
  @NonNull
  public final TextView buttonOldLogin;

  @NonNull
  public final TextView buttonRegister;

  @NonNull
  public final CheckBox cbMarketing;

  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final CountryCodePicker ccpPass;

  @NonNull
  public final ImageView dfhrthg;

  @NonNull
  public final ImageView dfhrthgSms;

  @NonNull
  public final TextView dhdhfh;

  @NonNull
  public final TextView dhdhfhSms;

  @NonNull
  public final MaterialEditText edittxtregemail;

  @NonNull
  public final MaterialEditText edittxtregpassword;

  @NonNull
  public final MaterialEditText edittxtregpasswordConfirm;

  @NonNull
  public final Button efes;

  @NonNull
  public final Button efes2;

  @NonNull
  public final MaterialEditText emailForgot;

  @NonNull
  public final MaterialEditText etNewPassSms;

  @NonNull
  public final MaterialEditText etNewPassSmsCode;

  @NonNull
  public final MaterialEditText etNewPassSmsConfirm;

  @NonNull
  public final ImageView fdhnfgmj2;

  @NonNull
  public final LinearLayout fghdht;

  @NonNull
  public final LinearLayout fghdhtSms;

  @NonNull
  public final MaterialEditText firstName;

  @NonNull
  public final RelativeLayout firstscreen;

  @NonNull
  public final RelativeLayout forgotPassEmail;

  @NonNull
  public final RelativeLayout forgotpassSms;

  /**
   * The binding keeps only the container view. Any fragment shown in it is managed through a
   * FragmentManager, not through this class.
   */
  @NonNull
  public final FragmentContainerView fragContainer;

  @NonNull
  public final RelativeLayout gsdfgn;

  @NonNull
  public final RelativeLayout gsdfgn2;

  @NonNull
  public final ImageView imageView68;

  @NonNull
  public final ImageView imageView90;

  @NonNull
  public final ImageView ivBackPassSms;

  @NonNull
  public final ImageView ivDate;

  @NonNull
  public final ImageView ivElinLogo;

  @NonNull
  public final ImageView ivNewPassConfirmLine;

  @NonNull
  public final ImageView ivNewPassLine;

  @NonNull
  public final ImageView ivPassConfirmLine;

  @NonNull
  public final ImageView ivPassLine;

  @NonNull
  public final ImageView ivSyverioLogo;

  @NonNull
  public final ImageView ivShowNewPass;

  @NonNull
  public final ImageView ivShowNewPassConfirm;

  @NonNull
  public final ImageView ivShowPass;

  @NonNull
  public final ImageView ivShowPassConfirm;

  @NonNull
  public final Button jytbrfg;

  @NonNull
  public final MaterialEditText lastName;

  @NonNull
  public final LinearLayout linearLayout270;

  /**
   * Typed as RelativeLayout despite its name, so its children take RelativeLayout.LayoutParams.
   */
  @NonNull
  public final RelativeLayout linearLayout32;

  @NonNull
  public final LinearLayout llMarketingAgreement;

  @NonNull
  public final LinearLayout llPassSmsTwo;

  @NonNull
  public final RelativeLayout login;

  @NonNull
  public final ImageView loginBack;

  @NonNull
  public final MaterialEditText loginPassword;

  @NonNull
  public final MaterialEditText loginPhone;

  @NonNull
  public final ImageView logoBottomImageView;

  @NonNull
  public final ImageView logoTopImageView;

  @NonNull
  public final MaterialEditText metEnterPhoneOrUsernameEmail;

  @NonNull
  public final LinearLayout online;

  @NonNull
  public final MaterialEditText phoneForgot;

  @NonNull
  public final CircleProgressBar progressBar;

  @NonNull
  public final RadioButton rbFemale;

  @NonNull
  public final RadioButton rbMale;

  @NonNull
  public final RadioButton rbOther;

  @NonNull
  public final RadioGroup rbSex;

  @NonNull
  public final ImageView ree;

  @NonNull
  public final ImageView ree2;

  @NonNull
  public final RelativeLayout reg;

  @NonNull
  public final RelativeLayout reg2;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final RelativeLayout rlBirthDate;

  @NonNull
  public final RelativeLayout rlChangePassSmsStepB;

  @NonNull
  public final RelativeLayout rlMain;

  @NonNull
  public final RelativeLayout rlTopPassSmsTwo;

  @NonNull
  public final RelativeLayout rlTopTopPassSms;

  @NonNull
  public final TextView roadCodeDescription;

  @NonNull
  public final TextView roadCodeMoves;

  @NonNull
  public final TextView roadCodeName;

  @NonNull
  public final MaterialEditText rphone;

  @NonNull
  public final RelativeLayout rthwt;

  @NonNull
  public final RelativeLayout rthwtSms;

  @NonNull
  public final RelativeLayout sms;

  @NonNull
  public final MaterialEditText smscode;

  @NonNull
  public final CheckBox termsCheckbox;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView textView134;

  @NonNull
  public final LinearLayout theDetails;

  @NonNull
  public final LinearLayout theDetails2;

  @NonNull
  public final LinearLayout theDetailsLogin;

  @NonNull
  public final RelativeLayout top;

  @NonNull
  public final RelativeLayout top1;

  @NonNull
  public final RelativeLayout top12;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvInfoEmail;

  @NonNull
  public final TextView tvMarketingTermsA;

  @NonNull
  public final TextView tvPoweredBySyverio;

  @NonNull
  public final TextView tvTermsAndAgreement;

  @NonNull
  public final TextView tvTermsTitle;

  /**
   * An ImageView, not a TextView, so its content is set through image methods such as
   * setImageResource rather than setText.
   */
  @NonNull
  public final ImageView tvTopImage;

  @NonNull
  public final TextView txtRegInstructions;

  @NonNull
  public final TextView txtselectgender;

  @NonNull
  public final RelativeLayout userTerms;

  @NonNull
  public final TextView xaxas;

  @Bindable
  protected EventHandler mHandler;

  /**
   * Takes the binding component, the layout's root view and the count of observed local fields for
   * the base class, then one view per field, in the same order as the field declarations. The
   * subclass passes them by position, so adding, removing or reordering a parameter means changing
   * that call as well.
   */
  protected ActivityRegisterNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout agreement, Button btnChangePass, Button btnDoneEmail, Button button31,
      LoginButton buttonFbLogin, Button buttonForgotPassword, LinearLayout buttonLogin,
      Button buttonLoginOldUser, TextView buttonLoginText, TextView buttonOldLogin,
      TextView buttonRegister, CheckBox cbMarketing, CountryCodePicker ccp,
      CountryCodePicker ccpPass, ImageView dfhrthg, ImageView dfhrthgSms, TextView dhdhfh,
      TextView dhdhfhSms, MaterialEditText edittxtregemail, MaterialEditText edittxtregpassword,
      MaterialEditText edittxtregpasswordConfirm, Button efes, Button efes2,
      MaterialEditText emailForgot, MaterialEditText etNewPassSms, MaterialEditText etNewPassSmsCode,
      MaterialEditText etNewPassSmsConfirm, ImageView fdhnfgmj2, LinearLayout fghdht,
      LinearLayout fghdhtSms, MaterialEditText firstName, RelativeLayout firstscreen,
      RelativeLayout forgotPassEmail, RelativeLayout forgotpassSms,
      FragmentContainerView fragContainer, RelativeLayout gsdfgn, RelativeLayout gsdfgn2,
      ImageView imageView68, ImageView imageView90, ImageView ivBackPassSms, ImageView ivDate,
      ImageView ivElinLogo, ImageView ivNewPassConfirmLine, ImageView ivNewPassLine,
      ImageView ivPassConfirmLine, ImageView ivPassLine, ImageView ivSyverioLogo,
      ImageView ivShowNewPass, ImageView ivShowNewPassConfirm, ImageView ivShowPass,
      ImageView ivShowPassConfirm, Button jytbrfg, MaterialEditText lastName,
      LinearLayout linearLayout270, RelativeLayout linearLayout32, LinearLayout llMarketingAgreement,
      LinearLayout llPassSmsTwo, RelativeLayout login, ImageView loginBack,
      MaterialEditText loginPassword, MaterialEditText loginPhone, ImageView logoBottomImageView,
      ImageView logoTopImageView, MaterialEditText metEnterPhoneOrUsernameEmail,
      LinearLayout online, MaterialEditText phoneForgot, CircleProgressBar progressBar,
      RadioButton rbFemale, RadioButton rbMale, RadioButton rbOther, RadioGroup rbSex, ImageView ree,
      ImageView ree2, RelativeLayout reg, RelativeLayout reg2, RelativeLayout relativeLayout2,
      RelativeLayout rlBirthDate, RelativeLayout rlChangePassSmsStepB, RelativeLayout rlMain,
      RelativeLayout rlTopPassSmsTwo, RelativeLayout rlTopTopPassSms, TextView roadCodeDescription,
      TextView roadCodeMoves, TextView roadCodeName, MaterialEditText rphone,
      RelativeLayout rthwt, RelativeLayout rthwtSms, RelativeLayout sms, MaterialEditText smscode,
      CheckBox termsCheckbox, TextView termsText, TextView textView134, LinearLayout theDetails,
      LinearLayout theDetails2, LinearLayout theDetailsLogin, RelativeLayout top,
      RelativeLayout top1, RelativeLayout top12, TextView tvBirthday, TextView tvInfoEmail,
      TextView tvMarketingTermsA, TextView tvPoweredBySyverio, TextView tvTermsAndAgreement,
      TextView tvTermsTitle, ImageView tvTopImage, TextView txtRegInstructions,
      TextView txtselectgender, RelativeLayout userTerms, TextView xaxas) {
    // Must come first in Java. The base class keeps the component and root and uses
    // _localFieldCount to size its tracking of observable fields before any view field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain assignments with no null checks. A null passed here would break the @NonNull promise
    // of its field and would only fail later, when that field is used.
    this.agreement = agreement;
    this.btnChangePass = btnChangePass;
    this.btnDoneEmail = btnDoneEmail;
    this.button31 = button31;
    this.buttonFbLogin = buttonFbLogin;
    this.buttonForgotPassword = buttonForgotPassword;
    this.buttonLogin = buttonLogin;
    this.buttonLoginOldUser = buttonLoginOldUser;
    this.buttonLoginText = buttonLoginText;
    this.buttonOldLogin = buttonOldLogin;
    this.buttonRegister = buttonRegister;
    this.cbMarketing = cbMarketing;
    this.ccp = ccp;
    this.ccpPass = ccpPass;
    this.dfhrthg = dfhrthg;
    this.dfhrthgSms = dfhrthgSms;
    this.dhdhfh = dhdhfh;
    this.dhdhfhSms = dhdhfhSms;
    this.edittxtregemail = edittxtregemail;
    this.edittxtregpassword = edittxtregpassword;
    this.edittxtregpasswordConfirm = edittxtregpasswordConfirm;
    this.efes = efes;
    this.efes2 = efes2;
    this.emailForgot = emailForgot;
    this.etNewPassSms = etNewPassSms;
    this.etNewPassSmsCode = etNewPassSmsCode;
    this.etNewPassSmsConfirm = etNewPassSmsConfirm;
    this.fdhnfgmj2 = fdhnfgmj2;
    this.fghdht = fghdht;
    this.fghdhtSms = fghdhtSms;
    this.firstName = firstName;
    this.firstscreen = firstscreen;
    this.forgotPassEmail = forgotPassEmail;
    this.forgotpassSms = forgotpassSms;
    this.fragContainer = fragContainer;
    this.gsdfgn = gsdfgn;
    this.gsdfgn2 = gsdfgn2;
    this.imageView68 = imageView68;
    this.imageView90 = imageView90;
    this.ivBackPassSms = ivBackPassSms;
    this.ivDate = ivDate;
    this.ivElinLogo = ivElinLogo;
    this.ivNewPassConfirmLine = ivNewPassConfirmLine;
    this.ivNewPassLine = ivNewPassLine;
    this.ivPassConfirmLine = ivPassConfirmLine;
    this.ivPassLine = ivPassLine;
    this.ivSyverioLogo = ivSyverioLogo;
    this.ivShowNewPass = ivShowNewPass;
    this.ivShowNewPassConfirm = ivShowNewPassConfirm;
    this.ivShowPass = ivShowPass;
    this.ivShowPassConfirm = ivShowPassConfirm;
    this.jytbrfg = jytbrfg;
    this.lastName = lastName;
    this.linearLayout270 = linearLayout270;
    this.linearLayout32 = linearLayout32;
    this.llMarketingAgreement = llMarketingAgreement;
    this.llPassSmsTwo = llPassSmsTwo;
    this.login = login;
    this.loginBack = loginBack;
    this.loginPassword = loginPassword;
    this.loginPhone = loginPhone;
    this.logoBottomImageView = logoBottomImageView;
    this.logoTopImageView = logoTopImageView;
    this.metEnterPhoneOrUsernameEmail = metEnterPhoneOrUsernameEmail;
    this.online = online;
    this.phoneForgot = phoneForgot;
    this.progressBar = progressBar;
    this.rbFemale = rbFemale;
    this.rbMale = rbMale;
    this.rbOther = rbOther;
    this.rbSex = rbSex;
    this.ree = ree;
    this.ree2 = ree2;
    this.reg = reg;
    this.reg2 = reg2;
    this.relativeLayout2 = relativeLayout2;
    this.rlBirthDate = rlBirthDate;
    this.rlChangePassSmsStepB = rlChangePassSmsStepB;
    this.rlMain = rlMain;
    this.rlTopPassSmsTwo = rlTopPassSmsTwo;
    this.rlTopTopPassSms = rlTopTopPassSms;
    this.roadCodeDescription = roadCodeDescription;
    this.roadCodeMoves = roadCodeMoves;
    this.roadCodeName = roadCodeName;
    this.rphone = rphone;
    this.rthwt = rthwt;
    this.rthwtSms = rthwtSms;
    this.sms = sms;
    this.smscode = smscode;
    this.termsCheckbox = termsCheckbox;
    this.termsText = termsText;
    this.textView134 = textView134;
    this.theDetails = theDetails;
    this.theDetails2 = theDetails2;
    this.theDetailsLogin = theDetailsLogin;
    this.top = top;
    this.top1 = top1;
    this.top12 = top12;
    this.tvBirthday = tvBirthday;
    this.tvInfoEmail = tvInfoEmail;
    this.tvMarketingTermsA = tvMarketingTermsA;
    this.tvPoweredBySyverio = tvPoweredBySyverio;
    this.tvTermsAndAgreement = tvTermsAndAgreement;
    this.tvTermsTitle = tvTermsTitle;
    this.tvTopImage = tvTopImage;
    this.txtRegInstructions = txtRegInstructions;
    this.txtselectgender = txtselectgender;
    this.userTerms = userTerms;
    this.xaxas = xaxas;
  }

  /**
   * Implemented by a subclass. getHandler reads mHandler directly, so it reflects a new handler
   * only once the implementation has stored it there.
   */
  public abstract void setHandler(@Nullable EventHandler handler);

  /**
   * Returns the stored handler with no fallback, so it yields null until a handler has been
   * stored.
   */
  @Nullable
  public EventHandler getHandler() {
    return mHandler;
  }

  /**
   * Inflates the register layout with no parent and the default component. With a null root the
   * inflater has no parent to resolve the root element's layout attributes against, so layout
   * params come from whatever container the view is later added to.
   */
  @NonNull
  public static ActivityRegisterNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which uses a null root and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true and a non-null root, the inflated tree is added to root. With false,
   * root only supplies layout params, and the caller adds binding.getRoot() itself.
   */
  @NonNull
  public static ActivityRegisterNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated, yet it is the path the three-argument overload reaches. The component,
   * which may be null, goes to inflateInternal together with this layout's resource id.
   */
  @NonNull
  @Deprecated
  public static ActivityRegisterNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_register_new and returns its binding, typed as
    // this class through the explicit type argument.
    return ViewDataBinding.<ActivityRegisterNewBinding>inflateInternal(inflater, R.layout.activity_register_new, root, attachToRoot, component);
  }

  /**
   * Behaves like the four-argument form with root null and attachToRoot false. The one-argument
   * inflate reaches it with the default component.
   */
  @NonNull
  @Deprecated
  public static ActivityRegisterNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisterNewBinding>inflateInternal(inflater, R.layout.activity_register_new, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component. Unlike inflate it
   * creates no views, so the view passed should be the root of R.layout.activity_register_new.
   */
  public static ActivityRegisterNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that lets the caller choose the component. The one-argument bind reaches
   * it with DataBindingUtil's default.
   */
  @Deprecated
  public static ActivityRegisterNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by this layout's id, and the cast to this class relies on that id
    // mapping to this binding type.
    return (ActivityRegisterNewBinding)bind(component, view, R.layout.activity_register_new);
  }
}
