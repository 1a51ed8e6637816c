package app.db

import android.app.Application
import com.renlevex.app.db.database.AppDatabase

/**
 * init must run before chatDao, or the lateinit field throws.
 */
object DbManager {
    private lateinit var application: Application
    fun init(application: Application) {
        this.application = application
        // Builds the database once, up front, instead of on the first query.
        AppDatabase.getDatabaseChecked(application)
    }

    val chatDao: ChatDao
        get() = AppDatabase.getDatabaseChecked(application).chatDao()

    fun getInstance(): ChatDao = chatDao


}
