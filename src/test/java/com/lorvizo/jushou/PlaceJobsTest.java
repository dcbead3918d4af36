/*
 * Checks place picking on the map in MapSearchAct, reached from the publish screen's place field,
 * and in LocationAct, opened from a system message. Tests drive the search box, map taps and drags
 * through the phone, read the nearby list through row, and call the activities' search callbacks
 * directly for error codes and stale answers. They end by checking that the chosen place comes
 * back to the publish field or goes out in a location message.
 */
package com.lorvizo.jushou;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorvizo.jushou.amap.LocationAct;
import com.lorvizo.jushou.amap.MapSearchAct;
import com.lorvizo.jushou.amap.PoiAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

public class PlaceJobsTest extends JobTest {

    /** The publish screen's place field opens MapSearchAct. */
    void openSearch() throws Exception {
        launchAs(backend.user("13800000001", "张三", "110101199003071233"));
        phone.tap("@id/action_bar_image_btn");
        phone.tap("@id/locationBtn");
    }

    /** LocationAct's MapView, or MapSearchAct's inside its fragment's frame. */
    AMap map() {
        View v = phone.find("@id/map");
        // The @id/map view is either the MapView itself or a frame whose first child is the
        // MapView.
        return (v instanceof MapView ? (MapView) v : (MapView) ((ViewGroup) v).getChildAt(0)).getMap();
    }

    String row(int n) {
        return ((PoiItem) ((ListView) phone.find("@id/list0")).getAdapter().getItem(n)).getTitle();
    }

    @Test
    public void searchCentresOnTheDeviceAndListsPlacesOfTheCity() throws Exception {
        openSearch();
        assertEquals(39.9990, map().getCameraPosition().target.latitude, 1e-9);
        phone.tap("搜索");
        assertShows("请输入搜索关键字");
        // Typing 青 and then 青松 must show the suggestion popup for the longer keyword with its two
        // matches.
        phone.type("@id/keyWord", "青");
        phone.type("@id/keyWord", "青松");
        assertShows("== popup\n  青松大学东门\n  青松园餐厅");
        phone.type("@id/keyWord", "青松大学");
        phone.tap("搜索");
        assertShows("@id/title 青松大学东门");
        assertEquals("青松大学西门", row(2));
        phone.type("@id/keyWord", "火星");
        phone.tap("搜索");
        assertShows("没有搜索到相关数据");
    }

    @Test
    public void mapTapListsPlacesNearItAndARowTapPinsIt() throws Exception {
        openSearch();
        // The tap offset turns 0.004 degrees of longitude into a fraction of the view width: at
        // zoom 15 the world is 256 times 2^15 pixels wide, so 0.004 degrees is about 93.2 pixels,
        // and on a 480-pixel view the tap lands near 0.5 + 0.194 = 0.694.
        View surface = phone.find("@id/map");
        // 青松咖啡 lies 0.004 degrees east of the device position, on the camera's line.
        phone.touch(surface, 0.5f + (float) (0.004 * 256 * Math.pow(2, 15) / 360 / surface.getWidth()), 0.5f, 0, 0);
        phone.waitMs(100);
        assertEquals("青松咖啡", row(0));
        phone.item("@id/list0", 1);
        assertShows("@id/title " + row(1));
    }

    @Test
    public void confirmReturnsTheChosenPlaceToThePublishScreen() throws Exception {
        openSearch();
        phone.tap("确定");
        assertShows("选择或搜索");
        phone.type("@id/keyWord", "明湖");
        phone.tap("搜索");
        phone.tap("确定");
        assertShows("@id/locationBtn [明湖公园]");
        phone.tap("@id/locationBtn");
        phone.type("@id/keyWord", "青松咖啡");
        phone.tap("搜索");
        // Leaving with back instead of 确定 must still hand the searched place back to the publish
        // field.
        phone.back();
        phone.back();
        assertShows("@id/locationBtn [青松咖啡]");
    }

    @Test
    public void locationPickerListsPlacesNearTheCentreOnTheFirstFixAndEachDrag() throws Exception {
        launchAs(backend.user("13800000001", "张三", "110101199003071233"));
        phone.push("{\"type\":\"system\",\"content\":\"通知\"}");
        phone.tap("消息");
        phone.tap("系统消息");
        phone.tap("rc_location");
        assertEquals("学府路公交站", row(0));
        // Dragging the map moves its centre, so the list must be redone around the new centre.
        phone.touch(phone.find("@id/map"), 0.5f, 0.7f, 0, -100);
        phone.waitMs(1000);
        assertEquals("桃李面馆", row(0));
        LocationAct act = (LocationAct) phone.top();
        // The search callback is called directly with error codes: two have their own toasts and
        // any other code is shown by its number.
        act.onPoiSearched(null, 27);
        assertEquals("网络错误，请检查网络", phone.toast());
        act.onPoiSearched(null, 32);
        assertEquals("地图服务密钥错误", phone.toast());
        act.onPoiSearched(null, 12);
        assertEquals("其他错误：12", phone.toast());
        phone.item("@id/list0", 1);
        String picked = row(1);
        // A later location fix must not rebuild the list, so the chosen row survives it.
        LocationManagerProxy.getInstance(act).requestLocationData(LocationProviderProxy.AMapNetwork, 200, 10, act);
        phone.waitMs(1000);
        assertEquals(picked, row(1));
        phone.tap("发送位置");
        // The sent message is the last one in system conversation 1 and must carry the picked
        // place.
        List<Message> sent = ChatJobsTest.im().getConversation(Conversation.ConversationType.SYSTEM, "1").getMessages();
        assertEquals(picked, ((LocationMessage) sent.get(sent.size() - 1).getContent()).getPoi());
    }

    @Test
    public void poiAdapterMarksOnlyTheCheckedRow() {
        PoiAdapter adapter = new PoiAdapter(RuntimeEnvironment.getApplication());
        PoiItem item = new PoiItem("P1", new LatLonPoint(40, 116), "甲", "");
        adapter.updata(Arrays.asList(item, item, item));
        adapter.checkedPos = 1;
        // Three equal items show that the mark follows checkedPos rather than the item; row 2
        // reuses the checked row's view and must still hide the mark.
        View checked = adapter.getView(1, null, null);
        assertEquals(View.VISIBLE, checked.findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, adapter.getView(0, null, null).findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, adapter.getView(2, checked, null).findViewById(R.id.iv).getVisibility());
    }

    @Test
    public void mapSearchIgnoresTheAnswerToAnOlderQuery() throws Exception {
        openSearch();
        phone.type("@id/keyWord", "明湖");
        phone.tap("搜索");
        MapSearchAct act = (MapSearchAct) phone.top();
        // An answer for the older 青松 query arrives after the 明湖 search and must leave the 明湖
        // results in place.
        act.onPoiSearched(new PoiSearch(act, new PoiSearch.Query("青松", "", "010")).searchPOI(), 0);
        assertEquals("明湖公园", row(0));
    }
}
