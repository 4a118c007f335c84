package com.gensee.ui.holder;

import android.view.View;

import com.gensee.ui.PagesActivity;

/**
 * The "change school" button floating over the school portal: shown on the login, account and
 * error pages; a tap leaves the school for the school-code screen.
 */
public class ChangeSchoolHolder implements View.OnClickListener {
    private final View changeSchoolBtn;

    /** webViewContainer is the portal page the button floats over; nothing is done to it. */
    public ChangeSchoolHolder(View changeSchoolBtn, View webViewContainer) {
        this.changeSchoolBtn = changeSchoolBtn;
        changeSchoolBtn.setOnClickListener(this);
    }

    public void show(boolean show) {
        changeSchoolBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        ((PagesActivity) v.getContext()).backToNumberJoinAct();
    }
}
