/*
 * Shows the user agreement in a WebView, and the back container finishes the screen. The page URL
 * comes from SchoolInfoUtils.baseUrl.
 */
package com.kk.kktalkee.edu.login.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.ScreenType;
import com.kk.kktalkee.edu.main.view.BaseActivity;

public class UserAgreementActivity extends BaseActivity {

	private WebView mWebView;
	private RelativeLayout mContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement,R.id.root, ScreenType.FULL_VERTICAL_BAR_S);
		mWebView = (WebView) findViewById(R.id.web_view);
		mContainer = (RelativeLayout) findViewById(R.id.back);
		mContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		try {
			// 去掉 baseUrl 末尾的 "api/public/" 后拼接协议页地址
			mWebView.loadUrl(SchoolInfoUtils.baseUrl.substring(0,SchoolInfoUtils.baseUrl.length()-11)+"index.php?m=page&a=agreement");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
