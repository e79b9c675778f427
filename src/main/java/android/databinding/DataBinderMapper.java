package android.databinding;

import android.view.View;

import com.raltelin.metro.R;
import com.raltelin.metro.databinding.DialogProgressBinding;

/**
 * Stands in for the mapper the data-binding compiler generates, which DataBindingUtil loads by
 * this name: it maps the app's one data-binding layout to its binding class.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.dialog_progress) {
            return DialogProgressBinding.bind(view, bindingComponent);
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return "layout/dialog_progress_0".equals(tag) ? R.layout.dialog_progress : 0;
    }

    String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
