/*
 * Builds a header bar whose sizes scale with screen width, for fragments to place their content
 * under. onCreate inflates the header and reads the display metrics once into dm. It then sizes
 * the bar, the right-hand button and its icon against a 1920 px reference width on tablets, or a
 * 720 px one otherwise. setTitle scales the title text the same way. Because title and dm are only
 * set in onCreate, setTitle works only after it has run.
 */
package com.kk.kktalkee.edu.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;

public class BaseFragment extends Fragment {

    /**
     * Header root, inflated with no parent so that a subclass can inflate its own layout into it.
     */
    protected ViewGroup mTopView;
    private RelativeLayout rl;
    protected RelativeLayout rightTitle;
    protected TextView title;
    private ImageView rightImage;
    private DisplayMetrics dm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.main_top, null);
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        rl = (RelativeLayout) mTopView.findViewById(R.id.rl);
        title = (TextView) mTopView.findViewById(R.id.title);
        rightImage = (ImageView) mTopView.findViewById(R.id.right_image);
        if (PadUtils.isTablet(getActivity())) {
            // Multiplying before dividing keeps integer precision; e.g. a 2560 px wide tablet
            // gives a bar 120*2560/1920 = 160 px high.
            rl.getLayoutParams().height = (120 * dm.widthPixels)/1920;
            rightTitle = (RelativeLayout) mTopView.findViewById(R.id.title_right);
            rightTitle.getLayoutParams().width = (120 * dm.widthPixels)/1920;
            rightImage.getLayoutParams().width = (80 * dm.widthPixels)/1920;
            rightImage.getLayoutParams().height = (80 * dm.widthPixels)/1920;
            rightImage.setBackgroundResource(R.drawable.course_calendar_pad);
        }else {
            // Phone example: a 1080 px wide screen gives a bar 110*1080/720 = 165 px high and an
            // icon 49x43 px, since 33*1080/720 = 49.5 and 29*1080/720 = 43.5 are truncated.
            rl.getLayoutParams().height = (110 * dm.widthPixels)/720;
            rightTitle = (RelativeLayout) mTopView.findViewById(R.id.title_right);
            rightTitle.getLayoutParams().width = (110 * dm.widthPixels)/720;
            rightImage.getLayoutParams().width = (33 * dm.widthPixels)/720;
            rightImage.getLayoutParams().height = (29 * dm.widthPixels)/720;
        }
    }

    protected void setTitle(String title_name){
        title.setText(title_name);
        if (PadUtils.isTablet(getActivity())){
            // The size is set in raw pixels so it follows the same width ratio; e.g. 32*1080/720 =
            // 48 px on a 1080 px phone.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ((34 * dm.widthPixels)/1920));
        }else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ((32 * dm.widthPixels)/720));
        }
    }
}
