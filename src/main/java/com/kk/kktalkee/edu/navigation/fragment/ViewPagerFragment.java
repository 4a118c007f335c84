/*
 * Builds one page of a swipeable intro by hand in code rather than from an XML layout.
 * `newInstance` stores a drawable id in the arguments, and `onCreateView` reads it back and shows
 * it full-screen inside a new RelativeLayout. Only the page whose id is `R.drawable.thr` also gets
 * an outlined, centred bottom button. That button finishes the hosting NavigationActivity and
 * opens the login screen on tablets or the main screen on phones. Button size, font and margin
 * scale with the screen, against a 1920 design width on tablets and a 720 design width on phones.
 */
package com.kk.kktalkee.edu.navigation.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.login.view.LoginActivity;
import com.kk.kktalkee.edu.main.view.MainActivity;
import com.kk.kktalkee.edu.navigation.NavigationActivity;

public class ViewPagerFragment extends Fragment {
    private static final String COURSE_COLOR = "course_color";
    private static final String BUNDLE_TITLE = "title";
    private static final String IMAGE_ID = "image_id";
    private int mImageId;
    private String mTitle;
    private String mCourseColor;
    private int mWidth;
    public static final int RL_ID = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments `mImageId` stays 0, and `setBackgroundResource(0)` below then leaves
        // the image with no background.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mImageId = bundle.getInt(IMAGE_ID, 0);
        }
        mWidth = ScreenUtils.getScreenWidth(getActivity());

        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(getActivity());
        RelativeLayout.LayoutParams imageIvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(imageView, imageIvLayoutParams);
        imageView.setBackgroundResource(mImageId);

        // Only the page built with this drawable shows the button, so it acts as the last page
        // that leaves the intro.
        if(mImageId == R.drawable.thr) {
            final TextView textView = new TextView(getActivity());
            if (PadUtils.isTablet(getActivity())) {
                // Sizes are pixels scaled from a 1920-wide design. Integer math truncates, so a
                // 1920-wide screen gives exactly 200x60 and a 1280-wide one gives 133x40.
                RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(mWidth * 200 / 1920, mWidth * 60/1920);
                textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The bottom margin scales with screen height rather than width, for example 1920
                // * 120 / 1920 = 120 px.
                textViewLayoutParams.bottomMargin = ScreenUtils.getScreenHeight(getActivity()) * 120 / 1920;
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 28 / 1920);
                textView.setText("立即体验");
                // The fill colour has alpha 00, so only the 2 px white outline with rounded
                // corners shows over the page image.
                RadiusUtils.setStroke(textView, Color.parseColor("#00ffffff"), Color.WHITE, 2, mWidth * 18/ 1920);
                textView.setTextColor(Color.WHITE);
                relativeLayout.addView(textView, textViewLayoutParams);
            } else {
                // Phones scale from a 720-wide design. On a 1080-wide screen this gives 300x90 px,
                // a 48 px font and a corner radius of 27.
                RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(mWidth * 200 / 720, mWidth * 60/720);
                textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // With a 1920 px tall phone screen, the margin comes to 1920 * 70 / 1280 = 105 px.
                textViewLayoutParams.bottomMargin = ScreenUtils.getScreenHeight(getActivity()) * 70 / 1280;
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 720);
                textView.setText("立即体验");
                RadiusUtils.setStroke(textView, Color.parseColor("#00ffffff"), Color.WHITE, 2, mWidth * 18 / 720);
                textView.setTextColor(Color.WHITE);
                relativeLayout.addView(textView, textViewLayoutParams);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The returned user info is discarded, so this call does not affect which
                    // screen opens next.
                    UserInfoDb.instance().getUserInfoEntity();
                    // The cast assumes the host is a NavigationActivity; any other host would
                    // throw ClassCastException. Finishing first keeps the intro out of the back
                    // stack.
                    if (PadUtils.isTablet(getActivity())) {
                        ((NavigationActivity) getActivity()).finish();
                        Intent intent= new Intent(getActivity(),
                                LoginActivity.class);
                        startActivity(intent);
                    }else {
                        ((NavigationActivity) getActivity()).finish();
                        Intent intent= new Intent(getActivity(),
                                MainActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        return relativeLayout;
    }

    /**
     * The image id travels in the arguments Bundle, so the fragment can be rebuilt from its
     * arguments.
     */
    public static ViewPagerFragment newInstance(int imageId) {
        Bundle bundle = new Bundle();
        bundle.putInt(IMAGE_ID, imageId);
        ViewPagerFragment fragment = new ViewPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
