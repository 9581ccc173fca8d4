package com.obravex.note.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obravex.note.R;

/**
 * 列表适配器: one row a note of the cursor, showing its content and its time. It reads the
 * cursor on each call, so it follows the cursor after requery() and notifyDataSetChanged().
 */
public class NoteAdapter extends BaseAdapter {

	private Context context;
	private Cursor cursor;

	public NoteAdapter(Context context, Cursor cursor) {
		this.context = context;
		this.cursor = cursor;
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return cursor.moveToPosition(position) ? cursor : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_note, parent, false);
		}
		cursor.moveToPosition(position);
		TextView tvContent = convertView.findViewById(R.id.tv_Content);
		TextView tvTime = convertView.findViewById(R.id.tv_Time);
		tvContent.setText(cursor.getString(cursor.getColumnIndex("content")));
		tvTime.setText(cursor.getString(cursor.getColumnIndex("time")));
		return convertView;
	}

}
