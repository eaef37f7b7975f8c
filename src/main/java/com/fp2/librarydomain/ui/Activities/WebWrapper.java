/*
 * Shows one web page inside the app, taking the URL and toolbar title from the launching intent's
 * "url" and "title" extras, with fallbacks when a key is absent. The WebViewClient shows a
 * progress dialog while a page loads. When a load finishes or fails, it shows the back button only
 * if the WebView has history to return to. Top-frame links the user taps reload in place with
 * extra headers, while requests for a new window go to other apps through ACTION_VIEW. The back
 * button walks the WebView history and hides itself once no history is left.
 */
package com.fp2.librarydomain.ui.Activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fp2.librarydomain.Utilites.ResourcesUtils;
import com.telvelix.myfreedompop.R;

import java.util.HashMap;
import java.util.Map;

public class WebWrapper extends AppCompatActivity {

    private WebView myWebView;
    /**
     * Package-private and shared by the page callbacks, which show it when a load starts and
     * dismiss it when the load ends.
     */
    ProgressDialog myProgressDialog;
    private Button myBackBtn;

    /**
     * These headers go with the load of a gesture-driven main-frame navigation in
     * shouldOverrideUrlLoading.
     */
    private Map<String, String> getNewTabHeaders() {
        Map<String, String> extraHeaders = new HashMap<String,String>();
        extraHeaders.put("target", "_blank");
        return extraHeaders;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_wrapper);

        myWebView = (WebView) findViewById(R.id.webView);
        myBackBtn = (Button) findViewById(R.id.back_btn);
        myProgressDialog = new ProgressDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Both extras are read from getExtras(); "MobileApp" and the example host are used only
        // when that key is missing from the bundle.
        String title = getIntent().getExtras().getString("title", "MobileApp");
        String loading = ResourcesUtils.access(this).getString(R.string.webwrapper_loading);
        // The loading text and the title are joined with no separator added here, so any spacing
        // has to come from the string resource.
        myProgressDialog.setMessage(loading + title);
        setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String url = getIntent().getExtras().getString("url","www.mobileapp.example");

        WebChromeClient chrome = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                myProgressDialog.setProgress(newProgress);
            }
        };
        myWebView.setWebChromeClient(chrome);
        WebViewClient wvc = new WebViewClient() {



            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Switched to a determinate 0 to 100 range before it is shown, which matches the
                // scale of WebChromeClient progress values.
                myProgressDialog.setIndeterminate(false);
                myProgressDialog.setMax(100);
                myProgressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                myProgressDialog.dismiss();
                // canGoBack is checked after every load, so the button first appears once a second
                // page has been visited, for example after the first link is followed.
                myBackBtn.setVisibility(myWebView.canGoBack()?View.VISIBLE:View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                myProgressDialog.dismiss();
                // A failure closes the dialog and updates the back button the same way a finished
                // load does, so an error does not leave the dialog showing.
                myBackBtn.setVisibility(myWebView.canGoBack()?View.VISIBLE:View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView viewer, WebResourceRequest request) {

                // Only top-frame navigations started by a user gesture are taken over. They load
                // once into the shown WebView with the new-tab headers, and returning true stops
                // the default load of the same link.
                if (request.isForMainFrame() && request.hasGesture()) {
                    viewer.loadUrl(request.getUrl().toString(),getNewTabHeaders());
                    return true;
                }

                return super.shouldOverrideUrlLoading(viewer, request);
            }


        };
        myWebView.setWebViewClient(wvc);
        myWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,boolean isUserGesture, Message resultMsg) {

                // The URL comes from the last hit test, which is the element under the touch. It
                // is handed to another app through ACTION_VIEW, and returning false means no
                // WebView window is created. With no touched link, or no app for it, nothing opens.
                String data = view.getHitTestResult().getExtra();

                if (data != null) {
                    try {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }
        });


        WebSettings ws = myWebView.getSettings();

        // Enable Javascript
        ws.setJavaScriptEnabled(true);
        // Together with setSupportMultipleWindows below, this lets window.open and links that
        // target a new window reach onCreateWindow instead of loading in the current view.
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportMultipleWindows(true);
        ws.setLoadWithOverviewMode(true);

        // Use local storage
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(true);

        myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);

        myWebView.setScrollbarFadingEnabled(true);

        // Loading starts only after both clients and all settings are in place, so the first page
        // already runs with JavaScript and gets the callbacks.
        myWebView.loadUrl(url);

        myBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Go back up our history
                myWebView.goBack();
                //Hide this button again if history has run dry
                myBackBtn.setVisibility(myWebView.canGoBack() ? View.VISIBLE : View.GONE);
            }
        });
    }

}
