/*
 * Declares the app's Room database over messages, rooms and role content, and hands out a single
 * shared instance. Callers go through getDatabaseChecked, which builds the database lazily under a
 * lock the first time and reuses it afterwards.
 */
package com.renlevex.app.db.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import app.db.ChatDao
import app.db.entity.RoomInfo

import com.calnotix.chatui.enity.MessageInfo
import com.renlevex.app.db.model.RoleContentInfo

/**
 * Changing entities or version without a migration makes fallbackToDestructiveMigration drop and
 * recreate the tables, losing stored rows.
 */
@Database(entities = [
    MessageInfo::class,
    RoomInfo::class,
    RoleContentInfo::class,
],
    version = 4, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun chatDao(): ChatDao

    companion object {

        /**
         * An instance of the AppDatabase class.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabaseChecked(context: Context): AppDatabase {
            return getDatabase(context)
        }

        private fun getDatabase(context: Context): AppDatabase {
            // Reads the volatile field once so a built instance is returned without taking the
            // lock.
            var db = INSTANCE
            if (null == db) {
                synchronized(this) {
                    // Another thread may have built it while this one waited for the lock.
                    INSTANCE?.let { return it }
                    // Built on the application context so the singleton never holds an Activity;
                    // main-thread queries are allowed.
                    val database: AppDatabase = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, "second_app.db"
                    )
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration().build()
                    INSTANCE = database
                    db = database
                }
            }
            return db!!
        }

    }

}
