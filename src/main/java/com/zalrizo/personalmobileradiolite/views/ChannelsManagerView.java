/*
 * Manages the list of private channels and reports each change to an IViewListener instead of
 * editing the list itself. A join request reaches the caller through onViewChanged with an item
 * whose tag is 1, and a removal from the adapter arrives with tag 0. Closing with OK sends
 * onViewHide and then onViewChanged with null. init must run before any other method, because it
 * creates the list, the adapter and the button bindings. The caller pushes lists back with
 * changeChannelsList.
 */
package com.zalrizo.personalmobileradiolite.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrizo.personalmobileradiolite.Const;
import com.zalrizo.personalmobileradiolite.IView;
import com.zalrizo.personalmobileradiolite.IViewListener;
import com.zalrizo.personalmobileradiolite.MainActivity;
import com.zalrizo.personalmobileradiolite.R;
import com.zalrizo.personalmobileradiolite.utils.Dialogs;
import com.zalrizo.personalmobileradiolite.utils.Logger;

public class ChannelsManagerView extends RelativeLayout implements
		View.OnClickListener, IView {
	private static final String LOG = "ChannelsManagerView";
	private Context mContext;
	private ListView mList;
	private ChannelsAdapter mChannelsAdapter;
	private ChannelsList mChannelItemsList;
	private Button btnAddChannel;
	private Button btnOK;
	private IViewListener mCaller;
	/**
	 * Set on the first showView, so the hint dialog appears once per instance.
	 */
	private boolean channelAdvise;

	public ChannelsManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.i(LOG, "[constructor]");
		mContext = context;
	}

	interface AdapterListener {
		void onChannelRemoved(ChannelItem item, int position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addChannel:
			// The limit counts rows in the adapter, not mChannelItemsList; once the adapter holds
			// MAX_CHANNELS_POSSIBLE_2JOIN rows, the limit dialog replaces the name prompt.
			if (mChannelsAdapter.getCount() >= Const.MAX_CHANNELS_POSSIBLE_2JOIN) {
				String msg = mContext
						.getString(R.string.canAddLimitedNumOfChannels);
				Dialogs.showCustomInfoDialog(mContext,
						String.format(msg, Const.MAX_CHANNELS_POSSIBLE_2JOIN));
				return;
			}
			Dialogs.showEditDialog(
					mContext,
					MainActivity.getInstance().getString(
							R.string.provideChannelNameTitle),
					new Dialogs.DialogListener() {

						@Override
						public void onClickOK(String text) {
							final ChannelItem item = new ChannelItem(text);
							// Only the trimmed length is checked, but the item is built from the
							// untrimmed text, so any surrounding spaces stay in channelName and
							// alias.
							if (text.trim().length() < Const.CHANNEL_NAME_MIN_LENGTH) {
								String msg = String
										.format(mContext
												.getString(R.string.channelNameTooShort),
												Const.CHANNEL_NAME_MIN_LENGTH);
								Dialogs.showCustomInfoDialog(mContext, msg);
							} else {
								item.tag = 1;
								mCaller.onViewChanged(ChannelsManagerView.this,
										item);
							}
						}

						@Override
						public void onAbort() {
						}
					}, null);

			break;
		case R.id.btn_ok:
			// Unlike onBacEvent, OK also sends onViewChanged with a null item after hiding.
			closeView();
			mCaller.onViewHide(this);
			mCaller.onViewChanged(this, null);
			break;
		}
	}

	public void init(IViewListener caller) {
		Logger.i(LOG, "[init]");
		mCaller = caller;
		mChannelItemsList = new ChannelsList();
		btnAddChannel = (Button) findViewById(R.id.btn_addChannel);
		btnAddChannel.setOnClickListener(this);
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(this);
		mList = (ListView) findViewById(R.id.listChannels);
		mChannelsAdapter = new ChannelsAdapter(mContext,
				R.layout.channel_row, new AdapterListener() {
					@Override
					public void onChannelRemoved(ChannelItem item,
							int position) {
						// Tag 0 marks a removal for the caller, where tag 1 marks a join request
						// in onClickOK.
						item.tag = 0;
						mCaller.onViewChanged(ChannelsManagerView.this, item);
					}
				});
		mList.setItemsCanFocus(false);
		mList.setAdapter(mChannelsAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.d(LOG, "onItemClick");
			}
		});
	}

	public ChannelsList getChannelsList() {
		return mChannelItemsList;
	}

	public void changeChannelsList(ChannelsList list) {
		mChannelItemsList = list;
		mChannelsAdapter.refresh(mChannelItemsList);
		mChannelsAdapter.notifyDataSetChanged();
	}

	/**
	 * Zeroes node counts on the stored list; after refresh the adapter holds the same ChannelItem
	 * objects, so notifying it is enough to show the zeros.
	 */
	public void chordDisconected() {
		for (int i = 0; i < mChannelItemsList.size(); i++) {
			ChannelItem item = mChannelItemsList.getItem(i);
			item.nodesPerChannel = 0;
		}
		mChannelsAdapter.notifyDataSetChanged();
	}

	/**
	 * Only the adapter rows are cleared; mChannelItemsList keeps its items and getChannelsList
	 * still returns them.
	 */
	public void clearChannelsList() {
		mChannelsAdapter.clear();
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
		closeView();
		mCaller.onViewHide(this);
	}

	private void closeView() {
		setVisibility(View.GONE);
	}

	@Override
	public void showView(Object... args) {
		setVisibility(View.VISIBLE);
		if (!channelAdvise) {
			channelAdvise = true;
			String advise = "Press '+' to join a private channel already created by others or create your own channel.";
			Dialogs.showCustomInfoDialog(mContext, advise);
		}
	}

}
