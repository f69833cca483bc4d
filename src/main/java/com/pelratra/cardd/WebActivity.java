/*
 * Shows a web page, whose URL comes from the intent, in a ProgressWebView and can share it.
 * onCreate reads the title, subtitle, image URL, page URL and share flag from the intent and shows
 * the share icon only when the flag matches. A share tap loads the image through ImageLoader, and
 * once it has loaded, UmengUtil receives the title, subtitle, page URL and bitmap and posts the
 * share. The back key steps back through the page history before it leaves the screen.
 */
package com.pelratra.cardd;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.pelratra.cardd.view.ProgressWebView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UmengUtil;

@SuppressLint("NewApi")
public class WebActivity extends BaseActivity{
	/**
	 * Intent extra keys read in onCreate.
	 */
	public static final String EXTRA_IMAGE = "image";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SUBTITLE = "subTitle";
	public static final String EXTRA_HTM = "htm";
	public static final String EXTRA_SHARE = "share";
	private ImageView iv_share;
	private TextView tv_title;
	private ProgressWebView web;
	private ImageButton imageButton_back;
	private String htm;
	private String title;
	private String subTitle;
	private String imageUrl;
	private String index_share;
	private Bitmap imageBitmap;
	
	
	UmengUtil umengUtil;
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// This instance holds the share content later; a second instance registers the custom
		// platforms.
		umengUtil = new UmengUtil (); //获取分享实例
		new UmengUtil().addCustomPlatforms(this);
		
		title=getIntent().getStringExtra(EXTRA_TITLE);
		subTitle=getIntent().getStringExtra(EXTRA_SUBTITLE);
		// An empty subtitle falls back to the title for sharing.
		if (StringUtil.isEmpty(subTitle)) {
			subTitle=title;
		}
		imageUrl=getIntent().getStringExtra(EXTRA_IMAGE);
		htm=getIntent().getStringExtra(EXTRA_HTM);
		index_share=getIntent().getStringExtra(EXTRA_SHARE);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		web=(ProgressWebView) findViewById(R.id.web);
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		
		tv_title.setText(R.string.web_title_common);
		
		// EXTRA_SHARE is both the key and the value that turns sharing on, so the extra has to
		// equal "share".
		if(index_share!=null&&index_share.equals(EXTRA_SHARE)){
			iv_share.setVisibility(View.VISIBLE);
		}else{
			iv_share.setVisibility(View.GONE);
		}

		imageButton_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		// Without a page URL the WebView loads nothing and is left unconfigured.
		if(htm!=null){
			web.getSettings().setJavaScriptEnabled(true);
			// LOAD_NO_CACHE makes every load go to the network instead of the cache.
			web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			web.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links load inside this WebView rather than in another app.
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			
			DebugUtil.d("webUrl:\n"+htm);
			web.loadUrl(htm);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the WebView after the base class has finished its own teardown.
		web.destroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		// Back is consumed only while the WebView has history; otherwise the default handling
		// applies.
		if(keyCode==KeyEvent.KEYCODE_BACK&&web.canGoBack()){
			web.goBack();
			isHandle = true;
		}else{
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.backButton:
			finish();
			break;
		case R.id.iv_share:
			// The loading dialog opens when the image load starts and closes on failure, cancel or
			// completion.
			ImageLoader.getInstance().loadImage(imageUrl, ImageLoaderUtil.getCommonImageOptions(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					showLoading("正在加载中...", false);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					dismissLoading();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					dismissLoading();
					// Sharing happens only once the image has loaded; a failed or cancelled load
					// shares nothing.
					umengUtil.setShareContent(title, subTitle, htm, loadedImage);
					umengUtil.postShare(WebActivity.this);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					dismissLoading();
				}
			});
			break;
		default:
			break;
		}
	}
}
