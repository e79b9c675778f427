/*
 * Holds Bluetooth service UUIDs as constants set in a static initializer. The two heart-rate
 * fields are built from the same string, so they compare equal.
 */
package com.garnonix.ccm.base;

import java.util.UUID;

public class BleUuids {
    public static class ServiceUuids {
        public static final UUID heartRateService;
        public static final UUID deviceInfoService;
        public static final UUID heartRateServiceAlt;

        static {
            heartRateService = UUID.fromString("0000180D-0000-1000-8000-00805f9b34fb");
            deviceInfoService = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
            heartRateServiceAlt = UUID.fromString("0000180D-0000-1000-8000-00805f9b34fb");
        }
    }
}
