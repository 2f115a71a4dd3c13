/*
 * Writes and reads the app's Room database through its member, message and quiet-time DAOs. The
 * checks cover ordering, replacement on conflicting keys, the join from messages to members, and
 * deletes. All database calls run in one task on a single-thread executor, and get() makes a
 * failed assertion in that task fail the test through ExecutionException. destoryInstance is
 * called after each test so the next getDatabase call starts from it again.
 */
package sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import javabeans.pushmsg_search_context;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import sqlite.dao.pushMsgDescDao;
import sqlite.dao.pushmsgSetDao;
import sqlite.entity.pushMsgDescEntity;
import sqlite.entity.pushMsgMemberListEntity;
import sqlite.entity.pushmsgSetEntity;

/** Round trips through the Room database the app opens, off the main thread as its callers do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResidentDatabaseTest {

    /**
     * Builds a message in group "7" addressed to u1 of C000000001. The sender's custid is
     * "C00000000" plus the second character of from, so "u2" gives C000000002, which matches the
     * member rows. theid is "t" plus id.
     */
    private static pushMsgDescEntity msg(int id, String from, String text, String date) {
        return new pushMsgDescEntity(date, id, "u1", "C000000001", "7", "general", from, "C00000000" + from.charAt(1),
                "general", "t" + id, 0, "h1", null, null, null, "sent", "text", text, null, null,
                0, 0, 0, null, date, 3, 3, 50, 1, 1, null);
    }

    @After
    public void close() {
        resident.destoryInstance();
    }

    @Test
    public void messagesAndQuietTimesRoundTrip() throws Exception {
        resident db = resident.getDatabase(RuntimeEnvironment.getApplication());
        Executors.newSingleThreadExecutor().submit(() -> {
            db.pushMsgMemberListDao().insertMember(Arrays.asList(
                    new pushMsgMemberListEntity(1, 7, "committee", "u2", "h1", "C000000002", "A", "Amy", "p2", "[]", null),
                    new pushMsgMemberListEntity(2, 7, "general", "u3", "h1", "C000000003", "B", "Ben", "p3", "[]", "2020-01-01")));
            // The interface order (identity, custid, iintid, group_id) finds the member.
            assertEquals("Amy", db.pushMsgMemberListDao().getGroup_member_id("committee", "C000000002", "u2", "7").get(0).getUsername());

            pushMsgDescDao desc = db.pushMsgDescDao();
            desc.insertDesc(Arrays.asList(msg(1, "u2", "hello", "2020-05-01 10:00:00"),
                    msg(2, "u3", "hello again", "2020-05-02 10:00:00"), msg(3, "u2", "bye", "2020-05-02 11:00:00")));
            desc.insertDesc(Arrays.asList(msg(1, "u2", "hello there", "2020-05-01 10:00:00"))); // REPLACE on the key
            // Page 0 lists newest first: "bye" (05-02 11:00), then "hello again", then "hello
            // there" (05-01).
            List<pushMsgDescEntity> page = desc.getData("7", "u1", "C000000001", 0);
            assertEquals(3, page.size());
            assertEquals("bye", page.get(0).getContext());
            assertEquals("hello there", page.get(2).getContext());
            List<String> days = desc.date("7", "u1"); // one per day, newest first
            assertEquals(2, days.size());
            // The older day is represented by the only message of 2020-05-01.
            assertEquals("2020-05-01 10:00:00", days.get(1));

            // Sender u3 has left the group, so the join gives no name for its message.
            List<pushmsg_search_context.search_context> found = desc.search_desc("7", "u1", "C000000001", "hello");
            // "hello" matches messages 1 and 2 but not "bye". t2 comes first as the newer of the
            // two.
            assertEquals(2, found.size());
            assertEquals("t2", found.get(0).theid);
            assertNull(found.get(0).username);
            assertEquals("Amy", found.get(1).username);
            assertEquals("p2", found.get(1).profile);
            List<pushmsg_search_context.search_context> byAmy = desc.search_member_desc("7", "u2", "C000000002", "C000000001", "u1");
            // Amy (u2) sent messages 1 and 3, which makes 2 results.
            assertEquals(2, byAmy.size());
            assertEquals("C000000002", byAmy.get(1).custid);

            desc.delete(page.get(0));
            // Deleting "bye" leaves 2 messages.
            assertEquals(2, desc.getData("7", "u1", "C000000001", 0).size());

            pushmsgSetDao set = db.pushmsgSetDao();
            long[] ids = set.insert(Arrays.asList(new pushmsgSetEntity(1, "1", "08:00", "12:00", "C000000001"),
                    new pushmsgSetEntity(2, "2", "09:00", "18:00", "C000000001")));
            // insert returns one row id per entity.
            assertEquals(2, ids.length);
            set.insert(Arrays.asList(new pushmsgSetEntity(1, "1", "08:00", "12:00", "C000000001")));
            // Inserting id 1 again leaves the row count at 2.
            assertEquals(2, set.getAll().size());
            assertEquals("18:00", set.getWeek("2").get(0).getEndtime());
            set.delete("2");
            assertEquals(0, set.getWeek("2").size());
            // After week "2" is deleted only one row remains, so deleteAll reports 1.
            assertEquals(1, set.deleteAll());
            // Returning a value makes the lambda a Callable, which may throw checked exceptions.
            return null;
        }).get();
    }
}
