/*
 * Robolectric tests of the workout history screen, using workouts that the app's sync uploads to
 * the stub server, plus a database update from an older table layout. A record is saved and synced
 * first, then HistoryActivity lists it. The helpers find its row by local id, drive the long-press
 * menu and the sport-type filter through the latest dialog, and follow started intents into the
 * detail, editor and delete flows. The @Config shadows let the detail tab screen create its map
 * child activity, which the first test reads, and changes are checked both in the local table
 * through RecordDetailDao and in the stub server's record map.
 */
package com.obrinor.gps.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrinor.common.utils.ConfigLoader;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.service.SportSyncManager;
import com.obrinor.gps.view.HistoryActivity;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.obrinor.gps.view.sport.EditSportTypeActivity;
import com.obrinor.stubserver.SportEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The history of records: list, open, change type, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.RealActivityGroup.class,
        RealTabHost.RealLocalActivityManager.class})
public class HistoryTest {

    // Used by every test as the context for the DAO and the sync.
    private final Application app = RuntimeEnvironment.getApplication();

    /** A workout of the signed-in user, uploaded by the app's sync. */
    private RecordDetailModel uploadedWorkout(Store.User user) throws Exception {
        // Saves a workout for this user with a fixed start time and returns its local id.
        long id = SportSyncTest.savedWorkout(app, String.valueOf(user.id), 1700002000L);
        List<Integer> details = new CopyOnWriteArrayList<>();
        // The sync reports progress to a main-looper handler; each message's arg2 goes into a
        // thread-safe list, since the wait below reads it while messages add to it.
        SportSyncManager.getInstance().startSync(new Handler(Looper.getMainLooper(), m -> details.add(m.arg2)), true);
        // The wait ends once some message carries arg2 260; the record is then read again so
        // fields the sync wrote, such as the server id used with SportEndpoints.RECORDS, are
        // current.
        TestSupport.waitFor(() -> details.contains(260));
        return RecordDetailDao.queryById(app, id, false);
    }

