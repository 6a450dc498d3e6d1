/*
 * Puts the static EventReport builder and payload-upload calls behind instance methods, so callers
 * hold an object rather than call EventReport directly.
 */
package com.yandex.metrica.rtm.service;

import app.telemetry.EventReport;
import telemetry.UploadResult;
import telemetry.UploadScheduler;

public class RtmLibBuilderWrapper {
    public EventReport.Builder newBuilder(
            String libIdentifier,
            String libVersion,
            UploadScheduler scheduler
    ) {
        return EventReport.builder(libIdentifier, libVersion, scheduler);
    }

    /**
     * Returns whatever EventReport.sendPayload reports for this single JSON payload.
     */
    public UploadResult uploadEventAndWaitResult(String eventPayloadJson) {
        return EventReport.sendPayload(eventPayloadJson);
    }
}
