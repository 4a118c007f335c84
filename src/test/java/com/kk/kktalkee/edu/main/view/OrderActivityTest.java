/*
 * Starts OrderActivity with the extras it reads, checks the course summary it shows and that the
 * pay button opens PayOrderActivity with the order number, cost, title and course id passed on. No
 * server is involved, so this class has no TestServer rule.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Test
    public void orderShowsTheCourseAndGoesToPayment() {
        // nothing in the app starts this screen: started directly with the extras it reads
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("url", "http://school-a.example:8067/upload/cover/c3_mobile.jpg").putExtra("cost", "200")
                .putExtra("lecture", "孙老师").putExtra("title", "初一语文阅读").putExtra("startTime", "2026-12-19 12:00")
                .putExtra("order_num", "20240905100000005").putExtra("course_id", "3");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        assertEquals("初一语文阅读", ((TextView) order.findViewById(R.id.course_title)).getText().toString());
        // The time label puts a fixed prefix before the startTime extra.
        assertEquals("开课时间：2026-12-19 12:00", ((TextView) order.findViewById(R.id.time)).getText().toString());
        assertEquals("200", ((TextView) order.findViewById(R.id.total_money)).getText().toString());

        order.findViewById(R.id.order_pay).performClick();
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        // The four forwarded extras are joined with | so one comparison covers them all.
        assertEquals("20240905100000005|200|初一语文阅读|3", pay.getStringExtra("order_num") + "|" + pay.getStringExtra("cost")
                + "|" + pay.getStringExtra("title") + "|" + pay.getStringExtra("course_id"));
    }
}
