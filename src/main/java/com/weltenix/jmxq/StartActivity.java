/*
 * Gates entry to the app on a stored privacy-consent flag. On first launch it shows a policy
 * dialog that can't be cancelled; its text holds a tappable link that opens WebViewActivity.
 * Agreeing stores the flag and moves on, while disagreeing closes the task. Once the flag is set,
 * onCreate skips the dialog and schedules MainActivity after 200 ms, then this screen finishes.
 * onCreate and onAgreeClick share the flag through the "app_preferences" store under
 * "isPrivacyPolicyAgree".
 */
package com.weltenix.jmxq;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Objects;

public class StartActivity extends AppCompatActivity {

    /**
     * Opened in onCreate; onAgreeClick writes through it, so it must be set before the dialog's
     * buttons can be pressed.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Kept so both button handlers can dismiss the dialog that showPolicyDialog built.
     */
    public AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS); // 启用内容过渡动画
        setContentView(R.layout.activity_start);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init(); // 沉浸式处理
        sharedPreferences = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install always sees the dialog.
        boolean isAgreed = sharedPreferences.getBoolean("isPrivacyPolicyAgree", false);

        if (!isAgreed) {
            showPolicyDialog();
        } else {
            scheduleMainStart();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    public final void showPolicyDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_policy, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        TextView disagreeMenu = view.findViewById(R.id.tv_disagree);
        TextView agreeMenu = view.findViewById(R.id.tv_agree);
        TextView infoText = view.findViewById(R.id.tv_info);

        infoText.setText(buildPolicyText());
        // Without LinkMovementMethod the ClickableSpan would still be drawn, but taps would never
        // reach its onClick.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());

        disagreeMenu.setOnClickListener(this::onDisagreeClick);
        agreeMenu.setOnClickListener(this::onAgreeClick);
        dialog = builder.create();
        // Back presses and outside taps can't bypass the choice; only the two buttons close the
        // dialog.
        dialog.setCancelable(false); // 设置 dialog 不可取消
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.dialog_background);

        Window window = dialog.getWindow();
        if (window!= null) {
            // 让 dialog 背景透明，以显示自定义背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            window.setAttributes(params);
        }
        dialog.show();
    }

    public final SpannableString buildPolicyText() {
        SpannableString spannableString = new SpannableString("感谢您一直以来对示例应用的信任!我们依据最新的监管要求更新了《示例应用隐私政策》，特向您说明如下:");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyLink();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0089F2"));
                ds.setUnderlineText(true);
            }
        };

        // The span bounds come from the length of this prefix, so the prefix must match the start
        // of the full string exactly. The span then begins right after "《" and covers the eight
        // characters of the policy title.
        int start = "感谢您一直以来对示例应用的信任!我们依据最新的监管要求更新了《".length();
        int end = start + "示例应用隐私政策".length();

        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public final void openPrivacyLink() {
        String url = "https://appupdate.example/privacy/app-privacy.html";
        openWebView(url);
    }

    private void openWebView(String url) {
        Intent intent = new Intent(StartActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public final void onDisagreeClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Closes this activity and any below it in the same task, so the app exits without consent
        // being stored.
        finishAffinity();
    }

    public final void onAgreeClick(View v) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isPrivacyPolicyAgree", true);
        // apply writes to disk asynchronously, but the in-memory value updates at once, so later
        // reads in this process see true.
        editor.apply();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        scheduleMainStart();
    }

    public final void scheduleMainStart() {
        // A Handler built without a Looper argument binds to the calling thread's looper, which
        // here is the main thread.
        new Handler().postDelayed(this::startMainActivity, 200L);
    }

    public final void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Removes this screen so that pressing back from MainActivity does not return here.
        finish();
    }

}
