// Stand-in for the OpenVPN library's OpenVPNService; the real library is not part of this
// project. No OpenVPN runs here, so the status is only the last state reported to updateState.
package de.blinkt.openvpn.core;

public final class OpenVPNService {
    private static volatile String status = "NOPROCESS";

    private OpenVPNService() {
    }

    /** The last OpenVPN connection state, e.g. "NOPROCESS" or "CONNECTED". */
    public static String getStatus() {
        return status;
    }

    /** Records a new connection state, as the OpenVPN core reports it. */
    public static void updateState(String state) {
        if (state != null) {
            status = state;
        }
    }
}
