/*
 * Base DialogFragment that inflates a data-binding layout named by the subclass and hands the view
 * to initView. onAttach keeps the host activity and onCreate applies the optional theme.
 * onCreateView inflates the binding and, when the subclass implements LifecycleObserver, registers
 * it on its own lifecycle. onViewCreated then calls initView, so mDataBind is already set there.
 * show is overridden to add the fragment with a state-loss-tolerant commit.
 */
package com.raltelin.metro.scan_face.http;

import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment<T extends ViewDataBinding> extends DialogFragment{
    protected AppCompatActivity mActivity;
    protected T mDataBind;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        mActivity= (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no custom theme. Any other value is passed on as a theme resource id.
        if (getStyle() != -1) {
            setStyle(DialogFragment.STYLE_NORMAL,getStyle());//如果有自定义样式，使用默认风格加自定义主题
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When no Dialog exists, showsDialog is cleared so the remaining DialogFragment steps
        // treat the fragment as a plain view.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        mDataBind = DataBindingUtil.inflate(inflater, getLayoutResID(), container, false);
        // Subclasses that implement LifecycleObserver receive their lifecycle callbacks without
        // registering themselves.
        if(this instanceof LifecycleObserver){
            getLifecycle().addObserver((LifecycleObserver) this);
        }
        return mDataBind.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view,savedInstanceState);
    }

    protected void initView(View view, Bundle savedInstanceState){}

    /**
     * The default leaves the DialogFragment theme unchanged; override it to return a style
     * resource.
     */
    protected int getStyle() {
        return -1;
    }

    /**
     * 加载 布局文件id
     *
     * @return
     */
    protected abstract int getLayoutResID();

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
