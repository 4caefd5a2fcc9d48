/*
 * Drives the offline-map screen through Robolectric. Each test opens the screen from the settings
 * row, taps cities in the expandable city list, and moves the main looper's clock forward so that
 * the download progress the screen posts advances. Each city's status and ratio are then read back
 * through maps by city id. The before-method empties that store, so the downloaded list starts at
 * zero.
 */
package com.obrinor.gps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.obrinor.gps.R;
import com.obrinor.gps.view.OfflineMapDownloadManagerActivity;
import com.obrinor.gps.view.settings.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Offline maps, opened from the settings screen: a city downloaded, paused, resumed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

    /**
     * Queried by city id after each step; the assertions expect it to reflect what the screen
     * downloads, pauses and deletes.
     */
    private final MKOfflineMap maps = new MKOfflineMap();

    @Before
    public void noCityOnThePhone() {
        // Removes every province and each of its child cities so the downloaded list starts empty;
        // where childCities is null, only the province itself is removed.
        for (MKOLSearchRecord province : maps.getOfflineCityList()) {
            maps.remove(province.cityID);
            if (province.childCities != null) {
                for (MKOLSearchRecord city : province.childCities) {
                    maps.remove(city.cityID);
                }
            }
        }
    }

    /**
     * Going through the settings row also checks that the row launches the map screen, and the
     * started intent is passed on unchanged. The controller is returned so a test can carry the
     * screen through pause, stop and destroy itself.
     */
    private static ActivityController<OfflineMapDownloadManagerActivity> openFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_offline_map).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(OfflineMapDownloadManagerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OfflineMapDownloadManagerActivity.class, next).setup();
    }

    /** Taps a group of the city list (which opens it), then the child city at the given position. */
    private static void tapCity(OfflineMapDownloadManagerActivity screen, int group, int child) {
        ExpandableListView cities = screen.findViewById(R.id.el_allcity_list);
        // Clicking a group toggles it, so an open group is not clicked again; a child has a flat
        // list position only while its group is expanded.
        if (!cities.isGroupExpanded(group)) {
            cities.performItemClick(null, cities.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        }
        int flat = cities.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        cities.performItemClick(null, flat, child);
    }

    /**
     * Advances the main looper's clock by ms and runs every message that falls due in that span,
     * so downloads progress without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aCityIsDownloadedPausedResumedAndDeleted() {
        ActivityController<OfflineMapDownloadManagerActivity> first = openFromSettings();
        OfflineMapDownloadManagerActivity screen = first.get();
        ListView downloaded = screen.findViewById(R.id.lv_downloadcity_list);
        assertEquals(0, downloaded.getAdapter().getCount());

        tapCity(screen, 0, 0); // 北京市, a city without a province
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("0%", ((TextView) dialog.findViewById(R.id.down_percentage)).getText().toString());
        // The asserted values fit a pace of 10 percent per 200 ms: 600 ms gives 30 percent, and
        // 600 + 1500 = 2100 ms passes the 2000 ms a full download needs.
        idle(600);
        assertEquals(30, ((ProgressBar) dialog.findViewById(R.id.down_map_progress)).getProgress());
        assertEquals("30%", ((TextView) dialog.findViewById(R.id.down_percentage)).getText().toString());
        idle(1500);
        assertFalse("the dialog closes at 100%", dialog.isShowing());
        assertEquals(1, downloaded.getAdapter().getCount());
        View row = downloaded.getAdapter().getView(0, null, downloaded);
        assertEquals("北京市", ((TextView) row.findViewById(R.id.tv_cityName)).getText().toString());
        assertEquals("47.0M", ((TextView) row.findViewById(R.id.mappage_number)).getText().toString());
        assertEquals(MKOLUpdateElement.FINISHED, maps.getUpdateInfo(131).status);

        // A second city (深圳市 in 广东省) is left half way: leaving the screen pauses it, and a
        // half-downloaded city is not listed as downloaded.
        tapCity(screen, 3, 1);
        // At that pace, 400 ms leaves 深圳市 (id 340) at 20 percent, the ratio the reopened screen
        // must keep.
        idle(400);
        screen.findViewById(R.id.title_leftrl).performClick();
        assertTrue(screen.isFinishing());
        // The back button only marks the screen as finishing, so the controller finishes its
        // lifecycle before the second screen is opened.
        first.pause().stop().destroy();
        ActivityController<OfflineMapDownloadManagerActivity> again = openFromSettings();
        // A running download would gain 50 percent in this second; a ratio still at 20 shows it
        // stayed suspended.
        idle(1000);
        assertEquals(MKOLUpdateElement.SUSPENDED, maps.getUpdateInfo(340).status);
        assertEquals(20, maps.getUpdateInfo(340).ratio);
        ListView list = again.get().findViewById(R.id.lv_downloadcity_list);
        assertEquals(1, list.getAdapter().getCount());

        // Tapping it again resumes where it stopped.
        tapCity(again.get(), 3, 1);
        idle(200);
        // Resumed from 20, 200 ms adds 10, and the further 1600 ms covers the remaining 80
        // percent, after which 深圳市 is listed too.
        assertEquals(30, maps.getUpdateInfo(340).ratio);
        idle(1600);
        assertEquals(2, list.getAdapter().getCount());

        // A long press on a downloaded city asks, then deletes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Position 0 is 北京市, the first finished city, and the confirm dialog names it before
        // anything is removed.
        assertEquals("确定删除北京市的离线地图吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.delete_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertNull(maps.getUpdateInfo(131));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aDownloadedCityIsNotFetchedTwiceAndACancelledOneIsDropped() {
        OfflineMapDownloadManagerActivity screen = openFromSettings().get();
        tapCity(screen, 1, 0); // 上海市
        // 2200 ms is past the 2000 ms a full download takes, so 上海市 has finished before the second
        // tap.
        idle(2200);
        tapCity(screen, 1, 0);
        assertEquals("上海市地图已经下载,请不要重复下载", ShadowToast.getTextOfLatestToast());

        tapCity(screen, 4, 0); // 杭州市
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling 200 ms in removes 杭州市's record at once, and the extra second of looper time
        // shows that no later progress message brings it back.
        dialog.findViewById(R.id.sift_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(maps.getUpdateInfo(179));
        idle(1000);
        assertNull(maps.getUpdateInfo(179));
    }
}
