package com.norvilor.nurum.ble;

/**
 * A class representing BLE enabled field asset
 */
public class Asset {

    /**
     * This is sent as the "macAddress" extra. Asset does not override equals, so the discovery
     * lists compare instances by identity.
     */
    public String MAC_address;
}
