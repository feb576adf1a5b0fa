/*
 * Holds three public static boolean switches, each starting true, readable and writable from any
 * class.
 */
package com.velvitec.smartstudy.repository.server.rf;

public class RfClient {
    public static boolean isMaintenance = true;
    public static boolean checkUserEndDate = true;
    public static boolean singleDeviceId = true;
}
