/*
 * Runs RetrofitManager calls against the TestServer rule and records each callback's answer as
 * text, asserting that every callback runs on the main looper. Each batch of calls is followed by
 * TestServer.settle before the answers are checked. Vod answers are lists of PlayInfo, live
 * answers a single PlayInfo, and errors become the code and message. The second test checks
 * generateSign.
 */
package com.kk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.kk.common.bean.PlayInfo;
import com.kk.common.bean.SMSCode;
import com.kk.kktalkee.edu.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {
    @Rule
    public TestServer server = new TestServer();

    private final List<String> answers = new ArrayList<>();

    /**
     * One callback fits any result type. A list is read as PlayInfo entries, anything else as one
     * PlayInfo, so it suits the play-info calls and the failing sendCode.
     */
    private <T> IResult<T> record() {
        return new IResult<T>() {
            @Override
            public void onResult(T t) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                if (t instanceof List) {
                    for (Object o : (List<?>) t) {
                        PlayInfo info = (PlayInfo) o;
                        answers.add(info.number + "/" + info.serviceType + "/" + info.nickname);
                    }
                } else {
                    answers.add("live " + ((PlayInfo) t).number);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(errorCode + " " + errorMsg);
            }
        };
    }

    @Test
    public void playInfoCallsAnswerOnTheMainThread() {
        RetrofitManager.instance().getVodInfo("1002", 1, this.<List<PlayInfo>>record());
        TestServer.settle(1500);
        RetrofitManager.instance().getLiveInfo("1005", 1, this.<PlayInfo>record());  // starts in 10 minutes
        TestServer.settle(1000);
        assertEquals("[r1002a/1/张三, r1002b/2/张三, live m1005]", answers.toString());

        answers.clear();
        RetrofitManager.instance().getLiveInfo("1006", 1, this.<PlayInfo>record());  // starts in 2 days
        RetrofitManager.instance().getVodInfo("1002", 3, this.<List<PlayInfo>>record());  // not signed up
        RetrofitManager.instance().sendCode("13800000001", 1, this.<SMSCode>record());  // no such page: HTTP 404
        TestServer.settle(1000);
        // Sorting makes the check independent of the order in which the three answers arrive.
        Collections.sort(answers);
        assertEquals("[400 直播未开始或已结束, 403 未报名该课程, 404 Not Found]", answers.toString());

        answers.clear();
        // With the server stopped the request cannot connect, and the failure is reported as -1
        // with the message Exception.
        server.server.stop();  // no server: the request fails
        RetrofitManager.instance().getLiveInfo("1005", 1, this.<PlayInfo>record());
        TestServer.settle(1000);
        assertEquals("[-1 Exception]", answers.toString());
    }

    @Test
    public void signIsMd5OfKeysAndValuesThenMd5OfTime() {
        // A TreeMap keeps keys sorted, so the entries are passed in the order oid, phoneNum, time.
        Map<String, String> map = new TreeMap<>();
        map.put("time", "1700000000000");
        map.put("phoneNum", "13800000001");
        map.put("oid", "1");
        // The expected sign is two 32-character hex digests joined; as the test name says, the
        // first covers keys and values and the second the time.
        assertEquals("ab29a0c88c10f2e4df11233e08e847b8" + "faa48af05e71e97fade8497f01a2bddf",
                RetrofitManager.generateSign(map, "1700000000000"));
        // A null map gives an empty string instead of failing.
        assertEquals("", RetrofitManager.generateSign(null, "1"));
    }
}
