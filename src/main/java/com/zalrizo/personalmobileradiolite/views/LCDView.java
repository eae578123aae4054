/*
 * Shows the device status labels and a list of nodes, with the check state kept on each NodeItem.
 * init binds the widgets and creates an empty NodesList. The caller then swaps in new lists with
 * changeNodesList, which also updates the node counter, and queries the current list for checked
 * or known nodes. Tapping a node only wakes the screen and shows a locked-function notice, and
 * setIDEState resets the labels and clears the shown nodes.
 */
package com.zalrizo.personalmobileradiolite.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrizo.personalmobileradiolite.Const;
import com.zalrizo.personalmobileradiolite.IView;
import com.zalrizo.personalmobileradiolite.IViewListener;
import com.zalrizo.personalmobileradiolite.MainActivity;
import com.zalrizo.personalmobileradiolite.R;
import com.zalrizo.personalmobileradiolite.utils.Dialogs;
import com.zalrizo.personalmobileradiolite.utils.Logger;
import com.zalrizo.personalmobileradiolite.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class LCDView extends LinearLayout implements IView {

	private IViewListener mCaller;
	private static final String LOG = "LCDView";
	private final String LABEL_DELIMITER = ": ";
	private Activity mActivity;
	// LCD
	private TextView tvNodeName;
	private TextView tvInterfaceName;
	private TextView tvNodesNumber;
	// nodes list
	private ListView mList;
	private NodesAdapter mNodesAdapter;
	private NodesList mNodesItemsList;

	public LCDView(Context act, AttributeSet attrs) {
		super(act, attrs);
		// The context must be an Activity; it supplies strings and is passed to NodesAdapter and
		// the dialogs.
		mActivity = (Activity) act;
		Logger.i(LOG, "[constructor]");
	}

	public void init(IViewListener c) {
		Logger.i(LOG, "[init]");
		mCaller = c;
		tvInterfaceName = (TextView) findViewById(R.id.txtV_Inteface);
		tvNodeName = (TextView) findViewById(R.id.txtV_NodeName);
		tvNodesNumber = (TextView) findViewById(R.id.txtV_NodesNum);
		mNodesAdapter = new NodesAdapter(mActivity, R.layout.node_row);
		mList = (ListView) findViewById(R.id.listNodes);
		mList.setSelector(R.drawable.selector_channesllist);
		mList.setItemsCanFocus(false);
		mList.setAdapter(mNodesAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MainActivity.onScreenPowerOn(LCDView.this);
				Dialogs.showCustomInfoDialog(mActivity,
						mActivity.getString(R.string.appDisclaimer_functionLocked));
			}
		});
		// Until this runs, mNodesItemsList is null, so the node queries below throw if called
		// before init.
		mNodesItemsList = new NodesList();
	}

	public NodesList getNodesList() {
		return mNodesItemsList;
	}

	/**
	 * Replaces the stored list reference, so later queries read the caller's list object directly.
	 */
	public void changeNodesList(NodesList list) {
		mNodesItemsList = list;
		mNodesAdapter.refresh(mNodesItemsList);
		mNodesAdapter.notifyDataSetChanged();
		setNodesNumber(list.size());
	}

	/**
	 * Passing true makes the list clickable and enabled; false blocks taps on nodes.
	 */
	public void lockScreen(boolean v) {
		 mList.setClickable(v);
		 mList.setEnabled(v);
		 mList.invalidate();
	}

	/**
	 * Only the adapter and the counter are cleared; mNodesItemsList keeps its items, so the
	 * checked-node queries still see them.
	 */
	public void clearNodesList() {
		mNodesAdapter.clear();
		setNodesNumber(0);
	}

	public boolean hasAnyNodeSelected() {
		for (int i = 0; i < mNodesItemsList.size(); i++) {
			if (mNodesItemsList.getItem(i).isChecked()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasThisNodeOnTheList(String node) {
		for (NodeItem n:mNodesItemsList.getList()) {
			if (n.nodeName.equals(node))
				return true;
		}
		return false;
	}
	
	public boolean isThatNodeChecked(String node) {
		// Matches by nodeName and also needs that entry to be checked; a name listed twice counts
		// if any of its entries is checked.
		for (NodeItem n:mNodesItemsList.getList()) {
			if (n.nodeName.equals(node) && n.isChecked())
				return true;
		}
		return false;
	}	
	
	/**
	 * Returns a new list that holds the same NodeItem objects as the stored list.
	 */
	public List<NodeItem> getListOfCheckedNodes() {
		List<NodeItem> nodes = new ArrayList<NodeItem>();
		for (NodeItem node: mNodesItemsList.getList()) {
			if (node.isChecked()) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	public boolean gotAnyNodeOnTheDisplay() {
		return mNodesItemsList.size() > 0;
	}

	private void setNodesNumber(int num) {
		String v = mActivity.getString(R.string.lcdNodesTitleLabel);
		// With 3 nodes the label reads the title plus " (3)"; with 0 the count is left off.
		tvNodesNumber.setText(num > 0 ? v + " (" + num + ")" : v);
	}


	@Override
	public IView getView() {
		return this;
	}

	@Override
	public void onBacEvent(IView view, Object param) {
	}

	@Override
	public String getViewName() {
		return LOG;
	}

	@Override
	public void showView(Object... args) {
	}

	public void setIDEState() {
		setInterfaceName(null);
		setLocalNodeName(null, null);
		setRecordingTime(-1);
		clearNodesList();
	}

	public void setNetworkState(boolean state) {
		String v = mActivity.getString(R.string.lcdNetworkLabel)
				+ LABEL_DELIMITER;
		StringBuilder labelBuilder = new StringBuilder(v);
		labelBuilder.append(state ? mActivity.getString(R.string.on)
				: mActivity.getString(R.string.off));
	}

	public void setInterfaceName(Integer id) {
		String name = Const.getInterfaceName(id);
		StringBuilder labelBuilder = new StringBuilder(
				mActivity.getString(R.string.lcdInterfaceNameLabel))
				.append(LABEL_DELIMITER);
		// A null or empty name from Const.getInterfaceName falls back to the "none" string.
		if (name == null || name.length() == 0) {
			labelBuilder.append(mActivity.getString(R.string.none));
		} else {
			labelBuilder.append(name);
		}
		String v = labelBuilder.toString();
		tvInterfaceName.setText(v);
	}

	public void setLocalNodeName(String name, String nodeIP) {
		String v = mActivity.getString(R.string.lcdNodeNameLabel)
				+ LABEL_DELIMITER;
		StringBuilder labelBuilder = new StringBuilder(v);
		// The label shows nodeIP, and falls back to the "unknown" string when it is null or empty.
		labelBuilder.append(nodeIP == null || nodeIP.length() == 0 ? mActivity
				.getString(R.string.unknown) : nodeIP);
		tvNodeName.setText(labelBuilder.toString());
	}

	public void setRecordingTime(int timeMs) {
		if (timeMs < 0)
			timeMs = 0;
		// Negative times are clamped to 0 first; 125000 ms gives min 2 and sec 5, and sec wraps
		// every 60 seconds while min keeps growing.
		int min = timeMs / 60000;
		int sec = (timeMs / 1000) % 60;
		String v = mActivity.getString(R.string.lcdRecordingStateLabel)
				+ LABEL_DELIMITER;
		StringBuilder labelBuilder = new StringBuilder(v);
		labelBuilder.append(Tools.addLeadingZero(min)).append(":")
				.append(Tools.addLeadingZero(sec));
	}

}
