/*
 * Keeps one shared Room database over the seven listed entity tables, stored in the file named by
 * DBNAME, with one DAO accessor per table group. getDatabase builds it lazily, and destoryInstance
 * closes it so that the next getDatabase call builds a fresh one.
 */
package sqlite;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import sqlite.dao.getAuthorizationToken;
import sqlite.dao.personalImageDao;
import sqlite.dao.pushMsgAnnDao;
import sqlite.dao.pushMsgDescDao;
import sqlite.dao.pushMsgListDao;
import sqlite.dao.pushMsgMemberListDao;
import sqlite.dao.pushmsgSetDao;
import sqlite.entity.authorizationTokenEntity;
import sqlite.entity.personalImageEntity;
import sqlite.entity.pushMsgAnnounceEntity;
import sqlite.entity.pushMsgDescEntity;
import sqlite.entity.pushMsgListEntity;
import sqlite.entity.pushMsgMemberListEntity;
import sqlite.entity.pushmsgSetEntity;

/**
 * Room checks the stored schema against version 1, so any change to these entities needs a higher
 * version and a migration.
 */
@Database(entities = {pushMsgDescEntity.class,pushMsgListEntity.class, pushMsgMemberListEntity.class,authorizationTokenEntity.class,
    personalImageEntity.class, pushmsgSetEntity.class, pushMsgAnnounceEntity.class
},version = 1,exportSchema = false)
public abstract class resident extends RoomDatabase {
    private static resident INSTANCE;
    private static final String DBNAME = "manager.db";

    public abstract pushMsgDescDao pushMsgDescDao();
    public abstract pushMsgListDao pushMsgListDao();
    public abstract pushMsgMemberListDao pushMsgMemberListDao();
    public abstract getAuthorizationToken getAuthorizationToken();
    public abstract personalImageDao personalImageDao();
    public abstract pushmsgSetDao pushmsgSetDao();
    public abstract pushMsgAnnDao pushMsgAnnDao();
    // Synchronized so that two first calls at once cannot build two databases; the context is only
    // used on the first build.
    public static synchronized resident getDatabase(final Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context, resident.class, DBNAME)
                    .build();
        }
        return INSTANCE;
    }



    // DAOs taken from the closed instance stay tied to it, so callers must fetch them again
    // through getDatabase.
    public static void destoryInstance() {
        if (INSTANCE != null) {
            INSTANCE.close();
        }
        INSTANCE = null;
    }

}
