/*
 * Shows a web page in a WebView under a title bar. The title and the URL come from the launching
 * intent's "title_top" and "web_url" extras, and the back button closes the screen.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xh.home.R;

/**
 * @title 显示WebView的页面
 */
public class WebActivity extends AbstractActivity {
    @ViewInject(R.id.iv_goback)
    private ImageView iv_goback;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.webview)
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Fills the @ViewInject fields and binds the @OnClick handler. This must run after
        // setContentView and before initElement touches the views.
        ViewUtils.inject(mActivity);
        initElement();
    }

    /**
     * 初始化页面元素
     */
    private void initElement() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title_top");
        tv_title.setText(title);
        String webUrl = intent.getStringExtra("web_url");

        // 加载页面
        webview.loadUrl(webUrl);
    }

    @OnClick(R.id.iv_goback)
    public void onClick(View v) {
        if (v.getId() == iv_goback.getId()) {
            this.finish();
        }
    }

}
