/*
 * Hosts an in-app WebView that loads a shop page chosen by the "menu_type" argument. A toolbar
 * menu button opens MainConfigDialog, and the back controls return to the device list.
 * onCreateView reads the argument and builds the WebView in setWebView before setContents sets the
 * title and URL, so the WebView exists when it is loaded. Links stay inside the WebView through
 * webviewClient, and ChromeClient shows JavaScript alert and confirm calls as native dialogs. File
 * downloads are handed to the system DownloadManager under a name taken from the response headers.
 */
package com.norvilor.nurum.ui.fragment;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.MainConfigDialog;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.io.File;

public class WebBrowserFragment extends Fragment implements View.OnClickListener {
    private static String TAG = "WebBrowserFragment";

    private TextView txtActionName;
    private ResourceData.MenuType menu_type;
    private DownloadManager downloadManager;
    private DownloadManager.Request request;
    private WebView mWebView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webbrowser, container,false);
        setBackbutton(view);
        setMenu(view);
        txtActionName = (TextView) view.findViewById(R.id.txtActionName);

        // The arguments must carry a Serializable MenuType under "menu_type"; the title and page
        // chosen below depend on it.
        menu_type = (ResourceData.MenuType)getArguments().getSerializable("menu_type");
        setWebView(view);
        setContents(getContext(), menu_type);


        return view;
    }

    private void setMenu(View view){
        ImageView toolbar_btn_menu = (ImageView)view.findViewById(R.id.toolbar_btn_menu);
        toolbar_btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainConfigDialog dialog = new MainConfigDialog(getActivity());
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    private void setBackbutton(View view){
        ImageView imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);

        view.findViewById(R.id.txtCheck).setOnClickListener(this);
        view.findViewById(R.id.txtCheck2).setOnClickListener(this);
        // Sets the activity's back-key listener, so the hardware back key leads to the same device
        // list as the on-screen back arrow and check views.
        MainActivityBase.mainActivity.setMonKeyBackPressedListener(new MainActivityBase.onKeyBackPressedListener() {
            @Override
            public void onBack() {
                MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.DeviceList, null);
            }
        });
    }

    private void setWebView(View v){

        // CookieSyncManager.createInstance has to run before CookieSyncManager is used, so it is
        // the first step here.
        CookieSyncManager.createInstance(getContext());

        downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

        mWebView = (WebView) v.findViewById(R.id.webView1);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);

        // Web SQL data is kept in the app-private "database" directory, which getDir creates if it
        // is absent.
        String databasePath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);
        settings.setPluginState(WebSettings.PluginState.ON);
        // LOAD_NO_CACHE makes every load fetch from the network even though the app cache is
        // enabled below. Zoom and the wide viewport are off, so the page renders at device width
        // with no pinch zoom.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setSaveFormData(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        mWebView.setNetworkAvailable(true);
        mWebView.setWebChromeClient(new ChromeClient(getContext()));// 크롬
        mWebView.setWebViewClient(  new webviewClient(getContext()));

        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        // 다운로드

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Download 받는부분
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                DownloadManager dm = (DownloadManager)getContext().getSystemService(Context.DOWNLOAD_SERVICE);

                Uri uri = Uri.parse(url);
                String fullname = uri.getLastPathSegment();
                // response의 헤더를 뒤져 filename이 있는지 확인한다.
                int dotIndex = contentDisposition.toLowerCase().lastIndexOf("filename=");
                // The name starts as the last URL path segment and is replaced by the
                // Content-Disposition filename when one is present. Example: attachment;
                // filename="report.pdf"; size=10 gives the text after the 9 characters of
                // filename=, which is cut at the last ';' to "report.pdf" and then stripped of
                // quotes and any path, giving report.pdf.
                if (dotIndex >= 0) {
                    fullname = contentDisposition.substring(dotIndex + 9);
                    dotIndex = fullname.lastIndexOf(";");
                    if(dotIndex > 0)
                    {
                        fullname = fullname.substring(0, dotIndex);
                    }
                }
                // 경로 부분은 버리고 파일 이름만 사용한다.
                fullname = new File(fullname.replace("\"", "")).getName();

                // The extension is the text after the last dot, lower-cased, so report.pdf gives
                // pdf. With no dot, lastIndexOf returns -1 and the whole name becomes the
                // extension.
                dotIndex = fullname.lastIndexOf(".");
                String ext = fullname.substring(dotIndex + 1, fullname.length()).toLowerCase();
                String type = mime.getMimeTypeFromExtension(ext);

                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(fullname);
                request.setDescription(url);
                request.setMimeType(type);
                // The file is saved under its own name in the public Downloads folder. mkdirs
                // creates that folder if needed before enqueue hands the request to the system,
                // which downloads in the background.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fullname);
                File downFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                downFile.mkdirs();
                dm.enqueue(request);
            } });

        Canvas cn = new Canvas();
        cn.drawARGB(10, 0,100,12);
        mWebView.draw(cn);
    }

    private void setContents(Context pCtx, ResourceData.MenuType menu_type){

        // Only cart is handled. It sets the purchase title and picks the Japanese shop URL when
        // the locale language is ja, and the default URL otherwise; any other menu type leaves the
        // title and page unchanged.
        switch (menu_type){
            case cart:
                txtActionName.setText(R.string.nurum_purchase);
                if(pCtx.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("ja")) {
                    Log.d(TAG, "일본어 페이지");
                    mWebView.loadUrl("http://www.vendor.example/?lang=ja#SHOP");
                }
                else{
                    mWebView.loadUrl("http://www.vendor.example/#SHOP");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow and both check views share this handler and go to the device list.
        MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.DeviceList, null);
    }

    /**
     * Logs each page start, page finish and resource URL, and keeps navigation inside this
     * WebView.
     */
    private class webviewClient extends WebViewClient {

        private Context pCtx=null;

        public webviewClient( Context pCtx) {
            this.pCtx = pCtx;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("xxxx.onPageStarted", "url="+url);
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("xxxx.onPageFinished", "url="+url);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps the system from opening
            // links in an outside browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.i("xxxxtttt", "url="+url);
            super.onLoadResource(view, url);
        }
    }

    /**
     * Replaces the WebView's default JavaScript dialogs with AlertDialogs titled with the app
     * name. Returning true tells the WebView the dialog is handled, and the page script waits
     * until result.confirm or result.cancel is called.
     */
    private final class ChromeClient extends WebChromeClient {
        public Context pCtx= null;
        public ChromeClient( Context pCtx) {
            this.pCtx = pCtx;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The alert cannot be cancelled, so OK is the only way to close it, and OK calls
            // result.confirm.
            new AlertDialog.Builder(getContext()).setTitle(
                    getResources().getString(R.string.app_name)).setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setCancelable(false).create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // OK maps to confirm, which is true in the page, and Cancel maps to cancel, which is
            // false.
            new AlertDialog.Builder(getContext()).setTitle(
                    getResources().getString(R.string.app_name)).setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            }).create().show();
            return true;
        }
    }
}
