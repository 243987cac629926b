/*
 * Checks NetworkUtils against Robolectric's shadow connectivity, telephony and build values. It
 * covers the network type name for Wi-Fi and for each cellular generation, the fallback to Unknown
 * with no active network, and the carrier name and device model. Each shadow value is set before
 * NetworkUtils is queried, so each expectation reflects the most recent setting.
 */
package com.evtavio.androidaudiomobplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    private final NetworkUtils networkUtils = new NetworkUtils();

    /**
     * Replaces the active network's capabilities with ones that carry only the given transport.
     */
    private void setTransport(int transportType) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transportType);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
    }

    /**
     * Sets the shadow's data network type, then reads the name; the transport set earlier still
     * holds.
     */
    private String cellularType(int dataNetworkType) {
        telephony.setDataNetworkType(dataNetworkType);
        return networkUtils.getNetworkType(context);
    }

    @Test
    public void networkTypeNamesWiFiAndTheCellularGeneration() {
        setTransport(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals("Wi-Fi", networkUtils.getNetworkType(context));

        setTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals("4G", cellularType(TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("3G", cellularType(TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals("2G", cellularType(TelephonyManager.NETWORK_TYPE_EDGE));
        // NR as the data type alone is expected to give Unknown. The next step expects 5G only
        // once the network specifier reads NR-SA, even with an LTE data type.
        assertEquals("Unknown", cellularType(TelephonyManager.NETWORK_TYPE_NR));
        telephony.setNetworkSpecifier("NR-SA");
        assertEquals("5G (NR)", cellularType(TelephonyManager.NETWORK_TYPE_LTE));
    }

    @Test
    public void noActiveNetworkIsUnknown() {
        setTransport(NetworkCapabilities.TRANSPORT_WIFI);
        // With the active network info cleared, Unknown is expected even though Wi-Fi capabilities
        // are still set.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertEquals("Unknown", networkUtils.getNetworkType(context));
    }

    @Test
    public void carrierNameAndDeviceModel() {
        telephony.setNetworkOperatorName("Carrier One");
        assertEquals("Carrier One", networkUtils.getCarrierName(context));
        // An empty operator name is expected to fall back to Unknown.
        telephony.setNetworkOperatorName("");
        assertEquals("Unknown", networkUtils.getCarrierName(context));

        ShadowBuild.setModel("Handset X");
        assertEquals("Handset X", networkUtils.getDeviceModel());
    }
}
