/*
 * Lets the user pick one network interface from those reported as available and returns the choice
 * to an IViewListener. showView and interfacesChanged show one radio button for each interface
 * type in the given list. OK or back then sends the chosen ChordManager interface type, or
 * NONE_SELECTED, through onViewChanged and hides the view. A broadcast receiver registered in init
 * and removed in release forwards the custom access point notice, and the add-AP button asks the
 * caller to create one after a confirmation.
 */
package com.zalrizo.personalmobileradiolite.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.chord.ChordManager;
import com.zalrizo.personalmobileradiolite.IView;
import com.zalrizo.personalmobileradiolite.IViewListener;
import com.zalrizo.personalmobileradiolite.R;
import com.zalrizo.personalmobileradiolite.components.WlanMeterImage;
import com.zalrizo.personalmobileradiolite.utils.Dialogs;
import com.zalrizo.personalmobileradiolite.utils.Logger;

import java.util.List;

public class InterfacesView extends RelativeLayout implements View.OnClickListener,
		IView {
	/**
	 * Sent through onViewChanged when no visible interface is checked or the view is closed with
	 * back.
	 */
	public static final int NONE_SELECTED = -999;
	private final String LOG = "InterfacesView";
	private IViewListener mCaller;
	private Context mContext;
	private RadioButton rbWifi;
	private RadioButton rbAp;
	private RadioButton rbDirect;
	private Button btnOk;
	private Button btnAddAP;
	private TextView tvNoInterfaces;
	private boolean oneTimeShowingCustomAPInfo;

	public InterfacesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void init(IViewListener caller) {
		mCaller = caller;
		tvNoInterfaces = (TextView) findViewById(R.id.tvNoInterfaceAvailableNow);
		rbWifi = (RadioButton) findViewById(R.id.btn_interface_wifi);
		rbAp = (RadioButton) findViewById(R.id.btn_interface_ap);
		rbDirect = (RadioButton) findViewById(R.id.btn_interface_direct);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		btnAddAP = (Button) findViewById(R.id.btn_addCustomAP);
		btnAddAP.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WlanMeterImage.BROADCAST_FOUND_CUSTOM_AP);
		// The receiver stays registered on mContext until release is called.
		mContext.registerReceiver(mWifiNotificationReceiver, filter);
	}


	public void release() {
		if (mWifiNotificationReceiver != null) {
			// Unregistering a receiver that is not registered throws; that exception is swallowed,
			// and the field is then nulled so later calls skip this step.
			try {
				mContext.unregisterReceiver(mWifiNotificationReceiver);
			} catch (Exception e) {
			}
		}
		mWifiNotificationReceiver = null;
	}	

	/**
	 * Created as a field initializer, so it already exists when init registers it.
	 */
	private BroadcastReceiver mWifiNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts also arrive while the view is hidden and are ignored then; only the first
			// one after each showView sends VIEW_INTENT_FOUND_CUSTO_AP to the caller.
			if (getVisibility() == VISIBLE) {
				if (action.equals(WlanMeterImage.BROADCAST_FOUND_CUSTOM_AP)) {
					if (!oneTimeShowingCustomAPInfo){
						oneTimeShowingCustomAPInfo = true;
						mCaller.onViewIntent(InterfacesView.this, VIEW_INTENT_FOUND_CUSTO_AP, null);
					}
				}
			}
		}
	};

	public void interfacesChanged(List<Integer> list) {
		showAvailableInterfaces(list);
	}
	
	@Override
	public void onClick(View v) {
		Logger.d(LOG, "onClick()");
		if (v == btnOk) {
			onOKClicked();
		}

		if (v == btnAddAP) {
			Dialogs.showCustomConfirmDialog(mContext,
					mContext.getString(R.string.continueAddingCustomAP),
					new Dialogs.DialogListener() {

						@Override
						public void onClickOK(String msg) {
							mCaller.onViewIntent(InterfacesView.this, VIEW_INTENT_CREATE_AP,
									null);
						}

						@Override
						public void onAbort() {
						}
					});
		}

	}

	/**
	 * A radio button counts only while it is visible and checked, and the first match in the order
	 * wifi, access point, direct wins; a button left checked but hidden from an earlier list is
	 * ignored.
	 */
	private void onOKClicked() {
		int sel = NONE_SELECTED;
		if (rbWifi.getVisibility() == View.VISIBLE && rbWifi.isChecked()) {
			sel = ChordManager.INTERFACE_TYPE_WIFI;
		} else if (rbAp.getVisibility() == View.VISIBLE && rbAp.isChecked()) {
			sel = ChordManager.INTERFACE_TYPE_WIFIAP;

		} else if (rbDirect.getVisibility() == View.VISIBLE
				&& rbDirect.isChecked()) {
			sel = ChordManager.INTERFACE_TYPE_WIFIP2P;
		} else {
			// With nothing chosen the toast shows, yet NONE_SELECTED is still sent and the view hides.
			Dialogs.showInfoToast(
					mContext.getString(R.string.noneInterfaceSelected));
		}

		mCaller.onViewChanged(this, sel);
		hideView();
	}

	@Override
	public IView getView() {
		return this;
	}

	@Override
	public String getViewName() {
		return LOG;
	}

	@Override
	public void onBacEvent(IView view, Object param) {
		// Back reports no selection, with the same value as OK with nothing chosen.
		mCaller.onViewChanged(this, NONE_SELECTED);
		hideView();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void showView(Object... args) {
		// args[0] must be a List<Integer> or null; a call with no arguments throws, and a list of
		// another element type fails only when its elements are read as Integer while showing the
		// list.
		showAvailableInterfaces((List<Integer>) args[0]);
		setVisibility(View.VISIBLE);
		// The add-AP button is shown again on each showing; accessPointAdded hides it until the
		// next one.
		btnAddAP.setVisibility(View.VISIBLE);
		oneTimeShowingCustomAPInfo = false;
	}

	private void showAvailableInterfaces(List<Integer> list) {
		// All choices are hidden first, so types missing from the new list disappear; values other
		// than the three types are ignored, and duplicates just set the same button visible again.
		tvNoInterfaces.setVisibility(View.GONE);
		rbWifi.setVisibility(View.GONE);
		rbAp.setVisibility(View.GONE);
		rbDirect.setVisibility(View.GONE);
		if (list == null || list.isEmpty()) {
			tvNoInterfaces.setVisibility(View.VISIBLE);
			return;
		}
		// 0 = wifi, 2 = access point, 1 = direct
		for (Integer inter : list) {
			if (inter.intValue() == ChordManager.INTERFACE_TYPE_WIFI) {
				rbWifi.setVisibility(View.VISIBLE);
			}
			if (inter.intValue() == ChordManager.INTERFACE_TYPE_WIFIAP) {
				rbAp.setVisibility(View.VISIBLE);
			}
			if (inter.intValue() == ChordManager.INTERFACE_TYPE_WIFIP2P) {
				rbDirect.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * OK and back both close through here, so each sends onViewHide after its onViewChanged.
	 */
	private void hideView() {
		setVisibility(View.GONE);
		mCaller.onViewHide(this);
	}

	public void accessPointAdded() {
		btnAddAP.setVisibility(View.GONE);
	}

}
