package com.norvilor.nurum.ble;

/**
 * Proxy for data storage layer
 */
// TODO: implement this class
public class DataManager {

    /**
     * Retrieve an asset known by the provided MAC address
     * @return returns an Asset instance for the provided MAC address or null, if the MAC address provided doesn't represent an asset known beforehand
     */
    public static Asset getAssetForMACAddress(String MAC_address) {
        // below is only a stub
        return null;
    }
}
