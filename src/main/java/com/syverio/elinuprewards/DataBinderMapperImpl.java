package com.syverio.elinuprewards;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syverio.elinuprewards.databinding.ActivityRegisterNewBindingImpl;

/**
 * App-module mapper: layout id -> binding class (what the data binding compiler would emit). The
 * only data-bound layout is activity_register_new; its root view carries the tag
 * "layout/activity_register_new_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String TAG_ACTIVITY_REGISTER_NEW = "layout/activity_register_new_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_register_new) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (TAG_ACTIVITY_REGISTER_NEW.equals(tag)) {
                return new ActivityRegisterNewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_register_new is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return TAG_ACTIVITY_REGISTER_NEW.equals(tag) ? R.layout.activity_register_new : 0;
    }

    /**
     * Variable ids as the binding uses them: 0 is every variable, 1 the handler.
     */
    @Override
    public String convertBrIdToString(int id) {
        switch (id) {
            case 0:
                return "_all";
            case 1:
                return "handler";
            default:
                return null;
        }
    }
}
