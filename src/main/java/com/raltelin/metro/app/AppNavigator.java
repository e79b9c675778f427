/*
 * Static helpers that build and start intents for the web page, any activity class, and the login
 * screen.
 */
package com.raltelin.metro.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.raltelin.metro.login.LoginActivity;
import com.raltelin.metro.web.WebActivity;

public class AppNavigator {

    private static final String TAG = "AppNavigator";

    /**
     * WebActivity gets the business key under Constant.KEY_BUSINESS. Only the four-argument
     * overload also adds the news id and title extras.
     */
    public static void jump2Web(Context context, String business) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(Constant.KEY_BUSINESS, business);
        context.startActivity(intent);
    }

    public static void jump2Web(Context context, String business, String newsId, String newsTitle) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(Constant.KEY_BUSINESS, business);
        intent.putExtra(Constant.KEY_NEWS_ID, newsId);
        intent.putExtra(Constant.KEY_NEWS_TITLE, newsTitle);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<? extends Activity> activity) {
        Intent intent = new Intent(context, activity);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets this start from a non-activity context. CLEAR_TOP removes activities above an
     * existing LoginActivity in the task. The "back" extra "0" matches what UserManager.isLogined
     * sends.
     */
    public static void navigateToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("back", "0");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
