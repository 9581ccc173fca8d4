/*
 * Lists the rows of the notes table and opens AddContentActivity from the text area or
 * ShowActivity for a tapped row. It also deletes a row through a long-press context menu. On each
 * resume, a background thread queries all notes into the shared cursor field and posts UPDATELIST
 * to InnerHandler, which builds a new NoteAdapter on the main thread and closes the replaced
 * cursor. The context menu and delete move that same cursor to the pressed position to find the
 * row's _id, so list positions must line up with cursor positions.
 */
package com.obravex.note.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obravex.note.R;
import com.obravex.note.adapter.NoteAdapter;
import com.obravex.note.db.NoteDateBase;

public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView lvContent;
	private RelativeLayout rlText;
	private Intent intent;
	private NoteAdapter adapter;

	private NoteDateBase noteDB;
	private SQLiteDatabase dbReader;
	/**
	 * Current result of the notes query, replaced on each resume and read by the adapter, the
	 * context menu and delete.
	 */
	private Cursor cursor;

	// 初始化常量
	private static final int UPDATELIST = 100;
	private static final int DELETE = 1;
	// 定义Handler对象
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setViews();
		setOnclickListener();
		handler = new InnerHandler();
		//设置长按监听
		registerForContextMenu(lvContent);
	}

	private void setViews() {
		lvContent = findViewById(R.id.lv_Content);
		rlText = findViewById(R.id.rl_Text);
		noteDB = new NoteDateBase(this);
		dbReader = noteDB.getReadableDatabase();
	}

	private void setOnclickListener() {
		rlText.setOnClickListener(this);
		lvContent.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_Text:
			intent = new Intent(MainActivity.this, AddContentActivity.class);
			intent.putExtra("flag", "");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	//listview 的条目点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		intent = new Intent(MainActivity.this, ShowActivity.class);
		// The list position is passed, not the row _id; ShowActivity runs the same query with no
		// ordering and moves to this position, so it relies on both queries returning rows in the
		// same order.
		intent.putExtra("flag", position);
		Log.e("tag",position+"");
		startActivity(intent);

	}

	/**
	 * 查询操作
	 */
	private void selectDB() {
		Log.d("添加查询", "开始查询   threadID="+Thread.currentThread().getId());
		// The previous cursor is kept here so it is closed only after the adapter has switched to
		// the new one; closing it now could leave the list reading a closed cursor.
		Cursor old = cursor;
		// All columns, no selection and no ORDER BY, so rows come back in SQLite's default order.
		cursor = dbReader.query("notes", null, null, null, null,
				null, null);
		// 发送消息: the old cursor goes along, to be closed once the list has left it.
		Message.obtain(handler, UPDATELIST, old).sendToTarget();

	}

	@Override
	protected void onResume() {
		
		
		new Thread(){
			public void run() {
				
				selectDB();
			}

		}.start();

		super.onResume();
	}

	// 定义上下文关联的菜单。
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		// Moves the shared cursor to the pressed row; the single Delete item is added with group
		// NONE and order 1.
		cursor.moveToPosition(info.position);
		
		menu.add(Menu.NONE, DELETE, 1, "删除");
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		
		cursor.moveToPosition(info.position);
		
		// The _id is read from the row at the pressed position, so deletion targets the database
		// key rather than the list index.
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		 switch (item.getItemId()) {  
         case DELETE:  
        	 delete(id);
        	 
             break;  
         default:  
             break;  
     }  
		
		return super.onContextItemSelected(item);
	}
	
	private void delete(long id){
		
		// num counts removed rows: 1 when the _id still exists, 0 when no row matches, which leads
		// to the failure toast.
		int num = dbReader.delete("notes", "_id=?",new String[]{id+""});
		if(num>0){
			Toast.makeText(MainActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			// The existing cursor is refreshed in place and the adapter redrawn, rather than
			// starting a new background query as onResume does.
			cursor.requery();
			adapter.notifyDataSetChanged();
			
		}else{
			Toast.makeText(MainActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
		}
		
	}

	private class InnerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case UPDATELIST:

				// The adapter is built from the cursor field, which now holds the new result, and
				// only then is the old cursor from msg.obj closed; on the first resume obj is null
				// because there was no earlier query.
				adapter = new NoteAdapter(MainActivity.this, cursor);
				lvContent.setAdapter(adapter);
				if (msg.obj != null) {
					((Cursor) msg.obj).close();
				}

				break;

			default:
				break;
			}
		}
	}
	

}
