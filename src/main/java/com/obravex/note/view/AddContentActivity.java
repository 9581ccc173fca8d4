/*
 * Lets the user type a new note and, on the back key, stores non-empty text with a formatted
 * timestamp as a row of the notes table. The writable database is opened in onCreate and closed
 * once, either by the background insert or by the blank-text branch.
 */
package com.obravex.note.view;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import com.obravex.note.R;
import com.obravex.note.db.NoteDateBase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加内容页面
 *
 */
public class AddContentActivity extends Activity {

	private EditText etText;
	private NoteDateBase noteDB;
	private SQLiteDatabase dbWriter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_content);
		setViews();
		noteDB = new NoteDateBase(this);

		dbWriter = noteDB.getWritableDatabase();
	}



	private void setViews() {
		etText = findViewById(R.id.et_Text);

	}
  // 程序退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Only non-empty text is saved. If the box is blank, nothing is inserted, the
			// database is closed and the screen closes.
			if (!etText.getText().toString().equals("")) {
				
				new Thread(){
					public void run() {
						addDB();
					};
				}.start();
			} else {
				dbWriter.close();
			}
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void addDB() {
		
		Log.d("添加查询", "开始添加   threadID="+Thread.currentThread().getId());
	       ContentValues cv = new ContentValues();
	       cv.put("content",etText.getText().toString());
	       cv.put("time", getTime());
	       // The text is read at insert time on the background thread, and the connection is
	       // closed right after, so no further writes go through dbWriter.
	       dbWriter.insert("notes", null, cv);
	       dbWriter.close();
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	private String getTime() {
		// The pattern joins year, month and day with Chinese unit characters and then a 24-hour
		// clock time, so the time column holds a display string.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return sdf.format(new Date());
	}

}
