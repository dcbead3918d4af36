/*
 * Checks rules that need no server. It binds ActListAdapter and ActTypeAdapter rows inside a
 * Robolectric activity, splits query strings with `UrlRouter.parseParams`, and checks what
 * `LinkOpener.openLink` returns and which page it starts. Results are read from the bound views or
 * from the intent recorded on the activity's shadow.
 */
package com.lorvizo.jushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvizo.jushou.adapter.ActListAdapter;
import com.lorvizo.jushou.adapter.ActTypeAdapter;
import com.lorvizo.jushou.api.LinkOpener;
import com.lorvizo.jushou.entity.ActEntity;
import com.lorvizo.jushou.entity.ActTypeAndPayMethod;
import com.lorvizo.jushou.entity.UserEntity;
import com.lorvizo.jushou.router.UrlRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
    /**
     * A set-up activity serves as the context and records the intents started from it.
     */
    final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each entity has 5 hand-ups; one image entry per string in `images`.
     */
    ActEntity act(String boys, String girls, String... images) {
        ActEntity e = new ActEntity();
        e.hand_uped_number = "5";
        e.need_number_of_boy = boys;
        e.need_number_of_girl = girls;
        e.images = Arrays.asList(images);
        return e;
    }

    View row(ActListAdapter adapter, int i) {
        return adapter.getView(i, null, new FrameLayout(ctx));
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void actListRowBinding() {
        ActListAdapter adapter = new ActListAdapter(ctx);
        // Worked rows: (2, 3, four images) reads 约2位男生，约3位女生 with all three image slots visible.
        // (0, 1, two images) drops the boys and leaves slot 2 invisible. ("x", "", no images)
        // gives empty text and hides the image strip.
        adapter.addList(Arrays.asList(act("2", "3", "", "", "", ""), act("0", "1", "", ""), act("x", "")));
        View r = row(adapter, 0);
        assertEquals("约2位男生，约3位女生", text(r, R.id.whoTv));
        assertEquals("5", text(r, R.id.handsUpTv));
        ViewGroup imgs = (ViewGroup) r.findViewById(R.id.imgLyt);
        assertEquals(View.VISIBLE, imgs.getVisibility());
        for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, imgs.getChildAt(i).getVisibility());
        r = row(adapter, 1);
        assertEquals("约1位女生", text(r, R.id.whoTv));
        assertEquals(View.INVISIBLE, ((ViewGroup) r.findViewById(R.id.imgLyt)).getChildAt(2).getVisibility());
        r = row(adapter, 2);
        assertEquals("", text(r, R.id.whoTv));
        assertEquals(View.GONE, r.findViewById(R.id.imgLyt).getVisibility());

        // The test expects `addItem` to put the new entity at position 0. Its row hides the
        // counter's container, and with one image it hides the strip.
        adapter.addItem(act("1", "1", ""));
        r = row(adapter, 0);
        assertEquals(View.INVISIBLE, ((View) r.findViewById(R.id.handsUpTv).getParent()).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.imgLyt).getVisibility());

        ActEntity mine = act("1", "1");
        mine.creater = new UserEntity();
        mine.creater.id = "9";
        mine.creater.showname = "张三";
        // `updata` replaces the list. Rebinding row 0's view for an entity with no creator must
        // clear the name and leave the head image without a click listener.
        adapter.updata(new ArrayList<>(Arrays.asList(mine, act("1", "1"))));
        r = row(adapter, 0);
        assertEquals("张三", text(r, R.id.nameTv));
        adapter.getView(1, r, new FrameLayout(ctx));
        assertEquals("", text(r, R.id.nameTv));
        assertFalse(r.findViewById(R.id.headIv).hasOnClickListeners());
    }

    @Test
    public void actTypeRowsKeepTheirOwnViews() {
        ActTypeAdapter adapter = new ActTypeAdapter(ctx);
        List<ActTypeAndPayMethod> types = new ArrayList<>();
        for (String name : new String[]{"运动", "吃饭"}) {
            ActTypeAndPayMethod type = new ActTypeAndPayMethod();
            type.name = name;
            types.add(type);
        }
        adapter.updata(types);
        View first = adapter.getView(0, null, new FrameLayout(ctx));
        View second = adapter.getView(1, null, new FrameLayout(ctx));
        // Rebinding the first row into its own view must not disturb the second, so each keeps its
        // own name.
        adapter.getView(0, first, new FrameLayout(ctx));
        assertEquals("运动", text(first, R.id.tv));
        assertEquals("吃饭", text(second, R.id.tv));
    }

    @Test
    public void urlRouterParams() {
        // Worked: a later `id=4` replaces `id=3`; `b` with no '=' maps to ""; `c=1=2` keeps only
        // "1", so 3 keys remain. `x?a=1?b=2` maps `a` to "1", and a URL with no query gives an
        // empty map.
        Map<String, String> p = UrlRouter.parseParams("jushou://activity?id=3&b&c=1=2&id=4");
        assertEquals(3, p.size());
        assertEquals("4", p.get("id"));
        assertEquals("", p.get("b"));
        assertEquals("1", p.get("c"));
        assertEquals("1", UrlRouter.parseParams("x?a=1?b=2").get("a"));
        assertTrue(UrlRouter.parseParams("jushou://activity").isEmpty());
    }

    /** The page a link opened and its arg0, or null. */
    String opened() {
        // `getNextStartedActivity` removes the intent it returns, so each call sees the next
        // started page only.
        Intent i = shadowOf(ctx).getNextStartedActivity();
        return i == null ? null : i.getStringExtra("className").replaceAll(".*[.]", "") + " " + i.getStringExtra("arg0");
    }

    @Test
    public void linkOpener() {
        // Empty and ftp links return false and start nothing. The jushou activity link returns
        // true and opens ActDetailFragment with arg0 7. The user link returns true but starts
        // nothing. http and https links return false yet open WebFragment with the URL as arg0.
        assertFalse(LinkOpener.openLink(ctx, ""));
        assertFalse(LinkOpener.openLink(ctx, "ftp://a.b/c"));
        assertNull(opened());
        assertTrue(LinkOpener.openLink(ctx, "jushou://activity?id=7"));
        assertEquals("ActDetailFragment 7", opened());
        assertTrue(LinkOpener.openLink(ctx, "jushou://user?id=7"));
        assertNull(opened());
        assertFalse(LinkOpener.openLink(ctx, "http://a.b/c"));
        assertEquals("WebFragment http://a.b/c", opened());
        assertFalse(LinkOpener.openLink(ctx, "https://a.b/c"));
        assertEquals("WebFragment https://a.b/c", opened());
    }
}
