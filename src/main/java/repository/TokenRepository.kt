package repository

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

/**
 * The push token and the channel it belongs to.
 */
interface TokenRepository {
    val channelName: Single<String>
    fun saveToken(token: String)
    fun fetchToken(): Single<String>
    fun observeTokens(): Flowable<String>
}
