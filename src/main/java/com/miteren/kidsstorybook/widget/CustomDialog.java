/*
 * Shows a dialog with an optional title above a list of rows, each with an icon and a name from a
 * ListItemModel. Tapping a row passes its position to the caller's onSelectItem and then closes
 * the dialog. The inner CustomAdapter keeps the list in its own field and overrides getCount and
 * getView. ArrayAdapter's own item storage stays empty and its resource id goes unused.
 */
package com.miteren.kidsstorybook.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miteren.kidsstorybook.R;
import com.miteren.kidsstorybook.model.ListItemModel;

import java.util.ArrayList;

public class CustomDialog {

	public CustomDialog() {

	}

	public void ListDialog(Context context, String title,
			ArrayList<ListItemModel> mArrList, final onSelectItem listener) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_list);

		TextView mTitleTv = (TextView) dialog.findViewById(R.id.title_tv);
		View mTitleView = dialog.findViewById(R.id.title_view);

		// TextUtils.isEmpty is true for both null and "", so either case hides the title text and
		// the view under it.
		if (!TextUtils.isEmpty(title) && title.length() > 0) {
			mTitleTv.setText(title);
		} else {
			mTitleTv.setVisibility(View.GONE);
			mTitleView.setVisibility(View.GONE);
		}

		final ListView lv = (ListView) dialog.findViewById(R.id.item_lv);

		// Resource 0 is never used, because getView inflates its own row layout.
		CustomAdapter adapter = new CustomAdapter(context, 0);
		adapter.setList(mArrList);
		// The dialog is shown before the adapter is set, and the rows appear once the adapter is
		// attached.
		dialog.show();
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener must not be null; it runs before the dismiss.
				listener.returnItemPos(position);
				dialog.dismiss();
			}
		});

	}

	public interface onSelectItem {
		void returnItemPos(int pos);
	}

	class CustomAdapter extends ArrayAdapter<ListItemModel> {

		private Context mContext;
		ArrayList<ListItemModel> mArrList;

		public CustomAdapter(Context context, int resource) {
			super(context, resource);
			mContext = context;

		}

		public void setList(ArrayList<ListItemModel> arr) {
			if (mArrList != null) {
				mArrList = new ArrayList<ListItemModel>();
			}
			// The adapter keeps the caller's list itself, so later changes to it show after a
			// notifyDataSetChanged.
			mArrList = arr;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// setList must run with a non-null list before the ListView asks for a count, or this
			// throws NullPointerException.
			return mArrList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View gridView = convertView;
			ViewHolder viewHolder;

			// New rows store their views in a ViewHolder tag, so reused rows skip the findViewById
			// lookups.
			if (gridView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflating with a null parent drops the root layout params declared in the row
				// layout.
				gridView = inflater.inflate(R.layout.alert_list_item, null);
				viewHolder = new ViewHolder();

				viewHolder.mItemIv = (ImageView) gridView
						.findViewById(R.id.item_img);
				viewHolder.mNameTv = (TextView) gridView
						.findViewById(R.id.name_tv);

				gridView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// getIconName is used as a drawable resource id.
			viewHolder.mItemIv.setImageResource(mArrList.get(position)
					.getIconName());
			viewHolder.mNameTv.setText(mArrList.get(position).getItemName());

			return gridView;
		}

		class ViewHolder {
			ImageView mItemIv;
			TextView mNameTv;
		}

	}
}
