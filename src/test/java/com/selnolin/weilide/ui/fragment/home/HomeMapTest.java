/*
 * Tests the square's map tab. Each test places itself at a location through two system properties
 * before the main screen opens, and publishes needs near it so the map shows them as markers.
 * Needs close together share one marker whose snippet lists their ids joined by commas. Markers
 * are read from the AMap of the last MapView in the map container and tapped with synthetic
 * touches at their projected screen points. Filters are chosen on the map's quick panel or on
 * MoreChooseActivity and its industry and hot-word screens, whose results are handed back by hand.
 */
package com.selnolin.weilide.ui.fragment.home;

import static com.selnolin.weilide.ui.fragment.home.Square.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.home.Hangye1Activity;
import com.selnolin.weilide.ui.activity.home.Hangye2Activity;
import com.selnolin.weilide.ui.activity.home.HotActivity;
import com.selnolin.weilide.ui.activity.home.MoreChooseActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {

    // each test a place of its own (over 100 km apart), so that other tests' needs stay off its map
    private double LAT, LNG;

    /**
     * Stores the place in the fields and in the weilide.lat and weilide.lng properties. The last
     * test checks that the map's camera lands on this latitude.
     */
    private void placeAt(double lat, double lng) {
        LAT = lat;
        LNG = lng;
        System.setProperty("weilide.lat", String.valueOf(LAT));
        System.setProperty("weilide.lng", String.valueOf(LNG));
    }

    /**
     * Clears the properties as well as closing the screens, so no later test inherits this test's
     * place.
     */
    @After
    public void back() {
        Square.closeAll();
        System.clearProperty("weilide.lat");
        System.clearProperty("weilide.lng");
    }

    /** The map the fragment draws on: the one it adds in code over the layout's. */
    static MapView mapView(MainActivity main) {
        // The last child of the map container is taken as the map in use.
        ViewGroup content = main.findViewById(R.id.fl_map_content);
        return (MapView) content.getChildAt(content.getChildCount() - 1);
    }

    static AMap map(MainActivity main) {
        return mapView(main).getMap();
    }

    /** The need markers (each with its ids as snippet), not the user's own marker. */
    static List<Marker> needMarkers(MainActivity main) {
        List<Marker> out = new ArrayList<>();
        for (Marker m : map(main).getMapScreenMarkers()) {
            // The user's own marker has no snippet, so only markers with a non-empty snippet are
            // counted as needs.
            if (m.getSnippet() != null && !m.getSnippet().isEmpty()) {
                out.add(m);
            }
        }
        return out;
    }

    static void tapMarker(MainActivity main, Marker m) {
        MapView view = mapView(main);
        // Projects the marker's position to screen pixels and touches the map two pixels above
        // that point.
        Point p = map(main).getProjection().toScreenLocation(m.getPosition());
        Square.touch(view, p.x, p.y - 2);
    }

    @Test
    public void mapShowsNearbyNeedsFiltersThemAndOpensOne() {
        placeAt(36.06, 103.83);
        Rec he = Square.otherUser("13915100001", "修车王", "1");
        he.put("trade", "家电维修");
        Rec she = Square.otherUser("13915100002", "小美", "2");
        // The bike and cat needs are 0.0005 degrees apart, about 55 m, and are expected to share
        // one marker. Her need, 0.03 degrees off, gets its own, so three needs make two markers.
        String bike = Square.publish(he, "修自行车", LAT, LNG);
        String cat = Square.publish(he, "找猫", LAT + 0.0005, LNG + 0.0005, "tags", "宠物");
        Square.publish(she, "搬家帮手", LAT + 0.03, LNG + 0.03);
        AppHarness.signIn("13915100003", "看地图");

        // someone collected the older one: it is the more popular
        Square.call(she, "need/needcollect", "need_id", bike);

        MainActivity main = Square.openSquare();
        await("the two map points", () -> needMarkers(main).size() == 2);
        // The merged marker is the one whose snippet holds a comma. It lists the newer cat need
        // before the bike need.
        Marker two = needMarkers(main).get(0).getSnippet().contains(",") ? needMarkers(main).get(0) : needMarkers(main).get(1);
        assertEquals(cat + "," + bike, two.getSnippet());

        // a point with two needs: its list, newest first, then by popularity
        tapMarker(main, two);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_need_dialog).getVisibility());
        RecyclerView rows = main.findViewById(R.id.rv_dl_info);
        await("the point's needs", () -> rows.getAdapter().getItemCount() == 2);
        await("the newest first", () -> Square.rowTexts(rows, 0).contains("找猫"));
        tap(main, R.id.ll_dl_renqi);
        await("the most popular first", () -> Square.rowTexts(rows, 0).contains("修自行车"));
        Square.tapRow(rows, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NeedInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bike, open.getStringExtra("ID"));
        // Tapping the dialog's own background hides it again.
        tap(main, R.id.ll_need_dialog);
        assertEquals(View.GONE, main.findViewById(R.id.ll_need_dialog).getVisibility());

        // quick filter: women only
        tap(main, R.id.tv_kuaijie_choose);
        ((RadioGroup) main.findViewById(R.id.rg_group)).check(R.id.rb_2);
        tap(main, R.id.tv_choose_sure);
        // A snippet under 6 characters is taken as a single id rather than a comma-joined pair,
        // which leaves only her own point.
        await("only her point", () -> needMarkers(main).size() == 1 && needMarkers(main).get(0).getSnippet().length() < 6);
        // reset, then sure: everyone again
        tap(main, R.id.tv_kuaijie_choose);
        // Reset, followed by sure, brings back both points.
        tap(main, R.id.tv_choose_reset);
        tap(main, R.id.tv_choose_sure);
        await("both points again", () -> needMarkers(main).size() == 2);
    }

    @Test
    public void moreFiltersPickAnIndustryAndAHotWord() {
        placeAt(30.59, 114.30);
        Rec he = Square.otherUser("13915100011", "维修师傅", "1");
        he.put("trade", "家电维修");
        Rec other = Square.otherUser("13915100012", "程序员", "1");
        other.put("trade", "软件开发");
        // The cat and air-conditioner needs are 0.0004 degrees apart and share a marker. The other
        // user's dog need stands alone, giving two points.
        String cat = Square.publish(he, "找猫咪", LAT, LNG, "tags", "宠物");
        Square.publish(he, "修空调", LAT + 0.0004, LNG);
        Square.publish(other, "养狗心得", LAT + 0.03, LNG, "tags", "宠物");
        AppHarness.signIn("13915100013", "筛选者");

        MainActivity main = Square.openSquare();
        await("the two map points", () -> needMarkers(main).size() == 2);
        tap(main, R.id.ll_map_more_choose);
        ShadowActivity.IntentForResult toMore = shadowOf(main).getNextStartedActivityForResult();
        MoreChooseActivity more = Robolectric.buildActivity(MoreChooseActivity.class, toMore.intent).setup().get();

        // industry: a field, then one of its trades
        tap(more, R.id.ll_hangye);
        Hangye1Activity h1 = next(more, Hangye1Activity.class);
        RecyclerView fields = h1.findViewById(R.id.rv_info);
        await("the industries", () -> fields.getAdapter().getItemCount() > 2);
        // Sure with no field chosen is refused with a toast, and the screen stays open.
        tap(h1, R.id.tv_sure);
        assertEquals("请选择行业", lastToast());
        Square.tapRow(fields, 2);
        tap(h1, R.id.tv_sure);
        Hangye2Activity h2 = next(h1, Hangye2Activity.class);
        RecyclerView trades = h2.findViewById(R.id.rv_info);
        await("the trades", () -> trades.getAdapter().getItemCount() > 1);
        Square.tapRow(trades, 1);
        tap(h2, R.id.tv_sure);
        // Sure on the trade screen finishes it and the field screen, and the chosen trade shows on
        // MoreChooseActivity.
        assertTrue(h2.isFinishing());
        assertTrue(h1.isFinishing());
        assertEquals("家电维修", ((TextView) more.findViewById(R.id.tv_hangye)).getText().toString());

        // two hot words: a need matches either
        tap(more, R.id.ll_hot);
        ShadowActivity.IntentForResult toHot = shadowOf(more).getNextStartedActivityForResult();
        HotActivity hot = Robolectric.buildActivity(HotActivity.class, toHot.intent).setup().get();
        TagFlowLayout words = hot.findViewById(R.id.flow_tag_search);
        await("the hot words", () -> words.getChildCount() > 4);
        tap(hot, R.id.tv_sure);
        // Sure with no hot word chosen is refused with a toast.
        assertEquals("请选择最多三个热词", lastToast());
        // Clicks only the two words named here; the others stay unchosen.
        for (int i = 0; i < words.getChildCount(); i++) {
            if (java.util.Arrays.asList("求助", "宠物").contains(((TextView) words.getChildAt(i)).getText().toString())) {
                words.getChildAt(i).performClick();
            }
        }
        tap(hot, R.id.tv_sure);
        // The hot-word result is delivered to MoreChooseActivity by hand, which then shows both
        // words joined by a comma.
        shadowOf(more).receiveResult(toHot.intent, shadowOf(hot).getResultCode(), shadowOf(hot).getResultIntent());
        assertEquals("求助,宠物", ((TextView) more.findViewById(R.id.tv_hot)).getText().toString());

        tap(more, R.id.tv_save);
        shadowOf(main).receiveResult(toMore.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        // Words match either one, but the industry must match too. The air-conditioner need has
        // the trade but no pet tag, and the dog need has the tag but the wrong trade, so only the
        // cat need's marker remains.
        await("only the pet need of the repairer", () -> needMarkers(main).size() == 1
                && cat.equals(needMarkers(main).get(0).getSnippet()));
    }

    private static boolean minuteTimerRegistered() {
        // True while some receiver is registered for the once-a-minute ACTION_TIME_TICK broadcast.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK));
    }

    @Test
    public void closingTheMainScreenStopsTheMapsMinuteRefresh() {
        AppHarness.signIn("13915100021", "关屏");
        Square.openSquare();
        // Opening the square registers the minute receiver, and closing the screens through
        // Square.closeAll must remove it.
        assertTrue(minuteTimerRegistered());
        Square.closeAll();
        assertFalse(minuteTimerRegistered());
    }

    @Test
    public void theLocationButtonMovesStraightToTheNewFix() {
        placeAt(29.65, 91.13);
        AppHarness.signIn("13915100022", "回到原处");
        // Grants location and storage permissions before the screen opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Square.openSquare();
        // The test waits for ll_home_map to show, taken as the sign that the first fix has
        // arrived.
        await("the first fix", () -> main.findViewById(R.id.ll_home_map).isShown());
        // a tap elsewhere on the map makes that the centre
        Square.touch(mapView(main), 5, 5);
        // Lets the camera settle on the touched spot before the listener starts recording.
        Square.idleFor(1000);
        List<LatLng> targets = new ArrayList<>();
        map(main).setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                targets.add(position.target);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
            }
        });
        tap(main, R.id.iv_location);
        // Every camera target recorded after the location tap must have exactly the fix's
        // latitude, within 1e-6, so the camera jumps to the fix with no intermediate positions. At
        // least three changes must arrive.
        await("the map back on the fix", () -> targets.size() > 2);
        for (LatLng target : targets) {
            assertEquals(LAT, target.latitude, 1e-6);
        }
    }
}
