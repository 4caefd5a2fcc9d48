package com.obrinor.gps.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.service.SportSyncManager;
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

    @Test
    public void aCommentWrittenOnTheDetailIsKeptOnTheRecord() throws Exception {
        Store.User user = TestSupport.signIn("commenter@mail.example", "secret1");
        long id = SportSyncTest.savedWorkout(app, String.valueOf(user.id), 1700003000L);
        List<Integer> details = new CopyOnWriteArrayList<>();
        SportSyncManager.getInstance().startSync(new Handler(Looper.getMainLooper(), m -> details.add(m.arg2)), true);
        TestSupport.waitFor(() -> details.contains(260));
        RecordDetailModel record = RecordDetailDao.queryById(app, id, false);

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
}
