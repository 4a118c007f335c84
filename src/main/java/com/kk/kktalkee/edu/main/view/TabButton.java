/*
 * Bottom tab button that inflates its own icon-and-title layout. When its container is clicked, it
 * asks the hosting MainActivity to show the fragment at this button's index and hides the soft
 * keyboard. The owner sets the index, title and the two icon drawables, then calls
 * setSelectedButton to switch the title colour and icon. Sizes scale with the screen width, which
 * the constructor reads once.
 */
package com.kk.kktalkee.edu.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;

public class TabButton extends FrameLayout {
    private Context mContext;
    private ImageView mTabTypeImage;
    private TextView mTitle;
    private RelativeLayout mContainer;
    private int mIndex;
    private int mWidth;
    private Drawable mSelectedImg;
    private Drawable mUnSelectedImg;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The screen width is read once here and is the basis for every size setTitle computes.
        mWidth = ScreenUtils.getScreenWidth(mContext);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_button, this, true);

        mTitle = (TextView) findViewById(R.id.title);
        mTabTypeImage = (ImageView) findViewById(R.id.tab_image);
        mContainer = (RelativeLayout) findViewById(R.id.container);
        // The click works only when the context is a MainActivity, since otherwise the cast fails,
        // and it uses the index from setIndex, which is 0 until that is called.
        mContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mContext).setFragmentIndicator(mIndex);
                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        if (PadUtils.isTablet(mContext)) {
            // Text and icon scale linearly with screen width against a 1920-wide tablet or
            // 720-wide phone design; for example a 1080-wide phone gets 48 px text and a 78 px
            // icon, with integer division rounding down.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth * 30 / 1920);
            mTabTypeImage.getLayoutParams().width = mWidth * 66 / 1920;
            mTabTypeImage.getLayoutParams().height = mWidth * 66 / 1920;
        }else {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth * 32 / 720);
            mTabTypeImage.getLayoutParams().width = mWidth * 52 / 720;
            mTabTypeImage.getLayoutParams().height = mWidth * 52 / 720;
        }

    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setSelectedImage(Drawable drawable) {
        mSelectedImg = drawable;
    }

    public void setUnSelectedImage(Drawable drawable) {
        mUnSelectedImg = drawable;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setSelectedButton(boolean isChecked) {
        _setSelectedColor(isChecked);
        if (isChecked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mTabTypeImage.setBackground(mSelectedImg);
            }else {
                mTabTypeImage.setBackgroundDrawable(mSelectedImg);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mTabTypeImage.setBackground(mUnSelectedImg);
            }else {
                mTabTypeImage.setBackgroundDrawable(mUnSelectedImg);
            }
        }
    }

    private void _setSelectedColor(boolean isSelected) {
        if (isSelected) {
            mTitle.setTextColor(Color.parseColor("#59b1de"));
        } else {
            mTitle.setTextColor(Color.parseColor("#666666"));
        }
    }
}
