/*
 * Supplies the ContentResolver of whichever Context is passed in.
 */
package app.di

import android.content.ContentResolver
import android.content.Context

object ContentResolverModule {
    fun provideContentResolver(
        context: Context,
    ): ContentResolver = context.contentResolver
}
