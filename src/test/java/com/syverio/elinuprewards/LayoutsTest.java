package com.syverio.elinuprewards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 3: inflates every layout that the first commit's code names (R.layout.*; activity_register_new is covered
 * through its binding by the login test) with an AppCompat activity's inflater under the app theme, and checks that
 * each id the code looks up in it (findViewById, findFragmentById, and the containers that fragment transactions
 * add to) is there with the type the code casts it to or assigns it to. A missing or mistyped view fails the test.
 * <p>
 * Table rows: "layout=id:Type,id:Type,...", generated from the code and checked by hand. Types are short names,
 * looked up in {@link #PACKAGES} in order.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    private static final String[] PACKAGES = {"android.widget.", "android.view.", "android.webkit.",
            "androidx.recyclerview.widget.", "androidx.swiperefreshlayout.widget.", "androidx.core.widget.",
            "androidx.appcompat.widget.", "androidx.constraintlayout.widget.", "androidx.cardview.widget.",
            "com.google.android.material.textfield.", "com.lsjwzh.widget.materialloadingprogressbar.",
            "com.daasuu.ahp.", "im.delight.android.webview.", "com.rengwuxian.materialedittext.",
            "com.suke.widget.", "me.grantland.widget.", "com.facebook.shimmer.", "com.hbb20."};

    /** Activity layouts and their dialogs (NotificationDetailsFragment is an activity). */
    private static final String[] ACTIVITIES = {
            "activity_add_address=tv_top:TextView,rl_top:RelativeLayout,"
                    + "rl_autocomplete_box:RelativeLayout,rl_edit_address_box:RelativeLayout,"
                    + "rl_default_address:RelativeLayout,btn_change_address:Button,tv_show_address:TextView,"
                    + "scroll_view:NestedScrollView,ib_back:ImageButton,rl_save:RelativeLayout,"
                    + "et_city:EditText,et_postal_code:EditText,et_etage:EditText,et_bell_name:EditText,"
                    + "et_comments:EditText,sw_default:Switch,progress_bar:CircleProgressBar,"
                    + "autocomplete_fragment:View",
            "activity_cards=cl_root:View,umbrella_frag_container:ViewGroup",
            "activity_catalog_business=textView51:TextView,hotevents:RecyclerView,"
                    + "rl_top_catalog:RelativeLayout,icontop:ImageView,btn_back:ImageButton,"
                    + "rl_no_results:RelativeLayout,progress_bar:CircleProgressBar",
            "activity_display_gifts=textView51:TextView,hotevents:RecyclerView,"
                    + "imageView90:ImageView,iv_top_image:ImageView,progress_bar:CircleProgressBar,"
                    + "linearLayout32:RelativeLayout",
            "activity_my_gifts=hotevents:RecyclerView,dwra_no_data:RelativeLayout,"
                    + "progress_bar:CircleProgressBar,ib_back:ImageButton,gift_frag_container:ViewGroup",
            "activity_notifications=progress_bar:RelativeLayout,"
                    + "frag_notifications_container:ViewGroup",
            "activity_profile=progress_bar:CircleProgressBar,profile_frag_container:FrameLayout",
            "activity_promo_code=ib_back:ImageButton,btn_get_it:Button,"
                    + "coupon_code:MaterialEditText,progress_bar:CircleProgressBar",
            "activity_shop=shop_frag_container:ViewGroup,process_frag_container:ViewGroup",
            "fragment_notification_details=tv_notification_title:TextView,tv_date:TextView,"
                    + "tv_text:TextView,iv_notification_image:ImageView,ib_back:ImageButton,"
                    + "rl_notification:RelativeLayout,btn_link:Button",
            "gift_claimed=tv_gift_claimed_top:TextView,tv_voucher_title:TextView,"
                    + "tv_voucher_desc:TextView,tv_voucher:TextView,iv_voucher_image:ImageView",
            "gift_redeem=iv_gift:ImageView,tv_gift_title:TextView,tv_description:TextView",
            "show_direct_redemption=days_left:TextView,qr_code_content:TextView,"
                    + "direct_redeem_step_one_txt:TextView,direct_redeem_step_two_extra_txt:TextView,"
                    + "direct_redeem_button:Button,ib_back:ImageButton,code_image:ImageView,"
                    + "progress_bar:CircleProgressBar",
            "suc_poplay=ggki:RelativeLayout,hliarixtoooo:AutofitTextView,"
                    + "voucher_description:RelativeLayout,hliarixtonapoume:AutofitTextView,"
                    + "titlosvoucher:AutofitTextView,pervoucher:AutofitTextView,mpaxaxoula:ImageView,"
                    + "kleisto:ImageView,wtfoutia:RelativeLayout,point_image:ImageView,rixto:AutofitTextView,"
                    + "rixto2:AutofitTextView,swyf:AutofitTextView,fbshare:ImageView,twitter_share:ImageView,"
                    + "couponyours:TextView,messagelay:RelativeLayout",
    };

    /** Layouts of the dialog fragments, and the CVV dialog of PaymentFragment. */
    private static final String[] DIALOGS = {
            "dialog_country_choser=ccp:CountryCodePicker",
            "dialog_cvv=dialog_cvv:MaterialEditText,rl_done:RelativeLayout,rl_cancel:RelativeLayout",
            "dialog_fragment_add_to_basket=rl_close:RelativeLayout,rl_subtract:RelativeLayout,"
                    + "rl_plus:RelativeLayout,rl_add_to_basket:RelativeLayout,"
                    + "rl_remove_from_bas:RelativeLayout,et_amount:EditText,tv_name:TextView,"
                    + "tv_currency:TextView,tv_price:TextView,rl_amount:RelativeLayout,"
                    + "rl_item:RelativeLayout,tv_item:TextView,et_item:EditText,cl_root:ConstraintLayout",
            "dialog_fragment_choose_amount_or_quantity=rl_close:RelativeLayout,"
                    + "rl_subtract:RelativeLayout,rl_plus:RelativeLayout,rl_proceed:RelativeLayout,"
                    + "et_amount:EditText,tv_name:TextView,tv_currency:TextView,rl_amount:RelativeLayout,"
                    + "rl_item:RelativeLayout,tv_item:TextView,et_item:EditText,cl_root:ConstraintLayout",
            "dialog_fragment_gift_redeem=rl_close:RelativeLayout,btn_gift_redeem:Button,"
                    + "tiet_city:TextInputEditText,tiet_postal:TextInputEditText,"
                    + "tiet_bell_name:TextInputEditText,tiet_floor:TextInputEditText,"
                    + "tiet_notes:TextInputEditText,tiet_first_name:TextInputEditText,"
                    + "tiet_last_name:TextInputEditText,tiet_mobile_num:TextInputEditText,"
                    + "tiet_email:TextInputEditText,autocomplete_fragment:View,"
                    + "places_autocomplete_search_input:EditText",
            "dialog_fragment_notification_image=iv_notification:ImageView",
            "dialog_fragment_payment=ll_coupon:LinearLayout,tv_payment_title:TextView,"
                    + "tv_payment_text:TextView,btn_ok:Button,iv_coupon:ImageView,tv_coupon_title:TextView",
            "dialog_fragment_show_transaction=ll_cart_details:LinearLayout,"
                    + "ll_delivery_fee:LinearLayout,tv_status_name:TextView,tv_transaction_type:TextView,"
                    + "tv_created_at:TextView,tv_total_price:TextView,tv_delivery_fee:TextView,"
                    + "tv_total_points:TextView,tv_store_name:TextView,tv_store_address:TextView,"
                    + "rv_transaction_list:RecyclerView",
            "dialog_info_message=tv_title:TextView,tv_text:TextView",
            "dialog_terms_of_use=iv_back:ImageView,wv_terms_body:WebView",
            "dialog_text_input=rb_qr_code:RadioButton,rb_bar_code:RadioButton,"
                    + "et_card_number:EditText,rg_code_type:RadioGroup",
    };

    /** Layouts of the fragments (UmbrellaPopUpFragment looks up sv_search and tv_title only outside POS mode). */
    private static final String[] FRAGMENTS = {
            "fragment_add_change_vehicle=rl_top:RelativeLayout,ib_back:ImageButton,tv_top:TextView,"
                    + "spin_type:AppCompatSpinner,spin_brand:AppCompatSpinner,spin_model:AppCompatSpinner,"
                    + "et_plate:MaterialEditText,rl_save:RelativeLayout,scroll_view:NestedScrollView,"
                    + "rl_save_main:RelativeLayout,progress_bar:CircleProgressBar",
            "fragment_add_loyalty_card=rl_main:RelativeLayout,rl_left:RelativeLayout,"
                    + "rl_right:RelativeLayout,rl_card_number:RelativeLayout,rl_back_code:LinearLayout,"
                    + "ll_two_options:LinearLayout,rl_save:RelativeLayout,iv_refresh:ImageView,"
                    + "btn_go_back:ImageButton,tiet_back_code:TextInputEditText,tv_top:TextView,"
                    + "tv_card_number:TextView,progress_bar:CircleProgressBar",
            "fragment_add_payment_card=rl_top:RelativeLayout,ib_back:ImageButton,"
                    + "rl_save:RelativeLayout,et_card_number:EditText,et_cardholder:EditText,"
                    + "spin_month:AppCompatSpinner,spin_year:AppCompatSpinner,nsv_main:NestedScrollView,"
                    + "progress_bar:CircleProgressBar",
            "fragment_address_list=ib_back:ImageButton,btn_add_address:Button,btn_edit:ImageView,"
                    + "btn_delete:ImageView,rl_top:RelativeLayout,recycler_view:RecyclerView,"
                    + "progress_bar:CircleProgressBar",
            "fragment_change_password=ib_back:ImageButton,rl_save:RelativeLayout,et_pass:EditText,"
                    + "et_new_pass:EditText,et_repeat_pass:EditText,progress_bar:CircleProgressBar",
            "fragment_contact_rights=rl_top:RelativeLayout,ib_back:ImageButton,"
                    + "rl_save:RelativeLayout,rv_contact_rights:RecyclerView,progress_bar:CircleProgressBar",
            "fragment_discover_loyalty_card=btn_go_back:ImageButton,"
                    + "rv_add_loyalty_card:RecyclerView,rv_search_suggestion:RecyclerView,et_search:EditText,"
                    + "rl_rv_search_suggestion:RelativeLayout,rl_scan_unknown:RelativeLayout,v_red_line:View,"
                    + "progress_bar:CircleProgressBar",
            "fragment_edit_profile=ib_back:ImageButton,rl_top:RelativeLayout,"
                    + "rl_profile_info:RelativeLayout,rl_birth_date:RelativeLayout,"
                    + "rl_edit_image_options:RelativeLayout,rl_saved_album:RelativeLayout,"
                    + "rl_phone_camera:RelativeLayout,sv_edit:NestedScrollView,ll_edit:LinearLayout,"
                    + "civ_profile:ImageView,et_username:EditText,et_birth_date:EditText,"
                    + "rl_save:RelativeLayout,progress_bar:CircleProgressBar",
            "fragment_gift_single_details=iv_back:ImageButton,iv_code_generator:ImageView,"
                    + "iv_gift_image:ImageView,iv_business:ImageView,tv_status:TextView,tv_expires:TextView,"
                    + "tv_show_to_cashier:TextView,tv_code:TextView,tv_gift_title:TextView,"
                    + "tv_gift_description:TextView,tv_business_name:TextView,tv_business_address:TextView,"
                    + "tv_business_phone:TextView",
            "fragment_mobile_pay_pop_up=iv_close:ImageView,rl_top:RelativeLayout,"
                    + "rl_no_result:RelativeLayout,tv_additional_info:TextView,tv_no_items:TextView,"
                    + "rv_main:RecyclerView,progress_bar:CircleProgressBar,sv_search:SearchView,"
                    + "tv_title:TextView",
            "fragment_my_vehicles=rl_top:RelativeLayout,ib_back:ImageButton,"
                    + "rl_add_vehicle:RelativeLayout,progress_bar:CircleProgressBar,btn_delete:ImageView,"
                    + "rv_vehicles:RecyclerView",
            "fragment_notifications_list=rv_user_notifications:RecyclerView,"
                    + "rl_no_result:RelativeLayout,rl_network_failure:RelativeLayout,rl_top:RelativeLayout,"
                    + "ib_back:ImageButton,swipe_refresh_notify:SwipeRefreshLayout,"
                    + "progress_bar:CircleProgressBar,progress_bar1:CircleProgressBar",
            "fragment_pay_process=wv_pay:AdvancedWebView,iv_close:ImageView",
            "fragment_payment=cl_main:ConstraintLayout,sv_payment:NestedScrollView,"
                    + "ib_back:ImageButton,ib_info:ImageButton,btn_pay:Button,iv_card_logo:ImageView,"
                    + "iv_vehicle_logo:ImageView,iv_vehicle_list:ImageView,iv_cards_list:ImageView,"
                    + "iv_address_list:ImageView,tv_add_new_vehicle:TextView,iv_no_coupon:ImageView,"
                    + "tv_car_plate:TextView,tv_car_model:TextView,tv_add_new_card:TextView,"
                    + "tv_add_address:TextView,tv_card_number:TextView,tv_currency:TextView,"
                    + "tv_amount:TextView,tv_price:TextView,tv_points:TextView,tv_street_address:TextView,"
                    + "rl_top:RelativeLayout,rl_vehicle_main:RelativeLayout,rl_address_main:RelativeLayout,"
                    + "rl_address:RelativeLayout,rg_address:RadioGroup,rb_delivery:RadioButton,"
                    + "rb_pickup:RadioButton,progress_bar:CircleProgressBar,tv_discount_coupon:TextView,"
                    + "tv_select_coupon:TextView,tv_discount_value:TextView,"
                    + "rl_choose_coupon_main:RelativeLayout,rl_choose_coupon:RelativeLayout,"
                    + "rl_vehicle:RelativeLayout,rl_card:RelativeLayout,rl_fee:RelativeLayout,"
                    + "tv_fee:TextView,tv_cvv:TextView,shimmer_view_container:ShimmerFrameLayout,"
                    + "iv_open:ImageView,tv_name:TextView,tv_address:TextView",
            "fragment_payment_cards=tv_top:TextView,ib_back:ImageButton,"
                    + "btn_add_card:RelativeLayout,rv_cards:RecyclerView,btn_edit:ImageView,"
                    + "rl_cash:RelativeLayout,rb_select_cash:RadioButton,tv_pay_type:TextView,"
                    + "progress_bar:CircleProgressBar",
            "fragment_pos_pop_up=iv_close:ImageView,rl_top:RelativeLayout,"
                    + "rl_no_result:RelativeLayout,tv_additional_info:TextView,tv_no_items:TextView,"
                    + "rv_main:RecyclerView,progress_bar:CircleProgressBar",
            "fragment_profile_main=btn_go_back:ImageButton,rl_profile_info:RelativeLayout,"
                    + "rl_contact_rights:RelativeLayout,rl_payment_cards:RelativeLayout,"
                    + "rl_my_vehicles:RelativeLayout,rl_my_addresses:RelativeLayout,"
                    + "rl_transactions:RelativeLayout,rl_change_password:RelativeLayout,"
                    + "rl_log_out:RelativeLayout,profile_icon_drawer:ImageView,tv_full_name:TextView,"
                    + "tv_phone:TextView,tv_birth_date:TextView,tv_build_ver:TextView",
            "fragment_shop_products=ib_back:ImageButton,ib_info:ImageButton,iv_open:ImageView,"
                    + "tv_name:TextView,tv_address:TextView,tv_pay_now:TextView,rl_top_parent:RelativeLayout,"
                    + "rl_pay_now:RelativeLayout,rv_hor:RecyclerView,rv_ver:RecyclerView,"
                    + "rl_top:RelativeLayout,progress_bar:CircleProgressBar,swipe_refresh:SwipeRefreshLayout,"
                    + "view_rv_hor_bottom:View,rl_no_products:RelativeLayout,rl_promo_feature:RelativeLayout,"
                    + "iv_promo:ImageView,animate_progress_bar:AnimateHorizontalProgressBar,"
                    + "tv_promo_progress:TextView,tv_promo_expires:TextView,tv_no_data_title:TextView,"
                    + "tv_no_data_content:TextView,rv_hor_image:RecyclerView",
            "fragment_show_loyalty_card=rv_main:RecyclerView,rv_cards:RecyclerView,"
                    + "progress_bar:CircleProgressBar",
            "fragment_store_info=ib_back:ImageButton,iv_call:ImageView,iv_navigation:ImageView,"
                    + "ll_bank_providers:LinearLayout,rv_hours:RecyclerView,rv_loyalties:RecyclerView,"
                    + "rv_bank_providers:RecyclerView,tv_loy_programs:TextView,"
                    + "animate_progress_bar:AnimateHorizontalProgressBar,progress_bar:CircleProgressBar,"
                    + "iv_promo:ImageView,tv_promo_progress:TextView,tv_promo_expires:TextView,"
                    + "rl_promo_feature:RelativeLayout",
            "fragment_store_list=rv_user_notifications:RecyclerView,rl_no_result:RelativeLayout,"
                    + "rl_network_failure:RelativeLayout,rl_top:RelativeLayout,ib_back:ImageButton,"
                    + "swipe_refresh_notify:SwipeRefreshLayout,progress_bar:CircleProgressBar",
            "fragment_transactions=rl_top:RelativeLayout,ib_back:ImageButton,"
                    + "progress_bar:CircleProgressBar,rv_transactions:RecyclerView",
    };

    /** RecyclerView rows, and the section header ShopProductsFragment uses (section_text). */
    private static final String[] ITEMS = {
            "bcatalogcat=tv_cat_name:TextView,iv_icon:ImageView,ll_main:LinearLayout",
            "card_layout=rl_main:RelativeLayout,rb_select:RadioButton,iv_icon:ImageView,"
                    + "ib_remove:ImageButton,tv_cardholder:TextView,tv_card_num:TextView",
            "categoriesbusiadapter=titlos:AutofitTextView,iconara:ImageView,"
                    + "click_listEventsat:LinearLayout,go:ImageView,giftsValue:AutofitTextView,"
                    + "distanceValue:AutofitTextView",
            "gift_adapter=cv_main:CardView,iv_gift_icon:ImageView,tv_title:TextView,"
                    + "tv_description:TextView,giftpoints:AutofitTextView,ll_points:LinearLayout",
            "item_rv_external_link=rl_root:LinearLayout,tv_title:TextView,tv_text:TextView,"
                    + "tv_date:TextView,iv_news:ImageView",
            "item_rv_horizontal_card_one=cl_card:ConstraintLayout,iv_card:ImageView,"
                    + "tv_card_name:TextView",
            "item_rv_loyalty_cards_choose=tv_card_name:TextView,iv_logo:ImageView",
            "item_rv_loyalty_cards_choose_section=tv_section:TextView",
            "item_rv_navigation_drawer=rl_main:RelativeLayout,tv_item_name:TextView",
            "item_rv_notification_settings=tv_company_name:TextView,tv_setting_one:TextView,"
                    + "tv_setting_two:TextView,tv_setting_three:TextView,sb_setting_one:SwitchButton,"
                    + "sb_setting_two:SwitchButton,sb_setting_three:SwitchButton",
            "item_rv_product_categories=rl_root:RelativeLayout,rl_category:RelativeLayout,"
                    + "tv_category:TextView",
            "item_rv_search=tv_search_result:TextView",
            "item_rv_transactions=ll_root:RelativeLayout,iv_logo:ImageView,"
                    + "iv_points_logo:ImageView,tv_name:TextView,tv_package:TextView,tv_points:TextView,"
                    + "tv_date_time:TextView,tv_price:TextView",
            "item_rv_user_notification=rl_root:LinearLayout,tv_title:TextView,tv_text:TextView,"
                    + "tv_date:TextView,iv_news:ImageView",
            "loyprogramms_lay=logoularakis:ImageView,onoma:TextView,perigrafh:TextView",
            "my_orario=tv_day:TextView,tv_hours:TextView",
            "mygift_adapter=ll_main:LinearLayout,tv_gift_title:TextView,tv_gift_desc:TextView,"
                    + "iv_gift_icon:ImageView,tv_status:TextView",
            "rv_address=tv_name:TextView,tv_address:TextView,tv_address_two:TextView,"
                    + "tv_default:TextView,ib_remove:ImageButton,rl_address_main:RelativeLayout,"
                    + "tv_set_default:TextView,rb_select:RadioButton",
            "rv_bank_provider=iv_bank:ImageView",
            "rv_coupon=rl_root:LinearLayout,iv_coupon_logo:ImageView,tv_name:TextView,"
                    + "tv_description:TextView,tv_date:TextView",
            "rv_horizontal_cards_main=iv_add:ImageView,iv_delete:ImageView,iv_qrcode:ImageView,"
                    + "iv_barcode:ImageView,rl_close:RelativeLayout,tv_card_number:TextView,"
                    + "tv_points:TextView",
            "rv_mobile_pay_shop=rl_main:RelativeLayout,iv_logo:ImageView,iv_go_to:ImageView,"
                    + "iv_pos_go_to:ImageView,tv_name:TextView,tv_address:TextView",
            "rv_payment_card=ll_root:LinearLayout,iv_card_logo:ImageView,tv_card_number:TextView",
            "rv_product=rl_root:RelativeLayout,rl_basket:RelativeLayout,rl_pay:RelativeLayout,"
                    + "rl_not_available:RelativeLayout,ll_bottom:LinearLayout,tv_basket:TextView,"
                    + "tv_pay:TextView,iv_product:ImageView,tv_title:TextView,tv_description:TextView,"
                    + "tv_price:TextView,tv_points:TextView",
            "rv_transaction_product=tv_name:TextView,tv_points:TextView,tv_total_price:TextView,"
                    + "tv_single_product_details:TextView",
            "rv_vehicle=rl_root:RelativeLayout,iv_car_logo:ImageView,ib_remove:ImageButton,"
                    + "tv_text:TextView,tv_subtext:TextView,rb_select:RadioButton",
            "search_adapter_item=typemagazi:TextView,km:TextView,click_listEventsad:LinearLayout",
            "section=section_text:TextView",
    };
    @Rule
    public ErrorCollector errors = new ErrorCollector();

    @Test
    public void activityLayouts() {
        checkLayouts(ACTIVITIES);
    }

    @Test
    public void dialogLayouts() {
        checkLayouts(DIALOGS);
    }

    @Test
    public void fragmentLayouts() {
        checkLayouts(FRAGMENTS);
    }

    @Test
    public void itemLayouts() {
        checkLayouts(ITEMS);
    }

    private void checkLayouts(String[] table) {
        for (String row : table) {
            String layout = row.substring(0, row.indexOf('='));
            View root;
            try {
                root = inflate(resId(R.layout.class, layout));
            } catch (Throwable t) {
                errors.addError(new AssertionError(layout + ": does not inflate: " + t, t));
                continue;
            }
            for (String entry : row.substring(row.indexOf('=') + 1).split(",")) {
                String id = entry.substring(0, entry.indexOf(':'));
                String message = layout + " / " + id;
                try {
                    Class<?> type = viewClass(entry.substring(entry.indexOf(':') + 1));
                    View view = root.findViewById(resId(R.id.class, id));
                    assertNotNull(message + ": missing", view);
                    assertTrue(message + ": is " + view.getClass().getName() + ", the code expects "
                            + type.getName(), type.isInstance(view));
                } catch (Throwable t) {
                    errors.addError(t instanceof AssertionError ? t : new AssertionError(message + ": " + t, t));
                }
            }
        }
    }

    /**
     * A fresh activity for each layout, so that the <fragment> of a layout (the Places stand-in) is added to its
     * own fragment manager; the activity's inflater handles <fragment> tags.
     */
    private static View inflate(int layoutId) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        ViewGroup parent = new FrameLayout(activity);
        return activity.getLayoutInflater().inflate(layoutId, parent, false);
    }

    private static int resId(Class<?> rClass, String name) throws ReflectiveOperationException {
        return rClass.getField(name).getInt(null);
    }

    private static Class<?> viewClass(String simpleName) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + simpleName);
            } catch (ClassNotFoundException ignored) {
                // next package
            }
        }
        throw new ClassNotFoundException(simpleName);
    }
}
