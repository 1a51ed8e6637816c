package app.db

import android.app.Application
import com.renlevex.app.db.database.AppDatabase

/**
 * init must run before getDatabase, or the lateinit field throws.
 */
object DbManager {
    private lateinit var application: Application
    fun init(application: Application) {
        this.application = application
        // Builds the database once, up front, instead of on the first query.
        AppDatabase.getDatabase(application)
    }

    /**
     * Returns the ChatDao, not the database.
     */
    fun getDatabase(): ChatDao {
        return AppDatabase.getDatabase(application).roleDao()
    }


}