    // Depth-first search of a view tree for its first ListView, used to reach the list inside a
    // menu dialog that has no known id; returns null if there is none.
    private static ListView listOf(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listOf(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list position of a record, or -1. */
    private static int positionOf(ListView list, long recordId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item;
            try {
                // An IndexOutOfBoundsException here is taken to mean the list has no items, so the
                // record counts as absent.
                item = list.getItemAtPosition(i);
            } catch (IndexOutOfBoundsException emptyList) {
                return -1;
            }
            // Rows whose item is not a RecordDetailModel, such as headers, are skipped; matching
            // is by local id, not server id.
            if (item instanceof RecordDetailModel && ((RecordDetailModel) item).getId() == recordId) {
                return i;
            }
        }
        return -1;
    }

    /** Long-presses a record and picks an entry of the menu ("编辑" 0, "删除" 1). */
    private static void pickAction(ListView list, int position, int action) {
        // The long-click listener is called directly, with a null view, and the menu it opens is
        // taken as the latest dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The action index serves as both position and id of the menu row, so 0 picks edit and 1
        // delete.
        listOf(menu.getWindow().getDecorView()).performItemClick(null, action, action);
    }

    /** Picks a row of the sport-type filter: 0 is all, row n is sport type n - 1. */
    private static void sift(HistoryActivity history, int row) {
        // Opening the filter shows its rows in the latest dialog; a record of sport type 0 is
        // under row 1, since row 0 is all.
        history.findViewById(R.id.history_sift).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.sift_item);
        // The row's view is built from the adapter and passed to the click, so a listener that
        // reads the clicked view gets a real one.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }

    @Test
    public void aSavedRecordShowsInTheHistoryAndOpensItsDetail() throws Exception {
        Store.User user = TestSupport.signIn("history@mail.example", "secret1");
        RecordDetailModel record = uploadedWorkout(user);
        // The list is read right after setup with no wait, so the record must already be loaded
        // when the activity starts.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.history_list)).getRefreshableView();
        int position = positionOf(list, record.getId());
        assertTrue(position >= 0);

        // A click on the row opens RecordDetailTabActivity; its map child activity, made inside
        // the tab host, shows the distance, expected as "1.20" for the saved workout.
        list.performItemClick(null, position, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(RecordDetailTabActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(RecordDetailTabActivity.class, open).setup().get();
        assertFalse(detail.isFinishing());
        Activity map = ((ActivityGroup) detail).getLocalActivityManager().getActivity("map");
        TextView distance = map.findViewById(R.id.recorddetail_distance);
        TestSupport.waitFor(() -> "1.20".equals(distance.getText().toString()));
    }

    @Test
    public void aRecordsTypeIsChangedAndItIsDeletedHereAndOnTheServer() throws Exception {
        Store.User user = TestSupport.signIn("editor@mail.example", "secret1");
        RecordDetailModel record = uploadedWorkout(user);
        // Keeps the stub server's copy of the record so the type change and the delete can be
        // checked there.
        SportEndpoints.Record onServer = SportEndpoints.RECORDS.get(record.getServiceid());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.history_list)).getRefreshableView();

        pickAction(list, positionOf(list, record.getId()), 0);
        Intent edit = shadowOf(history).getNextStartedActivity();
        EditSportTypeActivity editor = Robolectric.buildActivity(EditSportTypeActivity.class, edit).setup().get();
        GridView types = (GridView) editor.findViewById(R.id.edit_sport_type_gridview);
        // Picks the third cell of the type grid; the test does not fix which type that is, only
        // that it differs from the record's current one.
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        editor.findViewById(R.id.edit_sport_type_save).performClick();
        TestSupport.waitFor(editor::isFinishing);
        int newType = onServer.data.get("sportType").getAsInt();
        assertNotEquals(record.getSportType(), newType);
        // Handing RESULT_OK back to the history screen makes it refresh, so the local type comes
        // to equal the server's.
        shadowOf(history).receiveResult(edit, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> RecordDetailDao.queryById(app, record.getId(), false).getSportType() == newType);
        // The filter by sport type: the record shows under its new type only, and again under all.
        sift(history, record.getSportType() + 1);
        assertTrue(positionOf(list, record.getId()) < 0);
        sift(history, newType + 1);
        assertTrue(positionOf(list, record.getId()) >= 0);
        sift(history, 0);

        // Delete, then ok in the confirmation; the wait needs both the server's deleted flag and
        // the row gone from the list.
        pickAction(list, positionOf(list, record.getId()), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestSupport.waitFor(() -> onServer.deleted && positionOf(list, record.getId()) < 0);
        // The local row is not removed: it stays in the table with status 2.
        assertEquals(2, RecordDetailDao.queryById(app, record.getId(), false).getStatus());
    }

    /** Updating from a version that kept records in recorddetail/recordpoints: an unsynced record keeps its track. */
    @Test
    public void anUnsyncedRecordKeepsItsTrackAfterTheUpdate() {
        // Writes a database file where the app's own database lives, under the name from the
        // obrinor.database property, so the app opens it as its own.
        File file = app.getDatabasePath(ConfigLoader.getProperty(app, "obrinor.database"));
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE recorddetail (_id INTEGER PRIMARY KEY,start_time INTEGER,end_time INTEGER,calorie INTEGER,"
                + "lat_offset DOUBLE,lon_offset DOUBLE,distance REAL,avg_speed REAL,max_speed REAL,min_speed REAL,min_altitude DOUBLE,"
                + "max_altitude DOUBLE,status INTEGER,server_id INTEGER,last_pause_time INTEGER,total_pause_time INTEGER,duration INTEGER,"
                + "sport_type INTEGER,recordpoints_count INTEGER,last_km_time INTEGER,is_from_server INTEGER,step_count INTEGER,user_id TEXT)");
        old.execSQL("CREATE TABLE recordpoints (_id INTEGER PRIMARY KEY,recorddetail_id INTEGER,latitude DOUBLE,longitude DOUBLE,"
                + "altitude DOUBLE,speed REAL,accuracy REAL,distance REAL,time INTEGER,used_time INTEGER)");
        // Record 1 was uploaded (the server keeps it); record 2 was not, so only it is carried over.
        old.execSQL("INSERT INTO recorddetail(_id,start_time,distance,status,server_id,user_id) VALUES (1,1600000000,1200,1,9,'7')");
        old.execSQL("INSERT INTO recorddetail(_id,start_time,distance,status,server_id,user_id) VALUES (2,1600090000,300,0,0,'7')");
        old.execSQL("INSERT INTO recordpoints(recorddetail_id,latitude,longitude,distance,time) VALUES (2,31.2,121.4,0,0)");
        old.execSQL("INSERT INTO recordpoints(recorddetail_id,latitude,longitude,distance,time) VALUES (2,31.2027,121.4,300,100)");
        // Marking the file as version 6 makes the app's database open run its update from that
        // version on the next DAO read.
        old.setVersion(6);
        old.close();

        // This read, by start time and user id "7", opens the database and so runs the update
        // first.
        RecordDetailModel kept = RecordDetailDao.queryByStartTime(app, 1600090000L, "7", true);
        // The carried-over record keeps its 300 m and both points; the second point is 0.0027
        // degrees of latitude north of the first, about 300 m, which matches the stored distance.
        assertEquals(300, kept.getDistance(), 0.1);
        assertEquals(2, kept.getRecordPointList().size());
        assertEquals(31.2027, kept.getRecordPointList().get(1).getLatitude(), 1e-6);
    }
}
