/*
 * Shows the privacy policy as a full-screen page: a toolbar with an up arrow whose click is
 * handled by PrivacyCloseListener, above a WebView that loads the URL stored in the privacy_url
 * string resource.
 */
package com.jalrevik.photo.background.editor.activity;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrevik.photo.background.editor.R;
import com.jalrevik.photo.background.editor.listener.PrivacyCloseListener;

public class PrivacyActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy);
        setupWebView();
    }

    public void setupWebView() {

        Toolbar myToolbar = findViewById( R.id.toolbar );
        setSupportActionBar(myToolbar);
        // getSupportActionBar is only non-null after setSupportActionBar installs the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle( "Privacy Policy" );
        myToolbar.setNavigationOnClickListener(new PrivacyCloseListener(this));
        WebView webView = findViewById(R.id.webview);
        // With a WebViewClient set, links open inside this WebView instead of being handed to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getResources().getString(R.string.privacy_url));

    }

}
