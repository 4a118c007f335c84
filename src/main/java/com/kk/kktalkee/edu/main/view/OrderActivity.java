/*
 * Shows the summary of a course order and hands off to payment. onCreate reads the image URL,
 * cost, lecturer, title, start time, order number and course id from the launching Intent. It then
 * calls initView, which binds the views and scales them on tablets, and initData, which fills the
 * texts and loads the course image. mWidth must be set before initView, because setPadParams
 * scales from it, and the extras must be read before initData displays them. The pay view forwards
 * the order details to PayOrderActivity, and the back view closes the screen.
 */
package com.kk.kktalkee.edu.main.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBack;
    private TextView mTitle;
    private TextView mOrderDetailTv;
    private LinearLayout mCourseContainer;
    private ImageView mCourseImage;
    private LinearLayout mCourseTitleC;
    private TextView mCourseTitleTv;
    private TextView mMainTeacherTv;
    private TextView mTime;
    private LinearLayout mTotalContainer;
    private TextView mTotalMoney;
    private TextView mCoinTv;
    private DisplayImageOptions mOptions;
    private TextView mOrderPay;
    private String mCourseId;
    private String mUrl;
    private String mCosts;
    private String mTeacherName;
    private String mCourseTitle;
    private String mStartTime;
    private String mOrderNum;
    private int mWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is set before the layout is inflated.
        ScreenOrientationUtils.setScreenOrientation(this);
        setContentView(R.layout.order);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Phones get the shared CustomScreenS scaling; tablets inflate the layout again and are
        // sized later by setPadParams from initView.
        if (!PadUtils.isTablet(this)) {
            CustomScreenS.screenAdaptation(this, R.id.root, root);
        } else {
            setContentView(R.layout.order);
        }
        // Keeps the keyboard hidden on entry and resizes the window when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Width from ScreenUtils, used as the scale base for every tablet size in setPadParams.
        mWidth = ScreenUtils.getScreenWidth(this);
        Intent intent = getIntent();
        // A missing extra comes back as null; the start time is then shown with the literal text
        // "null" after its label.
        mUrl = intent.getStringExtra("url");
        mCosts = intent.getStringExtra("cost");
        mTeacherName = intent.getStringExtra("lecture");
        mCourseTitle = intent.getStringExtra("title");
        mStartTime = intent.getStringExtra("startTime");
        mOrderNum = intent.getStringExtra("order_num");
        mCourseId = intent.getStringExtra("course_id");
        initView();
        initData();
    }

    /**
     * Sizes tablet views as fractions of a 1920-wide design: each value is mWidth times the design
     * size over 1920, truncated by integer division. On a 1280-wide screen the back button is
     * 1280*120/1920 = 80 and the title text 1280*32/1920 = 21 px (21.33 truncated). Multiplying
     * first keeps precision, since 120/1920 alone is 0. The margin casts assume these views sit in
     * a LinearLayout, and mTotalContainer in a RelativeLayout; any other parent throws
     * ClassCastException.
     */
    private void setPadParams() {
        mOrderDetailTv.getLayoutParams().height = mWidth * 100 / 1920;
        mBack.getLayoutParams().width = mWidth * 120 / 1920;
        mBack.getLayoutParams().height = mWidth * 120 / 1920;
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 1920);
        mOrderDetailTv.getLayoutParams().height = mWidth * 100 / 1920;
        mOrderDetailTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 1920);
        ((LinearLayout.LayoutParams) mOrderDetailTv.getLayoutParams()).leftMargin = mWidth * 90 / 1920;
        mCourseContainer.getLayoutParams().height = mWidth * 260 / 1920;
        mCourseImage.getLayoutParams().width = mWidth * 300 / 1920;
        mCourseImage.getLayoutParams().height = mWidth * 180 / 1920;
        ((LinearLayout.LayoutParams) mCourseImage.getLayoutParams()).leftMargin = mWidth * 90 / 1920;
        ((LinearLayout.LayoutParams) mCourseTitleC.getLayoutParams()).leftMargin = mWidth * 30 / 1920;
        mCourseTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 1920);
        mMainTeacherTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 1920);
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 1920);
        ((LinearLayout.LayoutParams) mTime.getLayoutParams()).rightMargin = mWidth * 90 / 1920;
        ((RelativeLayout.LayoutParams) mTotalContainer.getLayoutParams()).rightMargin = mWidth * 90 / 1920;
        mTotalMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 34 / 1920);
        mOrderPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 34 / 1920);
        mOrderPay.getLayoutParams().width = mWidth * 180 / 1920;
        mOrderPay.getLayoutParams().height = mWidth * 60 / 1920;
        mOrderDetailTv.getLayoutParams().height = mWidth * 100 / 1920;
    }

    /**
     * Phones show the start time behind a label and leave the teacher line as laid out; tablets
     * fill the lecturer line and show the bare time.
     */
    private void initData() {
        if (!PadUtils.isTablet(this)) {
            mTime.setText("开课时间：" + mStartTime);
        } else {
            mMainTeacherTv.setText("主讲：" + mTeacherName);
            mTime.setText(mStartTime);
        }
        mCourseTitleTv.setText(mCourseTitle);
        mTotalMoney.setText(mCosts);
        // The default picture covers loading, an empty URI and failures; images are cached in
        // memory only, not on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.default_image) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.default_image) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
                .build();
        // loadImage has no target view. The listener sets the bitmap when loading completes, so
        // the image appears some time after onCreate returns.
        ImageLoader.getInstance().loadImage(mUrl, mOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mCourseImage.setImageBitmap(loadedImage);
            }
        });
    }

    private void initView() {
        mBack = (RelativeLayout) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);
        mOrderDetailTv = (TextView) findViewById(R.id.order_detail_tv);
        mCourseContainer = (LinearLayout) findViewById(R.id.course_container);
        mCourseImage = (ImageView) findViewById(R.id.course_image);
        mCourseTitleC = (LinearLayout) findViewById(R.id.course_title_c);
        mCourseTitleTv = (TextView) findViewById(R.id.course_title);
        mMainTeacherTv = (TextView) findViewById(R.id.main_teacher);
        mTime = (TextView) findViewById(R.id.time);
        mTotalContainer = (LinearLayout) findViewById(R.id.total_container);
        mTotalMoney = (TextView) findViewById(R.id.total_money);
        mCoinTv = (TextView) findViewById(R.id.coin_tv);
        mOrderPay = (TextView) findViewById(R.id.order_pay);
        // Tablet sizing runs here because setPadParams needs all the views bound and mWidth
        // already set.
        if (PadUtils.isTablet(this)) {
            setPadParams();
        }
        mBack.setOnClickListener(this);
        mOrderPay.setOnClickListener(this);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.order_pay:
                // Forwards order_num, cost, title and course_id under the same keys they arrived
                // with; the start time and lecturer are not passed on.
                Intent intent = new Intent(OrderActivity.this, PayOrderActivity.class);
                intent.putExtra("order_num", mOrderNum);
                intent.putExtra("cost",mCosts);
                intent.putExtra("title",mCourseTitle);
                intent.putExtra("course_id",mCourseId);
                startActivity(intent);
                break;
        }
    }

}
