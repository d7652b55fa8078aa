/*
 * Exercises CustomHttpListener's handling of server answers by sending real requests through
 * CallServer's queue to the in-process server started by AppHarness. Each test builds a recording
 * listener that notes every doWork and doError call in calls, while onEvent notes the code of
 * every Event posted on the EventBus. The tests then compare those two lists and the latest toast
 * against what the listener's rules require. The rules covered are a result code of 1, any other
 * code, a token the server rejects, a frozen account and a body that is not JSON.
 */
package com.selnolin.weilide.nohttp;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.PublishFlowHotBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.utils.EventBusUtil;
import com.yanzhenjie.nohttp.rest.Request;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Rec;

/** CustomHttpListener's rules, through CallServer against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CustomHttpListenerTest {

    /**
     * Codes of the Events this test instance received while it was registered on the EventBus, in
     * arrival order.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * What the listener under test called back, as "work <code>" or "error <code> <msg>", in call
     * order, so a test can prove that no callback happened at all.
     */
    private final List<String> calls = new ArrayList<>();
    private Context app;

    /**
     * server() has to run first, because it starts the server and sets HttpIP.IP, which every
     * request URL below is built from.
     */
    @Before
    public void setUp() {
        AppHarness.server();
        app = RuntimeEnvironment.getApplication();
        // Registering here and unregistering in tearDown keeps each test's subscriber from
        // receiving Events posted by later tests.
        EventBusUtil.register(this);
    }

    @After
    public void tearDown() {
        EventBusUtil.unregister(this);
    }

    @Subscribe
    public void onEvent(Event event) {
        events.add(event.getCode());
    }

    /** Sends the request and waits until CallServer's queue has finished with it. */
    private <T> void send(Request<String> request, CustomHttpListener<T> listener) {
        // A one-element array rather than a local boolean, so the anonymous listener can set it
        // and the lambda given to await can read it.
        final boolean[] done = new boolean[1];
        CallServer.getRequestInstance().add(app, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, com.yanzhenjie.nohttp.rest.Response<String> response) {
                // Forwards the raw response to the CustomHttpListener under test, so its own rules
                // decide between doWork, doError, a toast and an Event. done is set only
                // afterwards, so await returns after that handling has finished.
                listener.onSucceed(what, response);
                done[0] = true;
            }

            @Override
            public void onFailed(int what, com.yanzhenjie.nohttp.rest.Response<String> response) {
                listener.onFailed(what, response);
                done[0] = true;
            }
        }, false, false);
        // AppHarness.await idles the main looper until done is set, and fails the test after 10
        // seconds.
        await("the answer", () -> done[0]);
    }

    /**
     * Builds a listener whose toast flag is the toast argument and whose only effects are entries
     * in calls and beans. Any toast or Event that appears therefore comes from CustomHttpListener
     * itself.
     */
    private <T> CustomHttpListener<T> recording(Class<T> type, boolean toast, List<T> beans) {
        return new CustomHttpListener<T>(true, type, toast) {
            @Override
            public void doWork(T t, String code) {
                calls.add("work " + code);
                beans.add(t);
            }

            @Override
            public void doError(String code, String msg) {
                calls.add("error " + code + " " + msg);
            }
        };
    }

    @Test
    public void codeOneReachesDoWorkWithTheMappedBean() {
        Request<String> request = HttpIP.HttpRequest(HttpIP.IP + "v1/system/keyword", Consts.POST);
        request.add("type", "1");
        List<PublishFlowHotBean> beans = new ArrayList<>();
        send(request, recording(PublishFlowHotBean.class, true, beans));

        // Exactly one doWork call with code 1 and no doError call. The assertions below check that
        // the JSON was mapped into PublishFlowHotBean: six keywords, with the expected first
        // keyname.
        assertEquals(List.of("work 1"), calls);
        assertEquals("求助", beans.get(0).getData().get(0).getKeyname());
        assertEquals(6, beans.get(0).getData().size());
        assertNull(lastToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void anotherCodeReachesDoErrorAndToastsTheMsgUnlessToldNotTo() {
        // A login with a wrong verification code makes the server answer with a code other than 1.
        Request<String> request = HttpIP.HttpRequest(HttpIP.IP + "v1/auth/login", Consts.POST);
        request.add("mobile", "13800001401");
        request.add("code", "000000");
        send(request, recording(EmptyBean.class, true, new ArrayList<>()));
        assertEquals(1, calls.size());
        // Only the suffix and the absence of code 1 are checked, so the test holds whatever
        // failure code the server uses.
        assertTrue(calls.get(0), calls.get(0).endsWith(" 验证码错误") && !calls.get(0).startsWith("error 1 "));
        assertEquals("验证码错误", lastToast());

        // Clearing the toasts and calls first means the assertNull below reflects only the second
        // request, which is sent with toast set to false.
        ShadowToast.reset();
        calls.clear();
        request = HttpIP.HttpRequest(HttpIP.IP + "v1/auth/login", Consts.POST);
        request.add("mobile", "13800001401");
        request.add("code", "");
        send(request, recording(EmptyBean.class, false, new ArrayList<>()));
        assertTrue(calls.get(0), calls.get(0).endsWith(" 请输入验证码"));
        assertNull(lastToast());
    }

    @Test
    public void staleTokenPosts37AndFrozenAccountPosts47WithoutCallingBack() {
        // no token at all: 10010
        Request<String> request = HttpIP.HttpRequest(HttpIP.IP + "v1/user/userinfo", Consts.POST);
        // A request with no token must post Event 37 and show the token toast.
        send(request, recording(EmptyBean.class, true, new ArrayList<>()));
        assertEquals(List.of(37), events);
        assertEquals("Token失效，请重新登录", lastToast());

        // a frozen account: 10011
        Rec user = AppHarness.signIn("13800001402", "Frozen");
        // Marking the server's user record as frozen makes the next request from this session get
        // the frozen-account answer.
        user.put("frozen", "1");
        events.clear();
        // HttpRequestHeader is used here, unlike above, so that the session saved by signIn goes
        // with the request.
        send(HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userinfo", Consts.POST),
                recording(EmptyBean.class, true, new ArrayList<>()));
        assertEquals(List.of(47), events);
        assertTrue(lastToast(), lastToast().startsWith("账号已被冻结"));
        // Neither case reaches doWork or doError; the Event and the toast are the only results.
        assertTrue(calls.toString(), calls.isEmpty());
    }

    @Test
    public void aBodyThatIsNotJsonShowsTheParseToast() {
        // an uploaded file, served back as it was put
        AppHarness.server().store.files.put("/oss/test/notjson.png", new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2});
        send(HttpIP.HttpRequest(HttpIP.IP + "oss/test/notjson.png", Consts.GET),
                recording(EmptyBean.class, true, new ArrayList<>()));
        assertEquals("数据解析错误", lastToast());
        assertTrue(calls.toString(), calls.isEmpty());
        assertTrue(events.isEmpty());
    }
}
