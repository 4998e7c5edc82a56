/*
 * Builds the splash from the splash_dialog layout in the Splash style and shows the first tip
 * followed by the percent. The text is redrawn whenever the tips or the percent change.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrelio.cqsy3002.R;

/**
 * Full-screen loading splash shown over MainActivity until JS calls hideSplash. JS sets its
 * colours, tips and percent through JSBridge.
 */
public class SplashDialog extends Dialog {

    private View layout;
    private View loadingLayout;
    private TextView tipsView;
    /**
     * Starts empty, so until setTips is called the text is just the percent.
     */
    private String[] tips = new String[0];
    private int percent = 0;

    public SplashDialog(Context context) {
        super(context, R.style.Splash);
        setContentView(R.layout.splash_dialog);
        // The back key and taps outside cannot close it; only dismissSplash or dismiss does.
        setCancelable(false);
        layout = findViewById(R.id.layout);
        loadingLayout = findViewById(R.id.loading_layout);
        tipsView = findViewById(R.id.tipsView);
    }

    public void showSplash() {
        show();
    }

    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setFontColor(int color) {
        tipsView.setTextColor(color);
    }

    public void setPercent(int percent) {
        // No range check, so 150 shows as "150%".
        this.percent = percent;
        updateText();
    }

    // 只显示第一条提示
    public void setTips(String[] tips) {
        // A null array becomes an empty one; a non-null array is kept by reference.
        this.tips = tips == null ? new String[0] : tips;
        updateText();
    }

    public void showTextInfo(boolean show) {
        // GONE hides the loading area and frees its space in the layout.
        loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void dismissSplash() {
        // Dismisses only a showing dialog, so onDestroy can call this at any time.
        if (isShowing()) {
            dismiss();
        }
    }

    private void updateText() {
        // Tips {"Loading"} with percent 45 give "Loading 45%"; no tips, or a null first tip, give
        // "45%".
        String tip = tips.length > 0 && tips[0] != null ? tips[0] + " " : "";
        tipsView.setText(tip + percent + "%");
    }
}
