/*
 * Checks photo rules directly on the adapters, the gallery-path helper and the viewer, building
 * views against the application context without logging in or driving the phone. Views are
 * inflated into parent, and some are fetched again with the old row passed back, so recycled rows
 * are checked as well as new ones.
 */
package com.lorvizo.jushou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvizo.jushou.adapter.PhotoAlbumAdapter;
import com.lorvizo.jushou.adapter.PhotoGridAdapter;
import com.lorvizo.jushou.entity.PhotoEntity;
import com.lorvizo.jushou.entity.PhotoEntityNew;
import com.lorvizo.jushou.entity.PhotoListEntity2;
import com.lorvizo.jushou.fragment.BaseSelectPhotoFragment;
import com.lorvizo.jushou.photo.PhotoViewerAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoRulesTest extends JobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void gridRowsOfFourAndCellsPastTheEnd() {
        PhotoGridAdapter adapter = new PhotoGridAdapter(context);
        List<PhotoListEntity2.PhotoEntity2> groups = new ArrayList<>();
        // Rows hold four photos each, rounded up, with one row even for an empty group: 0 gives 1,
        // 4 gives 1, 5 gives 2, 8 gives 2 and 9 gives 3.
        int[] sizes = {0, 4, 5, 8, 9};
        for (int n : sizes) {
            // PhotoEntity2 is an inner class, so it needs an outer PhotoListEntity2 instance.
            PhotoListEntity2.PhotoEntity2 g = new PhotoListEntity2().new PhotoEntity2();
            g.imgs = new ArrayList<>();
            for (int i = 0; i < n; i++) g.imgs.add(new PhotoEntityNew(String.valueOf(i), ""));
            groups.add(g);
        }
        adapter.addPhotos(groups);
        int[] rows = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++) rows[i] = adapter.getChildrenCount(i);
        assertArrayEquals(new int[]{1, 1, 2, 2, 3}, rows);
        adapter.toggleEditMode();
        // Group 4 has nine photos, so its row 2 holds only photo 8: the left cell and its delete
        // mark show in edit mode, while the empty right cell stays invisible, keeping its space,
        // and its delete mark is gone.
        View row = adapter.getChildView(4, 2, false, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.delIv).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.delIv1).getVisibility());
    }

    @Test
    public void albumDeleteMarksFollowModifyState() {
        PhotoAlbumAdapter adapter = new PhotoAlbumAdapter(context);
        adapter.add(new PhotoEntity("1", ""));
        View row = adapter.getView(0, null, parent);
        int[] seen = new int[3];
        seen[0] = row.findViewById(R.id.delIv).getVisibility();
        adapter.toogleModify();
        // Passing the old row back as convertView checks that a recycled row picks up the new
        // modify state.
        seen[1] = adapter.getView(0, row, parent).findViewById(R.id.delIv).getVisibility();
        adapter.setIsModify(false);
        seen[2] = adapter.getView(0, row, parent).findViewById(R.id.delIv).getVisibility();
        assertArrayEquals(new int[]{View.INVISIBLE, View.VISIBLE, View.INVISIBLE}, seen);
    }

    @Test
    public void galleryPathAndAutoBackupRefused() {
        File picture = new File("src/main/res/mipmap-mdpi/p1.png");
        // Gets a media content Uri for the file, which selectImage must resolve back to its
        // absolute path.
        Uri scanned = context.getContentResolver().call(MediaStore.AUTHORITY, "scan", picture.getPath(), null)
                .getParcelable(Intent.EXTRA_STREAM);
        assertEquals(picture.getAbsolutePath(), BaseSelectPhotoFragment.selectImage(context, new Intent().setData(scanned)));
        // A Picasa item Uri, an Intent without data and an unknown provider all yield null instead
        // of a path.
        assertNull(BaseSelectPhotoFragment.selectImage(context,
                new Intent().setData(Uri.parse("content://com.sec.android.gallery3d.provider/picasa/item/1"))));
        assertNull(BaseSelectPhotoFragment.selectImage(context, new Intent()));
        assertNull(BaseSelectPhotoFragment.selectImage(context, new Intent().setData(Uri.parse("content://no.such.provider/1"))));
    }

    @Test
    public void viewerPagesTheUrlsWhenTheEntityListIsEmpty() {
        // The entity list is empty while two path strings are given, so the pager must page the
        // strings.
        Intent intent = new Intent(context, PhotoViewerAct.class)
                .putParcelableArrayListExtra("list", new ArrayList<PhotoEntityNew>())
                .putStringArrayListExtra("str", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")));
        PhotoViewerAct act = Robolectric.buildActivity(PhotoViewerAct.class, intent).setup().get();
        assertEquals(2, ((ViewPager) act.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
