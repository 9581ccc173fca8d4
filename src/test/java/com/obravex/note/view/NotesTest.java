/*
 * Robolectric tests that drive MainActivity and the screens it starts against the same notes
 * database. A test seeds rows with insert, opens the list with startMain, follows the app's Intent
 * with startNext and returns with pressBack, which also pauses and resumes the list so it rereads.
 * settle runs after each step so that work done on the app's threads reaches the UI before
 * anything is asserted.
 */
package com.obravex.note.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obravex.note.R;
import com.obravex.note.db.NoteDateBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	/**
	 * Four-digit year and two-digit month, day and clock fields with 年/月/日 separators; times the
	 * app writes must match, unlike the "old" of seeded rows.
	 */
	private static final String TIME = "\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}:\\d{2}";

	private SQLiteDatabase db;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		// Uses the app's own helper and file name, so rows written here are the ones the
		// activities read.
		db = new NoteDateBase(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	private void insert(String content) {
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		// Marks a row as seeded, so a later TIME match proves the app rewrote its time.
		cv.put("time", "old");
		db.insert("notes", null, cv);
	}

	/** Waits for the app's own worker threads, then runs what they handed to the main looper. */
	private void settle() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is declared in the app's package are joined; a plain Thread
			// running an app Runnable would not be waited for.
			if (t.getClass().getName().startsWith("com.obravex.note")) {
				t.join();
			}
		}
		// Runs what the finished workers posted to the main looper, such as adapter updates and
		// toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView startMain() throws InterruptedException {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return main.get().findViewById(R.id.lv_Content);
	}

	/** Starts the screen that the app's own Intent names. */
	@SuppressWarnings("unchecked")
	private Activity startNext() throws Exception {
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		// The target class is read from the Intent's component, so a wrong screen name fails here
		// with ClassNotFoundException.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	private void pressBack(Activity activity) throws InterruptedException {
		// Both down and up are sent because back handling fires on the key's release.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
		// Stands in for the list coming to the front again, which makes it requery.
		main.pause().resume();
		settle();
	}

	private String row(ListView lv, int position, int id) {
		// A null convertView forces a fresh row inflated from the adapter's current cursor.
		View view = lv.getAdapter().getView(position, null, lv);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private Cursor notes() {
		// Ordered by _id, so position 0 is the first row inserted.
		return db.query("notes", new String[] { "content", "time" }, null, null, null, null, "_id");
	}

	@Test
	public void listsNotesAndRereadsOnResume() throws Exception {
		insert("one");
		ListView lv = startMain();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("one", row(lv, 0, R.id.tv_Content));
		assertEquals("old", row(lv, 0, R.id.tv_Time));
		// getItem hands back the adapter's cursor itself, which lets the test see it closed once
		// resume swaps in a new one.
		Cursor first = (Cursor) lv.getAdapter().getItem(0);

		insert("two");
		main.pause().resume();
		settle();
		assertTrue(first.isClosed());
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("two", row(lv, 1, R.id.tv_Content));
	}

	@Test
	public void addsNoteOnBackAndEmptyBoxSavesNothing() throws Exception {
		ListView lv = startMain();
		main.get().findViewById(R.id.rl_Text).performClick();
		Activity add = startNext();
		((EditText) add.findViewById(R.id.et_Text)).setText("hello");
		pressBack(add);
		assertTrue(add.isFinishing());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("hello", row(lv, 0, R.id.tv_Content));
		assertTrue(row(lv, 0, R.id.tv_Time).matches(TIME));

		main.get().findViewById(R.id.rl_Text).performClick();
		Activity empty = startNext();
		pressBack(empty);
		assertTrue(empty.isFinishing());
		// Checked in the database, not the list, so a row saved with empty content would still be
		// counted.
		assertEquals(1, notes().getCount());
	}

	@Test
	public void showsAndEditsTheTappedNote() throws Exception {
		insert("one");
		insert("two");
		ListView lv = startMain();
		// Taps position 1, the second inserted note, "two".
		shadowOf(lv).performItemClick(1);
		Activity show = startNext();
		EditText et = show.findViewById(R.id.et_Show);
		assertEquals("two", et.getText().toString());
		// The cursor sits after the text: "two" has 3 characters.
		assertEquals(3, et.getSelectionStart());

		et.setText("two edited");
		pressBack(show);
		Cursor c = notes();
		c.moveToPosition(0);
		assertEquals("one", c.getString(0));
		assertEquals("old", c.getString(1));
		c.moveToPosition(1);
		assertEquals("two edited", c.getString(0));
		assertTrue(c.getString(1).matches(TIME));
		assertEquals("two edited", row(lv, 1, R.id.tv_Content));
	}

	private void deleteRow(ListView lv, int position) throws InterruptedException {
		// getChildAt counts visible children, which equals the list position only while the list
		// is scrolled to the top.
		lv.getChildAt(position).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu.getListView()).performItemClick(0);
		settle();
	}

	@Test
	public void deletesTheLongPressedNoteAndFailsWhenItIsGone() throws Exception {
		insert("one");
		insert("two");
		ListView lv = startMain();
		deleteRow(lv, 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, notes().getCount());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("two", row(lv, 0, R.id.tv_Content));

		// Empties the table behind the list's back, so row 0 still shows "two" but the delete
		// finds no row and reports failure.
		db.delete("notes", null, null);
		deleteRow(lv, 0);
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
	}

}
