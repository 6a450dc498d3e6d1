package storage

import android.content.Context
import java.io.File

object StorageDirs {
    /**
     * Returns the no-backup files directory when [shouldUseNoBackup] holds, else the files directory.
     */
    @JvmStatic
    fun getStorageDir(context: Context): File {
        // shouldUseNoBackup always returns true, so this always returns noBackupFilesDir.
        return if (shouldUseNoBackup()) {
            context.noBackupFilesDir
        } else {
            context.filesDir
        }
    }

    @JvmStatic
    fun shouldUseNoBackup(): Boolean {
        return true
    }
}
