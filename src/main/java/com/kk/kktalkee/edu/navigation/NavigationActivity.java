/*
 * Shows a three-page swipeable guide of images, with three indicator images that mark the current
 * page. onCreate adapts the layout for tablet or phone, paints the first indicator as selected,
 * and builds one fragment per drawable for the ViewPager. The page listener records the selected
 * page and repaints every indicator once scrolling settles.
 */
package com.kk.kktalkee.edu.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.main.view.BaseActivity;
import com.kk.kktalkee.edu.navigation.fragment.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private FragmentPagerAdapter mFragmentPageAdapter;
    /**
     * Indicator views in page order. Index j must match page j of the adapter, so this array and
     * mImageIdList both hold three entries.
     */
    private ImageView[] mTabImageViews;
    private int[] mImageIdList;
    private List<ViewPagerFragment> mViewPagerFragment = new ArrayList<>();
    private int mCurrentPosition;
    private int recordPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);

        setContentView(R.layout.activity_navigation);

        RelativeLayout rootView = findViewById(R.id.root);

        // Tablets and phones use different screen-adaptation helpers on the root layout.
        if (PadUtils.isTablet(this)) {
            CustomScreen.screenAdaptation(this, R.id.root, rootView);
        } else {
            CustomScreenS.screenAdaptation(this, R.id.root, rootView);
        }


        mViewPager = findViewById(R.id.view_pager);
        ImageView imageView1 = findViewById(R.id.fir);
        ImageView imageView2 = findViewById(R.id.sec);
        ImageView imageView3 = findViewById(R.id.thr);
        mTabImageViews = new ImageView[3];
        mTabImageViews[0] = imageView1;
        mTabImageViews[1] = imageView2;
        mTabImageViews[2] = imageView3;

        // Only index 0, the page the pager shows first, gets white as its first color. The others
        // get #00ffffff, whose 00 alpha byte makes it fully transparent. The last argument scales
        // 8 by screen width: a 1080-wide phone gives 1080*8/720 = 12, and a 2560-wide tablet gives
        // 2560*8/1920 = 10 after integer division.
        for (int i = 0; i < mTabImageViews.length; i++) {
            if (i == 0) {
                if (PadUtils.isTablet(this)) {
                    RadiusUtils.setStroke(mTabImageViews[i], Color.WHITE, Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / 1920);
                } else {
                    RadiusUtils.setStroke(mTabImageViews[i], Color.WHITE, Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / 720);
                }
            } else {
                if (PadUtils.isTablet(this)) {
                    RadiusUtils.setStroke(mTabImageViews[i], Color.parseColor("#00ffffff"), Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / 1920);
                } else {
                    RadiusUtils.setStroke(mTabImageViews[i], Color.parseColor("#00ffffff"), Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / 720);
                }
            }
        }

        initData();

    }

    private void initData() {
        mImageIdList = new int[]{R.drawable.fir, R.drawable.sec, R.drawable.thr};

        // Each fragment is created once and kept in the list, and the adapter hands out these same
        // objects by position.
        for (int i = 0; i < mImageIdList.length; i++) {
            ViewPagerFragment viewPagerFragment = ViewPagerFragment.newInstance(mImageIdList[i]);
            mViewPagerFragment.add(viewPagerFragment);
        }


        mViewPager.setOnPageChangeListener(this);

        mFragmentPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {

                return mViewPagerFragment.get(position);
            }

            @Override
            public int getCount() {
                return mViewPagerFragment.size();
            }
        };

        mViewPager.setAdapter(mFragmentPageAdapter);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only records the position. Repainting waits for onPageScrollStateChanged, so indicators
        // change after the swipe settles rather than mid-drag.
        recordPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // When idle, the recorded page gets the white first color and every other indicator the
        // transparent one, with the same width scaling as onCreate. A fling past several pages
        // repaints once, for the last selected page.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            for (int j = 0; j < mTabImageViews.length; j++) {
                if (j == recordPosition) {
                    if (PadUtils.isTablet(this)) {
                        RadiusUtils.setStroke(mTabImageViews[j], Color.WHITE, Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / 1920);
                    } else {
                        RadiusUtils.setStroke(mTabImageViews[j], Color.WHITE, Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / 720);
                    }
                } else {
                    if (PadUtils.isTablet(this)) {
                        RadiusUtils.setStroke(mTabImageViews[j], Color.parseColor("#00ffffff"), Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / 1920);
                    } else {
                        RadiusUtils.setStroke(mTabImageViews[j], Color.parseColor("#00ffffff"), Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / 720);
                    }
                }
            }
        }
    }
}
