package com.obrinor.gps.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.service.SportSyncManager;
import com.obrinor.gps.view.AppealActivity;
import com.obrinor.gps.view.recorddetail.RecordDetailCommentActivity;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;
import com.obrinor.stubserver.SportEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A record's detail screen and what it sends to the server. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A workout of a freshly signed-in user, uploaded by the app's sync. */
    private RecordDetailModel uploadedWorkout(String account, long startTime, float distance) throws Exception {
        Store.User user = TestSupport.signIn(account, "secret1");
        long id = SportSyncTest.savedWorkout(app, String.valueOf(user.id), startTime, distance);
        List<Integer> details = new CopyOnWriteArrayList<>();
        SportSyncManager.getInstance().startSync(new Handler(Looper.getMainLooper(), m -> details.add(m.arg2)), true);
        TestSupport.waitFor(() -> details.contains(260));
        return RecordDetailDao.queryById(app, id, false);
    }

    @Test
    public void aCommentWrittenOnTheDetailIsKeptOnTheRecord() throws Exception {
        RecordDetailModel record = uploadedWorkout("commenter@mail.example", 1700003000L, 1200);

        Intent open = new Intent(app, RecordDetailTabActivity.class).putExtra("record_model", record);
        Activity detail = Robolectric.buildActivity(RecordDetailTabActivity.class, open).setup().get();
        detail.findViewById(R.id.recorddetail_comment).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        assertEquals(record.getServiceid(), write.getLongExtra("sport_id", 0));
        Activity comment = Robolectric.buildActivity(RecordDetailCommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.et_comment)).setText("Nice pace");
        comment.findViewById(R.id.title_finish).performClick();
        TestSupport.waitFor(comment::isFinishing);

        SportEndpoints.Record onServer = SportEndpoints.RECORDS.get(record.getServiceid());
        assertEquals(1, onServer.comments.size());
        assertEquals("Nice pace", onServer.comments.get(0).get("content").getAsString());
        assertTrue(shadowOf(comment).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void aFriendLikesARecordAndTakesTheLikeBack() throws Exception {
        RecordDetailModel record = uploadedWorkout("liked@mail.example", 1700005000L, 1200);
        SportEndpoints.Record onServer = SportEndpoints.RECORDS.get(record.getServiceid());
        Store.User friend = TestSupport.signIn("liker@mail.example", "secret1");

        Intent open = new Intent(app, RecordDetailTabActivity.class).putExtra("record_model", record).putExtra("isfriend", true);
        Activity detail = Robolectric.buildActivity(RecordDetailTabActivity.class, open).setup().get();
        // The islike answer sets the like icon.
        TestSupport.waitFor(() -> detail.findViewById(R.id.recorddetail_suppost_iv).getBackground() != null);
        View icon = detail.findViewById(R.id.recorddetail_suppost_iv);
        Drawable notLiked = icon.getBackground();
        detail.findViewById(R.id.recorddetail_suppost).performClick();
        TestSupport.waitFor(() -> onServer.likes.contains(friend.id) && icon.getBackground() != notLiked);
        detail.findViewById(R.id.recorddetail_suppost).performClick();
        TestSupport.waitFor(() -> onServer.likes.isEmpty());
    }

    @Test
    public void aRecordFlaggedAsTooFastIsAppealed() throws Exception {
        // 12 km in 400 s: faster than anyone runs, so the server flags it.
        RecordDetailModel record = uploadedWorkout("driver@mail.example", 1700006000L, 12000);
        assertEquals(1, record.getState());
        // As AppealClickListener opens it from the record's map.
        Intent appeal = new Intent(app, AppealActivity.class).putExtra("id", record.getServiceid());
        Activity form = Robolectric.buildActivity(AppealActivity.class, appeal).setup().get();
        ((EditText) form.findViewById(R.id.et_appeal_reason)).setText("I was on a bike");
        form.findViewById(R.id.v_right).performClick();

        SportEndpoints.Record onServer = SportEndpoints.RECORDS.get(record.getServiceid());
        TestSupport.waitFor(() -> onServer.state == 2);
        assertEquals("I was on a bike", onServer.appeal);
    }
}
