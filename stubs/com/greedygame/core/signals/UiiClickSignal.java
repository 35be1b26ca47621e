package com.greedygame.core.signals;

import unnamed.SignalBody;

/**
 * STAND-IN for the ad SDK's click signal of a UII page (the SDK is not served anywhere). Its
 * constructor has the shape of a Kotlin default-argument one: each set bit i of defaults leaves
 * argument i at its default (ts: now; unitId and status: null); the last argument is unused.
 */
public class UiiClickSignal extends SignalBody {
    public final String unitId;
    public final String status;

    public UiiClickSignal(long ts, String sessionId, String name, String unitId, String campaignId,
            String status, int defaults, Object unused) {
        super((defaults & 1) != 0 ? System.currentTimeMillis() : ts, sessionId, name, campaignId);
        this.unitId = (defaults & 8) != 0 ? null : unitId;
        this.status = (defaults & 32) != 0 ? null : status;
    }
}
