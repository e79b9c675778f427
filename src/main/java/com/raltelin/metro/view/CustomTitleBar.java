/*
 * A compound title bar that inflates the title_bar layout into itself and reads showMenu and
 * showBack from XML to set the initial visibility of the back and menu areas. Public setters
 * change the title, back and menu text, images, colors, backgrounds and visibility of the inflated
 * child views. Taps on the back or menu area are filtered against fast double clicks, then
 * forwarded to one OnCustomTitleBarClickListener.
 */
package com.raltelin.metro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltelin.metro.R;
import com.raltelin.metro.util.BtnClickUtils;

/**
 * 自定义标题栏
 */
public class CustomTitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Valid only inside init, where it is recycled right after the two flags are read.
     */
    private TypedArray mTypedArray;
    private boolean isShowMenu;
    private boolean isShowBack;
    private LinearLayout mRlyBackground;
    private View mParentView;
    private View mBackView;
    private View mMenuView;
    private TextView mTitleView;
    private ImageView mMenuImg;
    private ImageView mBackImageView;
    private TextView mBackName;
    private TextView mMenuTextView;
    private ImageView mImgIcon;

    public CustomTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Both flags default to true, so a bar declared without these attributes shows back and
        // menu.
        mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.titleBar);
        isShowMenu = mTypedArray.getBoolean(R.styleable.titleBar_showMenu, true);
        isShowBack = mTypedArray.getBoolean(R.styleable.titleBar_showBack, true);
        mTypedArray.recycle();
        // With this view as root, the layout is attached to the bar and the bar itself is
        // returned, so mParentView refers to this view.
        mParentView = inflate(context, R.layout.title_bar, this);
        mBackView = mParentView.findViewById(R.id.ll_back);
        mBackImageView =  mParentView.findViewById(R.id.image_back);
        mBackName = mParentView.findViewById(R.id.back_text);
        mMenuView = mParentView.findViewById(R.id.ll_menu);
        mMenuTextView =  mParentView.findViewById(R.id.menu_text);
        mTitleView = mParentView.findViewById(R.id.title_text);
        mMenuImg =  mParentView.findViewById(R.id.menu_iocn);
        mRlyBackground =  mParentView.findViewById(R.id.titleBar_parent);
        mImgIcon = findViewById(R.id.imgage_main_icon);
        // Listeners go on the container views, so the whole back or menu area is tappable, and
        // onClick switches on exactly these two ids.
        mBackView.setOnClickListener(this);
        mMenuView.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the hidden area's space in the layout.
        if (!isShowBack) {
            mBackView.setVisibility(INVISIBLE);
        } else {
            mBackView.setVisibility(VISIBLE);
        }
        if (!isShowMenu) {
            mMenuView.setVisibility(INVISIBLE);
        } else {
            mMenuView.setVisibility(VISIBLE);
        }
    }

    /**
     * Same effect as showMenuBack: hides with INVISIBLE, not GONE.
     */
    public void setMenu(boolean  isVisible) {
        if(isVisible){
            mMenuView.setVisibility(View.VISIBLE);
        }else{
            mMenuView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置右侧的文字大小
     */
    public void setMenuTextSize(float size) {
        // TextView.setTextSize(float) takes the size in scaled pixels.
        mMenuTextView.setTextSize(size);
    }

    public void setBackTextSize(float size){
        mBackName.setTextSize(size);
    }

    /**
     * 设置标题栏显示类容
     */
    public void setTitle(String titleTxt) {
        mTitleView.setText(titleTxt);
        // Gravity is reapplied on each call, so the title stays centered whatever text is set.
        mTitleView.setGravity(Gravity.CENTER);
    }
    /**
     * 设置标题栏的文字样式 加粗或者正常
     * @param isBold
     */
    public void setTitleStyle(boolean isBold) {
        TextPaint paint = mTitleView.getPaint();
        paint.setFakeBoldText(isBold);
    }

    /**
     * 设置标题栏显示类容
     */
    public void setTitle(int resid) {
        mTitleView.setText(resid);
        mTitleView.setGravity(Gravity.CENTER);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    public String getTitleName(){
        return mTitleView.getText().toString();
    }

    /**
     * 设置右侧图标
     */
    public void setMenuImg(int rid) {
        // The icon is made visible on every call; hideMenuImg removes it with GONE.
        mMenuImg.setImageResource(rid);
        mMenuImg.setVisibility(View.VISIBLE);
    }

    public void setBackName(String backTxt){
        mBackName.setText(backTxt);
        // Reshows the label if hideBackName had removed it.
        mBackName.setVisibility(VISIBLE);
    }

    public void setBackNameColor(int color){
        mBackName.setTextColor(color);
    }

    public void hideBackName(){
        mBackName.setVisibility(GONE);
    }

    public void hideMenuImg(){
        mMenuImg.setVisibility(GONE);
    }

    public void setTitleIconVisible(boolean isVisible){
        if (isVisible){
            mImgIcon.setVisibility(VISIBLE);
        }else {
            mImgIcon.setVisibility(GONE);
        }
    }

    public void setTitleBarBackground(int rid) {
        mRlyBackground.setBackgroundResource(rid);
    }

    public void setMenuName(String menuName) {
        // A null or empty name is ignored and the previous text stays.
        if (!TextUtils.isEmpty(menuName)) {
            mMenuTextView.setText(menuName);
        }
    }

    public void setMenuNameColor(int color) {
        mMenuTextView.setTextColor(color);
    }

    /**
     * 获取右侧菜单显示字符串
     */
    public String getMenuName() {
        return mMenuTextView.getText().toString();
    }

    public void showBackButton(boolean isShowBack) {
        if (isShowBack) {
            mBackView.setVisibility(View.VISIBLE);
        } else {
            mBackView.setVisibility(View.INVISIBLE);
        }
    }

    public void setBackButtonBg(int rid) {
        mBackImageView.setImageResource(rid);
        mBackImageView.setVisibility(View.VISIBLE);
    }

    public void setMenuBackground(Drawable drawable) {
        // A null drawable is ignored and the current background stays.
        if (drawable != null) {
            mMenuView.setBackgroundDrawable(drawable);
        }
    }

    public void showMenuBack(boolean visible) {
        if (visible) {
            mMenuView.setVisibility(View.VISIBLE);
        } else {
            mMenuView.setVisibility(View.INVISIBLE);
        }
    }

    public void setMenuTextViewDrawableRight(Drawable d, int txtResid) {
        if (d != null) {
            // setCompoundDrawables uses only the bounds set here; the drawable goes into the left
            // slot of the menu text.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMenuTextView.setCompoundDrawables(d, null, null, null);
        }
        // The text is set even when the drawable is null.
        mMenuTextView.setText(txtResid);
    }
    public void setMenuBackground(int bgid) {
        // A resource id of 0 is skipped and the current background stays.
        if (bgid != 0)
            mMenuView.setBackgroundResource(bgid);
    }

    public View getMenuView() {
        return mMenuView;
    }

    /**
     * While this is null, taps on back or menu are ignored.
     */
    private OnCustomTitleBarClickListener mOnCustomTitleBarClickListener;

    public interface OnCustomTitleBarClickListener {
        void onBackClicked(View v);
        void onMenuClicked(View v);
    }

    public void setOnTitleBarClickListener(CustomTitleBar.OnCustomTitleBarClickListener onTitleBarClickListener) {
        mOnCustomTitleBarClickListener = onTitleBarClickListener;
    }

    /**
     * Affects only the back arrow image; showBackButton hides the whole back area instead.
     */
    public void setHideBack(boolean isHide) {
        if (isHide) {
            mBackImageView.setVisibility(GONE);
        } else {
            mBackImageView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The double-click filter runs before the listener check, so a fast second tap is dropped
        // even when a listener is set.
        if (BtnClickUtils.isFastDoubleClick())
            return;
        if (mOnCustomTitleBarClickListener == null)
            return;
        // Only the back and menu containers have this listener; any other id falls to the default
        // branch and is ignored.
        switch (v.getId()) {
            case R.id.ll_back:
                mOnCustomTitleBarClickListener.onBackClicked(v);
                break;
            case R.id.ll_menu:
                mOnCustomTitleBarClickListener.onMenuClicked(v);
                break;
            default:
                break;
        }
    }
}
