/*
 * Checks that the recharge screen clears `OrderUtils.recharge` as it opens. It also checks that
 * its two pay-way images act as a pair, where a tap marks one focused and the other unfocused.
 * Finally, leaving through the back control finishes the screen, and the flag is set again once
 * the screen pauses.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.OrderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private static int image(RechargeActivity screen, int id) {
        // Compares the resource id the drawable was created from, so the check does not depend on
        // pixels.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void payWayTogglesAndLeavingAsksForFreshCoins() {
        // Set true first so the `assertFalse` after setup shows that opening the screen clears it.
        OrderUtils.recharge = true;
        // nothing in the app starts this screen: started directly
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity screen = controller.get();
        assertFalse(OrderUtils.recharge);
        screen.findViewById(R.id.weixing_img).performClick();
        assertEquals(R.drawable.pay_focus, image(screen, R.id.weixing_img));
        assertEquals(R.drawable.pay_unfocus, image(screen, R.id.zhifubao_img));
        // Tapping the second image must also swap the first back to unfocused.
        screen.findViewById(R.id.zhifubao_img).performClick();
        assertEquals(R.drawable.pay_focus, image(screen, R.id.zhifubao_img));
        assertEquals(R.drawable.pay_unfocus, image(screen, R.id.weixing_img));

        screen.findViewById(R.id.back_container).performClick();
        assertTrue(screen.isFinishing());
        // The flag is only read after the controller pauses the finishing screen.
        controller.pause();
        assertTrue(OrderUtils.recharge);
    }
}
