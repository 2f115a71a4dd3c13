/*
 * Shows a web page or document whose address comes from the launching intent, under a toolbar, and
 * lets video in that page go fullscreen. onCreate sets the layout and then calls findviewbyid,
 * which sets up the toolbar and the WebView and picks the address: a "type" extra equal to "file"
 * puts the "url" extra inside a document viewer link, and anything else loads "url" directly.
 * MyChrome handles the page's fullscreen requests by placing the video view over the window's
 * decor view. It saves the system UI flags and requested orientation beforehand and restores them
 * when the view is hidden.
 */
package com.wellatec.ihome.mobile.release;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.manager.R;

import tool.FnToolBar;

public class Myfare_event_video extends AppCompatActivity {
    RecyclerView recyclerview;
    WebView webview;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_webview);
        findviewbyid();
    }
    /**
     * Must run after setContentView, since every findViewById here looks up views in the
     * title_webview layout.
     */
    private void findviewbyid(){
        recyclerview = findViewById(R.id.recyclerview);
        FnToolBar toolBar = new FnToolBar();
        toolBar.Tool_Top_Bar(this,findViewById(R.id.linearlayout),this, getString(R.string.事件警報));
        webview = findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // JavaScript and DOM storage are turned on so that script-driven pages and embedded
        // players can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        // The chrome client is attached before loadUrl so that fullscreen requests from the first
        // page load already reach MyChrome.
        webview.setWebChromeClient(new MyChrome());
        // Documents are shown through the Google Docs viewer
        if(TextUtils.equals(getIntent().getStringExtra("type"),"file")){
            webview.loadUrl("https://docs.google.com/gview?embedded=true&url="+getIntent().getStringExtra("url"));
        } else {
            webview.loadUrl(getIntent().getStringExtra("url"));
        }
    }



    /**
     * Neither orientation case does any work, so only the super call has an effect here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:

                break;
            case Configuration.ORIENTATION_PORTRAIT:

                break;
            default:
                break;
        }
    }
    private class MyChrome extends WebChromeClient{

        /**
         * A non-null mCustomView means a fullscreen view is currently attached, and the other
         * three fields hold what onHideCustomView must restore.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {}

        public Bitmap getDefaultVideoPoster()
        {
            // While no fullscreen view is attached, null is returned so the WebView falls back to
            // its own default poster.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(Myfare_event_video.this.getApplicationContext().getResources(), R.drawable.video_poster);
        }

        public void onHideCustomView()
        {
            ((FrameLayout)getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            Myfare_event_video.this.setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second show request while one view is attached acts as a toggle: it hides the
            // current view and never attaches the new one.
            if (this.mCustomView != null)
            {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // The current flags and orientation are captured before anything is changed, so that
            // onHideCustomView can put them back.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = Myfare_event_video.this.getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) Myfare_event_video.this.getWindow().getDecorView()).addView(
                    this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Immersive fullscreen while the video is shown
            Myfare_event_video.this.getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }
}
