/*
 * Requests an interstitial ad for a fixed placement each time the button is pressed and reports
 * every listener callback as a short toast. The ad object is local to loadAd, so each click builds
 * a new FnInterstitialAd and the activity keeps no reference to earlier ones. Whatever happens
 * after loadAd, including opening and closing the ad, is seen here only through the callbacks.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fn.sdk.api.interstitial.FnInterstitialAd;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;

import org.cocos.fkdgscfm.R;

public class InterstitialActivity extends Activity implements View.OnClickListener {
    private static final String TAG = InterstitialActivity.class.getCanonicalName();
    private Button interstitialBtn;

    TextView timeText;

    long timeMax = 100 * 1000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        interstitialBtn = findViewById(R.id.interstitial_btn);

        interstitialBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than interstitial_btn are ignored.
        if (v.getId() == R.id.interstitial_btn) {
            loadAd();
        }
    }

    private void loadAd() {
        FnInterstitialAd fnInterstitialAd = new FnInterstitialAd();
        fnInterstitialAd.loadAd(this, "test_andriod_v3_cp", new FnInterstitialAdListener() {
            @Override
            public void onError(int code, String message) {
                // The code and the message are combined into one text. For example, code 5 with
                // message timeout gives error [5 - timeout]. Only the raw message is written to
                // the log.
                String errorMsg = String.format("error [%d - %s]", code, message);
                Toast.makeText(InterstitialActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                // Logged at error level under this class's canonical name.
                Log.e(TAG, message);
            }

            @Override
            public void onCached() {
                Toast.makeText(InterstitialActivity.this, "onCached", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onOpen() {
                Toast.makeText(InterstitialActivity.this, "onOpen", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onExposure() {
                Toast.makeText(InterstitialActivity.this, "onExposure", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClick() {
                Toast.makeText(InterstitialActivity.this, "onClick", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClose() {
                Toast.makeText(InterstitialActivity.this, "onClose", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
