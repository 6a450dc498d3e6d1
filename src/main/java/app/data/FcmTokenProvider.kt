/*
 * Implements the token repository over Firebase Cloud Messaging. fetchToken first checks Google
 * Play services and fails with GoogleServicesUnavailableException when they are not usable.
 * Otherwise it wraps the asynchronous Firebase token task in a Single. Tokens given to saveToken
 * go into a replaying processor exposed by observeTokens; fetchToken does not feed it.
 */
package app.data

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import errors.GoogleServicesUnavailableException
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.processors.BehaviorProcessor
import repository.TokenRepository

class FcmTokenProvider(
    private val context: Context
) : TokenRepository {
    /**
     * Keeps the latest saved token for late subscribers of observeTokens.
     */
    private val tokenSubject: BehaviorProcessor<String> = BehaviorProcessor.create()

    override val channelName: Single<String>
        get() = Single.just("fcm")

    override fun saveToken(token: String) {
        tokenSubject.onNext(token)
    }

    override fun observeTokens(): Flowable<String> = tokenSubject

    override fun fetchToken(): Single<String> {
        // The availability check runs when fetchToken is called, not when the returned Single is
        // subscribed.
        return if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
            Single.create(::requestToken)
        else
            Single.error(GoogleServicesUnavailableException())
    }

    companion object {
        /**
         * Each subscription starts a new token task; its success listener completes the Single and
         * its failure listener errors it.
         */
        private fun requestToken(emitter: SingleEmitter<String>) {
            val task = FirebaseMessaging.getInstance().token
            task.addOnSuccessListener { onTokenSuccess(emitter, it) }
            task.addOnFailureListener { onTokenFailure(emitter, it) }
        }

        private fun onTokenSuccess(emitter: SingleEmitter<String>, it: String) {
            emitter.onSuccess(it)
        }

        private fun onTokenFailure(emitter: SingleEmitter<String>, it: Exception) {
            emitter.onError(it)
        }
    }
}
