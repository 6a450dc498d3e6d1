package errors

/**
 * Google Play services are missing or out of date, so no push token can be had.
 */
class GoogleServicesUnavailableException : Exception("Google Play services are not available")
