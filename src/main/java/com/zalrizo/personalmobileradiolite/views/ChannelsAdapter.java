/*
 * Backs the channel list view with ChannelItem rows and reuses row views through a Holder kept in
 * each row's tag. The exit button and the check box in each row carry the row position as their
 * tag, so their listeners look up the item again when they fire. The exit button removes the item
 * and reports it to the AdapterListener, and the check box writes into the item directly.
 */
package com.zalrizo.personalmobileradiolite.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalrizo.personalmobileradiolite.R;

/**
 * Adapter implementation for list of channels
 */
public class ChannelsAdapter extends ArrayAdapter<ChannelItem> {
	private int mRowResourceId;
	private Activity mActivity;
	ChannelsManagerView.AdapterListener listener;

	public ChannelsAdapter(Context context, int textViewResourceId,
			ChannelsManagerView.AdapterListener l) {
		super(context, textViewResourceId);
		// The context must be an Activity, because getView uses its layout inflater; any other
		// Context fails this cast.
		mActivity = (Activity) context;
		mRowResourceId = textViewResourceId;
		listener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Holder holder = null;
		ChannelItem rowData = getItem(position);
		if (null == row) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			row = inflater.inflate(mRowResourceId, parent, false);
			holder = new Holder();
			holder.btnExitChannel = (Button) row
					.findViewById(R.id.btn_ExitChannel);
			holder.tvChannelName = (TextView) row
					.findViewById(R.id.tvChannelName);
			holder.tvNodesPerChannel = (TextView) row
					.findViewById(R.id.tvNodesPerChannel);
			holder.cbUseChannel = (CheckBox) row
					.findViewById(R.id.cb_useThatChannel);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
			// A reused row still holds the click listener from the position it showed before, so
			// that listener is dropped before the new one is set.
			holder.btnExitChannel.setOnClickListener(null);
		}

		holder.btnExitChannel.setTag(position);
		holder.btnExitChannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer pos = (Integer) v.getTag();
				ChannelItem chan = getItem(pos);
				// The item is removed before the listener is told, so the listener sees the
				// adapter without it; pos is the position the item had.
				remove(chan);
				listener.onChannelRemoved(chan, pos);
			}
		});
		holder.cbUseChannel.setTag(position);
		holder.cbUseChannel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Integer pos = (Integer) buttonView.getTag();
				ChannelItem item = getItem(pos);
				item.setUsetThatChannel(buttonView.isChecked());
			}
		});
		
		holder.tvChannelName.setText(rowData.alias);
		holder.tvNodesPerChannel.setText(Integer.toString(rowData.nodesPerChannel));
		// Setting the check state here fires the check listener attached just above, which writes
		// this same value back into rowData.
		holder.cbUseChannel.setChecked(rowData.canUseThatChannel);

		return (row);
	}

	/**
	 * Sorts the given list in place, so the caller's order changes too, then refills the adapter
	 * with the same ChannelItem objects.
	 */
	public void refresh(ChannelsList list) {
		list.sort();
		clear();
		for (int i = 0; i < list.size(); i++)
			add(list.getItem(i));
	}

	/**
	 * implementation of holder
	 */
	class Holder {
		Button btnExitChannel;
		TextView tvChannelName;
		TextView tvNodesPerChannel;
		CheckBox cbUseChannel;
	}
}
