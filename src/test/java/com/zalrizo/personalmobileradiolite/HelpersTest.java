/*
 * Checks two helpers outside any screen flow. The waiting dialog from Dialogs must already be
 * showing when it is returned. Device must answer -1 for both cell ID and LAC when the telephony
 * shadow reports a CDMA cell location rather than a GSM one.
 */
package com.zalrizo.personalmobileradiolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.zalrizo.personalmobileradiolite.utils.Device;
import com.zalrizo.personalmobileradiolite.utils.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The helpers that the app's parts call.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void waitingDialogIsShown() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		assertTrue(Dialogs.showWaitingDialog(activity, R.string.ap_creatingAP).isShowing());
	}

	@Test
	public void cellOfAPhoneWithoutGsmIsUnknown() {
		Context context = MyApplication.getMyApplicationContext();
		// A CdmaCellLocation is set so that Device has no GSM cell to read, and both lookups fall
		// back to -1.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(new CdmaCellLocation());
		assertEquals(-1, Device.getCellID(context));
		assertEquals(-1, Device.getLac(context));
	}
}
