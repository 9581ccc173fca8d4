/*
 * Shows one note, chosen by its list position, and writes the edited text back when the back key
 * is pressed. On each resume GetIntent reads the position, and a background thread runs query,
 * which opens a fresh cursor over all notes, reads content at that position and posts message 1.
 * InnerHandler then sets the text on the main thread. UpdateDatebase runs on another thread on
 * back, takes _id from that same cursor and overwrites the row's content and time.
 */
package com.obravex.note.view;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import com.obravex.note.R;
import com.obravex.note.db.NoteDateBase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowActivity extends Activity{

	EditText etShow;

	private SQLiteDatabase db;
	
	private Cursor cursor;
	
	private String content;

	private int position;
	
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		setViews();
		db = new NoteDateBase(this).getReadableDatabase();
		handler = new InnerHandler();

	}

	private void setViews() {
		etShow = findViewById(R.id.et_Show);
	}

	private void GetIntent() {
		// The extra is the list position MainActivity sent, an index into the query result rather
		// than a row id.
		position = getIntent().getIntExtra("flag", -999);
		Log.e("val",position+"");
		new Thread(){
			
			public void run() {
				query();
			};
		}.start();
		

	}

	private void query() {
		// The query is kept in a field so UpdateDatebase takes its _id from the same row that was
		// shown. The cursor of the previous resume is closed first.
		if (cursor != null) {
			cursor.close();
		}
		cursor = db.query("notes", null, null, null, null, null, null);
		cursor.moveToPosition(position);
		content = cursor.getString(cursor.getColumnIndex("content"));
		Message.obtain(handler, 1, content).sendToTarget();
		
	}

	
	@Override
	protected void onResume() {
		
		super.onResume();
		GetIntent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The update starts on a background thread while the key event continues to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				new Thread(){
					public void run() {
						Log.d("添加查询", "开始更新   threadID="+Thread.currentThread().getId());
						UpdateDatebase();

					};
				}.start();
			} catch (Exception e) {
				
			} catch (Throwable e) {
				
			}
			
		}

		return super.onKeyDown(keyCode, event);
	}

	private void UpdateDatebase() {

		ContentValues values = new ContentValues();
		values.put("content", etShow.getText().toString());
		values.put("time", getTime());
		String whereClause = "_id=?";
		// The _id comes from the row query positioned, so the update hits the note that was shown,
		// whatever the new text is.
		String[] whereArgs = {cursor.getLong(cursor.getColumnIndex("_id"))+""};
		
		db.update("notes", values, whereClause, whereArgs);
		
	}

	private String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return sdf.format(new Date());
	}

	private class InnerHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Reads the content field rather than msg.obj; both hold the string query set just
				// before sending.
				etShow.setText(content);
				// A selection at the text length places the caret after the last character.
				etShow.setSelection(content.length());
				break;

			default:
				break;
			}
		}
	}
	
}
