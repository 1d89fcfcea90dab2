package stub;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The device's telephony under Robolectric (src/test/resources/robolectric.properties): a device with an IMEI, as a
 * phone has, since the app reads it once at start (SystemInfo.DEVICE_ID) and the punch-in refuses without it.
 * The IMEI is the setting ccit.imei (default 860000000000001); setDeviceId still overrides it.
 */
@Implements(TelephonyManager.class)
public class ShadowDeviceTelephony extends ShadowTelephonyManager {

	@Implementation
	@Override
	protected String getDeviceId() {
		String id = super.getDeviceId();
		return id != null ? id : System.getProperty("ccit.imei", "860000000000001");
	}
}
