/*
 * Lists nodes in rows of a name label and a checkbox, backed by an ArrayAdapter of NodeItem. Each
 * row's checkbox writes its state back to its NodeItem and then calls
 * MainActivity.onScreenPowerOn(null). refresh replaces all items from a NodesList.
 */
package com.zalrizo.personalmobileradiolite.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalrizo.personalmobileradiolite.MainActivity;
import com.zalrizo.personalmobileradiolite.R;

public class NodesAdapter extends ArrayAdapter<NodeItem> {
	
	private int mRowResourceId;
	private Activity mActivity;


	public NodesAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		// The context is cast to Activity for its layout inflater, so passing a non-Activity
		// context throws ClassCastException.
		this.mActivity = (Activity) context;
		this.mRowResourceId = textViewResourceId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		NodeHolder holder;
		View view = convertView;
		NodeItem item = getItem(position);
	
		
		if (view == null) {
			LayoutInflater inflater = mActivity.getLayoutInflater();
			view = inflater.inflate(this.mRowResourceId, parent, false);
			
			holder = new NodeHolder();
			holder.tvNodeName = (TextView) view.findViewById(R.id.txtV_nodeName);
			holder.cbNode = (CheckBox) view.findViewById(R.id.cb_NodeSelection);
		
			view.setTag(holder);
		} else {
			holder = (NodeHolder) view.getTag();
			// The recycled row's old listener is removed first, so the setChecked below cannot
			// fire it and change the previous item.
			holder.cbNode.setOnCheckedChangeListener(null);
		}
		
		String s = "";
		// A non-null, non-empty alias is shown; otherwise the node name is shown.
		if ((item.alias != null) && (item.alias.length() > 0)) {
			s = item.alias;
		} else {
			s = item.nodeName;
		}

		holder.tvNodeName.setText(s);
		holder.cbNode.setChecked(item.isChecked());
		// The row position is kept on the checkbox so the listener updates the item now bound to
		// this row.
		holder.cbNode.setTag(position);
		
		holder.cbNode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Integer pos = (Integer) buttonView.getTag();
				NodeItem item = getItem(pos);
				item.setChecked(buttonView.isChecked());
				MainActivity.onScreenPowerOn(null);
				}
			});
		
		return view;
	}

	public void refresh(NodesList nodelist) {
		clear();
		for (int i = 0; i < nodelist.size(); i ++) {
			add(nodelist.getItem(i));
		}
	}

	/**
	 * Holds a row's views, cached in the view tag so recycled rows skip findViewById.
	 */
	class NodeHolder {
		TextView tvNodeName;
		CheckBox cbNode;
		}

}
