/*
 * Gathers the advertising id, the Android id, a fresh random UUID and the current time in
 * milliseconds on a background thread, and passes them all to DeviceIdentifier.saveMachineNumber.
 * The UUID and the time differ on every run.
 */
package com.lp.lpsdk.util;

import android.content.Context;

import java.util.UUID;

/**
 * 生成机器码的线程任务: the advertising id lookup may not run on the main thread.
 */
class MachineNumberTask implements Runnable {
    private final DeviceIdentifier identifier;
    private final Context context;

    MachineNumberTask(DeviceIdentifier identifier, Context context) {
        this.identifier = identifier;
        this.context = context;
    }

    @Override
    public void run() {
        identifier.saveMachineNumber(context, identifier.getAdvertisingId(context),
                identifier.getAndroidId(context), UUID.randomUUID().toString(),
                String.valueOf(System.currentTimeMillis()));
    }
}
