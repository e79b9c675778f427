/*
 * Confirmation dialog built from one layout in three styles, chosen once in the constructor: a
 * message with a single right button, a message with left and right buttons, or a text box with
 * both buttons. After construction, setters change the title, message, hint, button texts and
 * colors. Button taps go to a CustomDialogClickListener. Input in the text box passes through a
 * chain of filters, and show does nothing while the owning activity is finishing.
 */
package com.raltelin.metro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltelin.metro.R;
import com.raltelin.metro.util.BtnClickUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    private TextView tvTitle, tvMessage;//标题，内容
    private TextView mLeftButton;//左边按钮
    private TextView mRightButton;//右边按钮
    private EditText mEditText;//输入框
    private CustomDialogClickListener mListener;//监听回调
    /**
     * Set at construction; onClick reads it to decide whether the right button reports the typed
     * text.
     */
    private int mDialogStyle;//当前弹框样式
    private ImageView vertical_divider;//分割线
    //一个按钮和两个按钮的弹框样式
    public static final int STYLE_MESSAGE_ONE_BTN_DIALOG = 1;
    public static final int STYLE_MESSAGE_TWO_BTN_DIALOG = 2;
    //输入框样式
    public static final int STYLE_EDITTEXT_DIALOG = 3;

    /**
     * dialogStyle is compared with the STYLE_ constants; any other value leaves every view as the
     * layout defines it.
     */
    public CustomDialog(@NonNull Activity activity, int dialogStyle) {
        super(activity, R.style.custom_dialog);
        init(activity, dialogStyle);
    }

    /**
     * Without a listener neither button does anything. Because the dialog is not cancelable, it
     * then stays open until it is dismissed from code.
     */
    public void setListener(CustomDialogClickListener customDialogClickListener) {
        this.mListener = customDialogClickListener;
    }

    //点击接口
    public interface CustomDialogClickListener {
        //左侧取消按钮
        void onLeftButtonClick(View view);

        //右侧按钮
        void onRightButtonClick(View view);

        //右侧按钮并获取输入内容
        void onRightButtonClickGetData(View view, String content);

    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Activity context, int dialogStyle) {
        this.mActivity = context;
        // The content view must be set before the findViewById calls below, or those calls find
        // nothing.
        setContentView(R.layout.custom_dialog);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Full width and height fitted to the content; setAttributes applies the change to the
        // window.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(layoutParams);
        this.mDialogStyle = dialogStyle;
        tvTitle = findViewById(R.id.tv_title);
        tvMessage = findViewById(R.id.tvMessage);
        mLeftButton = findViewById(R.id.leftBtn);
        mRightButton = findViewById(R.id.rightBtn);
        vertical_divider = findViewById(R.id.vertical_line);
        mEditText = findViewById(R.id.etText);
        // Uses mEditText, so it must run after the lookups above.
        setInputFilter();
        mLeftButton.setText(mActivity.getResources().getString(R.string.text_cancel));
        mRightButton.setText(mActivity.getResources().getString(R.string.text_sure));
        // The one-button style hides the left button and the divider, so only the right button is
        // left.
        if (dialogStyle == STYLE_MESSAGE_ONE_BTN_DIALOG) {
            tvMessage.setVisibility(View.VISIBLE);
            mEditText.setVisibility(View.GONE);
            mLeftButton.setVisibility(View.GONE);
            vertical_divider.setVisibility(View.GONE);
        } else if (dialogStyle == STYLE_MESSAGE_TWO_BTN_DIALOG) {
            tvMessage.setVisibility(View.VISIBLE);
            mEditText.setVisibility(View.GONE);
        } else if (dialogStyle == STYLE_EDITTEXT_DIALOG) {
            tvMessage.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
        }
        // Back presses and outside taps do not close the dialog; only the left button or a dismiss
        // call from code does.
        setCancelable(false);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

    }

    /**
     * 设置左侧按钮文本颜色
     *
     * @param color
     */
    public void setLeftButtonColor(String color) {
        mLeftButton.setTextColor(Color.parseColor(color));
    }

    /**
     * 设置右侧按钮文本颜色
     *
     * @param color
     */
    public void setRightButtonColor(String color) {
        mRightButton.setTextColor(Color.parseColor(color));
    }

    private InputFilter emojiFilter, symbolFilter;

    //限制输入格式
    private void setInputFilter() {
        emojiFilter = new InputFilter() {
            //禁止输入表情
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Matches against the whole inserted chunk, so one emoji in a paste rejects all of
                // it. Returning an empty string inserts nothing, while returning null keeps the
                // input unchanged.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    Toast.makeText(mActivity, "不支持输入表情", Toast.LENGTH_SHORT).show();
                    return "";
                }

                return null;
            }
        };
        symbolFilter = new InputFilter() {
            // Any character other than an ASCII letter, a digit, an underscore or a character in
            // the CJK range rejects the whole chunk. For example, pasting "ab!" inserts nothing
            // because of the "!".
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if (!matcher.find()) {
                    return null;
                }
                Toast.makeText(mActivity, "只能输入汉字,英文，数字", Toast.LENGTH_SHORT).show();
                return "";
            }
        };
        // Filters run in array order, each on the previous filter's result, so a rejected chunk
        // never reaches the 10-character length cap.
        mEditText.setFilters(new InputFilter[]{emojiFilter, symbolFilter, new InputFilter.LengthFilter(10)});
        //第三个过滤器指字数限制为10
    }


    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        // Ignores a tap that BtnClickUtils treats as a quick repeat, so one click cannot fire the
        // listener twice.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.leftBtn:
                if (mListener != null) {
                    // The left button dismisses before calling back. The right button never
                    // dismisses, so its listener must close the dialog itself.
                    dismiss();
                    mListener.onLeftButtonClick(v);
                }
                break;
            case R.id.rightBtn:
                if (mListener != null) {
                    if (mDialogStyle == STYLE_EDITTEXT_DIALOG) {
                        // Trimmed before it reaches the listener, so surrounding spaces are
                        // dropped.
                        String content = mEditText.getText().toString().trim();
                        mListener.onRightButtonClickGetData(v, content);
                    } else {
                        mListener.onRightButtonClick(v);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 设置标题(字符串)
     *
     * @param title
     */
    public void setTitleContent(String title) {
        // Null or empty titles are ignored and the previous title stays; the message and
        // button-text setters follow the same rule.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * 设置输入框hint内容
     *
     * @param title
     */
    public void setEditTextHint(String title) {
        mEditText.setHint(title);
    }

    /**
     * 设置标题显示内容(字符串)
     *
     * @param stringResId 字符串ID
     */
    public void setTitleContent(int stringResId) {
        setTitleContent(mActivity.getResources().getString(stringResId));
    }

    /**
     * 设置标题文字颜色(颜色数值)
     *
     * @param colorId 数值的ID
     */
    public void setTitleColor(int colorId) {
        // colorId is a color resource id, not a color value; it is resolved through the activity's
        // resources.
        tvTitle.setTextColor(mActivity.getResources().getColor(colorId));
    }

    /**
     * 设置内容 可多行显示(字符串)
     *
     * @param message 内容
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
    }

    /**
     * 设置内容(字符串资源)
     *
     * @param stringResId 字符串资源ID
     */
    public void setMessage(int stringResId) {
        setMessage(mActivity.getResources().getString(stringResId));
    }

    /**
     * 设置内容文字颜色
     *
     * @param colorId
     */
    public void setMessageTextColor(int colorId) {
        tvMessage.setTextColor(mActivity.getResources().getColor(colorId));
    }

    /**
     * 设置一个按钮的文字内容
     *
     * @param rightString 右侧文字
     */
    public void setOneButtonText(String rightString) {
        // Sets only the right button, the one that stays visible in the one-button style.
        if (!TextUtils.isEmpty(rightString)) {
            mRightButton.setText(rightString);
        }
    }

    /**
     * 设置两个按钮的文字内容
     *
     * @param buttonLeftString  左侧文字
     * @param buttonRightString 右侧文字
     */
    public void setTwoButtonText(String buttonLeftString, String buttonRightString) {
        if (!TextUtils.isEmpty(buttonLeftString)) {
            mLeftButton.setText(buttonLeftString);
        }
        if (!TextUtils.isEmpty(buttonRightString)) {
            mRightButton.setText(buttonRightString);
        }
    }

    //重写show方法
    @Override
    public void show() {
        // Shows only while the owning activity exists and is not finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            super.show();
        }
    }
}
