/*
 * Shows the saved notes as a list and lets the user edit, delete, open or share each one. onResume
 * reloads the notes for the target kind named by the intNOTE_TARGET extra each time the screen
 * comes back, and adds untargeted notes to the other lists. NoteListAdapter draws each row by
 * looking up the linked session, exhibitor or subject. Tapping a row opens a menu dialog whose
 * choice goes to moveToEdit, deleteNote, moveToDetail or shareNote. Each of these branches on the
 * note's target the same way: 0 session, 1 exhibitor, 2 subject, and anything else no target.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jimtof2014.CommonMenuActivity;
import jp.qualevel.procguide.jimtof2014.ExhibitorActivity;
import jp.qualevel.procguide.jimtof2014.NoteActivity;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.jimtof2014.SessionActivity;
import jp.qualevel.procguide.jimtof2014.SubjectActivity;

/**
 * メモ一覧画面.
 * 
 */
public final class SeminarNoteListActivity extends CommonMenuActivity
		implements
			AdapterView.OnItemClickListener {

	/**
	 * Target value of notes that are linked to no session, exhibitor or subject; the target
	 * branches below send any value other than 0, 1 or 2 down the same no-target path.
	 */
	private static final int NO_TARGET = 3;
	/**
	 * Listview.
	 */
	private ListView _noteList;

	/**
	 * Listview Adapter.
	 */
	private ArrayAdapter<Note> _adapter;

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_list);
		_noteList = (ListView) findViewById(R.id.note_list);
		// Row taps are handled by this activity's own onItemClick.
		_noteList.setOnItemClickListener(this);

		// The title is replaced only when the caller asks for session notes (target 0); with no
		// extra or another target the current title stays.
		if (getIntent().hasExtra("intNOTE_TARGET")) {
			final int target = getIntent().getIntExtra("intNOTE_TARGET", 0);
			if (target == 0) {
				setTitle(R.string.dashboard_menu_note);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
		// アダプタ初期化
		_adapter = new NoteListAdapter(this, new ArrayList<Note>());

		// メモの対象種別
		int target = getIntent().getIntExtra("intNOTE_TARGET", 2);

		// クエリ発行
		NoteDao noteDao = new NoteDao(this);
		// With no extra the target here defaults to 2 (subject notes), while onCreate's check
		// defaults to 0. The list is queried again and the adapter rebuilt on every resume, so
		// notes saved in NoteActivity appear when the user returns.
		ArrayList<Note> notes = noteDao.listSortByTarget(target);
		// Notes written with the new-note button (no target) show in every other note list.
		if (target != NO_TARGET) {
			// Untargeted notes come after the targeted ones, so for target 1 the list shows
			// exhibitor notes first and then target-3 notes; when the target is already 3 this
			// step is skipped so those notes aren't listed twice.
			notes.addAll(noteDao.listSortByTarget(NO_TARGET));
		}

		for (Note note : notes) {
			_adapter.add(note);
		}

		_noteList.setScrollingCacheEnabled(false);
		_noteList.setAdapter(_adapter);
		// ListView shows this view instead of rows when the adapter is empty, that is when neither
		// query returned a note.
		_noteList.setEmptyView(findViewById(android.R.id.empty));
	}

	/**
	 * メモを削除する.
	 * 
	 * @param note
	 *            削除対象のメモ
	 */
	private void deleteNote(final Note note) {
		// Nothing is deleted until the user confirms; the cancel button only closes the dialog.
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getString(R.string.label_confirm));
		ab.setMessage(getString(R.string.msg_confirmdelete));
		ab.setPositiveButton(getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						NoteDao dao = new NoteDao(SeminarNoteListActivity.this);
						dao.delete(note);
						// The row is not removed from the adapter; instead this screen starts
						// again with the deleted note's target as intNOTE_TARGET and this instance
						// finishes. For an untargeted note that target is 3, so the reopened list
						// holds only untargeted notes.
						Intent intent = new Intent(SeminarNoteListActivity.this,
								SeminarNoteListActivity.class);
						intent.putExtra("intNOTE_TARGET", note.getTarget());
						startActivity(intent);
						finish();
					}
				});
		ab.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// NOP.
					}
				});
		ab.show();
	}

	/**
	 * メモ編集画面に移動する.
	 * 
	 * @param note
	 *            編集対象のメモ
	 */
	private void moveToEdit(final Note note) {
		// Targets 0, 1 and 2 attach a session, exhibitor or subject under their own key. A note with
		// no target (NO_TARGET) passes its code as strNOTARGETCODE.
		Intent editIntent = new Intent(this, NoteActivity.class);
		if (note.getTarget() == 0) {
			SessionDao seminarDao = new SessionDao(this);
			Session seminar = seminarDao.findByCode(note.getTargetCode());
			editIntent.putExtra("SESSION", seminar);
		} else if (note.getTarget() == 1) {
			ExhibitorDao exhibitorDao = new ExhibitorDao(this);
			Exhibitor exhibitor = exhibitorDao.findByCode(note.getTargetCode());
			editIntent.putExtra("EXHIBITOR", exhibitor);
		} else if (note.getTarget() == 2) {
			SubjectDao subjectDao = new SubjectDao(this);
			Subject subject = subjectDao.findByCode(note.getTargetCode());
			editIntent.putExtra("SUBJECT", subject);
		} else {
			editIntent.putExtra("strNOTARGETCODE", note.getTargetCode());
		}
		// NoteActivity gets exactly one of the four extras, chosen by the note's target.
		startActivity(editIntent);
	}

	/**
	 * 詳細画面に移動する.
	 * 
	 * @param note
	 *            対象のメモ
	 */
	private void moveToDetail(final Note note) {
		// A note with no target shows its own text. Exhibitor detail also gets intCONDITION 3, and
		// subject detail gets strPREVIOUS "NOTE".
		if (note.getTarget() == 0) {
			Intent detailIntent = new Intent(this, SessionActivity.class);
			SessionDao seminarDao = new SessionDao(this);
			Session seminar = seminarDao.findByCode(note.getTargetCode());
			detailIntent.putExtra("SESSION", seminar);
			startActivity(detailIntent);
		} else if (note.getTarget() == 1) {
			Intent detailIntent = new Intent(this, ExhibitorActivity.class);
			ExhibitorDao exhibitorDao = new ExhibitorDao(this);
			Exhibitor exhibitor = exhibitorDao.findByCode(note.getTargetCode());
			detailIntent.putExtra("EXHIBITOR", exhibitor);
			detailIntent.putExtra("intCONDITION", 3);
			startActivity(detailIntent);
		} else if (note.getTarget() == 2) {
			Intent detailIntent = new Intent(this, SubjectActivity.class);
			SubjectDao subjectDao = new SubjectDao(this);
			Subject subject = subjectDao.findByCode(note.getTargetCode());
			detailIntent.putExtra("SUBJECT", subject);
			detailIntent.putExtra("strPREVIOUS", "NOTE");
			startActivity(detailIntent);
		} else {
			// This branch shows a dialog with no title, and passes null as the OK listener because
			// pressing OK only needs to close it.
			new AlertDialog.Builder(this).setMessage(note.getDetail())
				.setPositiveButton(R.string.btn_ok, null).show();
		}

	}

	/**
	 * メモを共有する.
	 * 
	 * @param note
	 *            対象のメモ
	 */
	private void shareNote(final Note note) {

		StringBuilder shareText = new StringBuilder();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The shared text is: URL, space, app name, " / ", optional bracketed code, title, a blank
		// line, the note body, a space and the hashtag. For example, code "S1" and title "Intro"
		// give "... / [S1]Intro\n\n...". A note with no target has no title: "... / \n\n...".
		shareText.append(getString(R.string.app_fb_url)).append(" ");

		if (note.getTarget() == 0) {
			SessionDao dao = new SessionDao(this);
			Session seminar = dao.findByCode(note.getTargetCode());
			shareText.append(getString(R.string.app_full_name)).append(" / ");
			// The bracketed code is added only when the session_id_display resource is the string
			// "1" and the session has a non-empty code; subjects follow the same rule with
			// subject_id_display.
			if (getString(R.string.session_id_display).equals("1")
					&& !TextUtils.isEmpty(seminar.getCode())) {
		    		shareText.append("[").append(seminar.getCode()).append("]");
			}
	        // Html.fromHtml removes the markup from the stored title before its characters are
	        // appended.
	        shareText.append(Html.fromHtml(seminar.getTitle())).append("\n\n")
				.append(note.getDetail())
				.append(" ").append(getString(R.string.twitter_hashtag));
		} else if (note.getTarget() == 1) {
			ExhibitorDao dao = new ExhibitorDao(this);
			Exhibitor exhibitor = dao.findByCode(note.getTargetCode());
			// Exhibitor notes never get a bracketed code; only the name follows the separator.
			shareText.append(getString(R.string.app_full_name)).append(" / ")
				.append(Html.fromHtml(exhibitor.getName())).append("\n\n")
				.append(note.getDetail())
				.append(" ").append(getString(R.string.twitter_hashtag));
		} else if (note.getTarget() == 2) {
			SubjectDao subjectDao = new SubjectDao(this);
			Subject subject= subjectDao.findByCode(note.getTargetCode());
			shareText.append(getString(R.string.app_full_name)).append(" / ");
			if (getString(R.string.subject_id_display).equals("1")
					&& !TextUtils.isEmpty(subject.getCode())) {
		    		shareText.append("[").append(subject.getCode()).append("]");
			}
	        shareText.append(Html.fromHtml(subject.getTitle())).append("\n\n")
				.append(note.getDetail())
				.append(" ").append(getString(R.string.twitter_hashtag));
		} else {
			shareText.append(getString(R.string.app_full_name)).append(" / \n\n")
				.append(note.getDetail())
				.append(" ").append(getString(R.string.twitter_hashtag));
		}

		intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
		// The chooser offers every app that accepts ACTION_SEND with text/plain, and uses the
		// share label as its title.
		startActivity(Intent.createChooser(intent, getString(R.string.label_sharenote)));
	}

	/** {@inheritDoc} */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Note note = (Note) parent.getItemAtPosition(position);
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);

		// The dialog title names the linked exhibitor, session or subject; an untargeted note gets
		// a dialog with no title.
		if (note.getTarget() == 1) {
			ExhibitorDao exhibitorDao = new ExhibitorDao(this);
			Exhibitor exhibitor = exhibitorDao.findByCode(note.getTargetCode());
			ab.setTitle(Html.fromHtml(exhibitor.getName()));
		} else if (note.getTarget() == 0) {
			SessionDao seminarDao = new SessionDao(this);
			Session seminar = seminarDao.findByCode(note.getTargetCode());
			ab.setTitle(Html.fromHtml(seminar.getTitle()));
		} else if (note.getTarget() == 2) {
			SubjectDao subjectDao = new SubjectDao(this);
			Subject subject= subjectDao.findByCode(note.getTargetCode());
			ab.setTitle(Html.fromHtml(subject.getTitle()));
		}
		// Choices are matched by their text, not by their position. Each entry of note_list_dialog
		// is compared with the edit, delete, detail and share labels, so the array can be
		// reordered, and an entry that matches none of them does nothing.
		ab.setItems(R.array.note_list_dialog, new DialogInterface.OnClickListener() {
			// The array is read once, when the listener is created, and is indexed by which, which
			// follows the order of the same array.
			String[] items = getResources().getStringArray(R.array.note_list_dialog);

			public void onClick(DialogInterface dialog, int which) {
				if (items[which].equals(getString(R.string.label_editnote))) {
					moveToEdit(note);
				} else if (items[which].equals(getString(R.string.label_deletenote))) {
					deleteNote(note);
				} else if (items[which].equals(getString(R.string.label_detail))) {
					moveToDetail(note);
				} else if (items[which].equals(getString(R.string.label_sharenote))) {
					shareNote(note);
				}
			}
		});
		ab.show();
	}

	public void onNoteBtnClick(final View v) {
		Intent noteIntent = new Intent(this, NoteActivity.class);
		// The code is "NOTE_" followed by the current time in milliseconds, for example
		// NOTE_123456, so each new untargeted note gets its own code unless two are made in the
		// same millisecond.
		noteIntent.putExtra("strNOTARGETCODE", "NOTE_" + System.currentTimeMillis());
		noteIntent.setAction(Intent.ACTION_VIEW);
		startActivity(noteIntent);
	}

	/**
	 * 
	 * 
	 * NoteListAdapter.
	 * 
	 */
	public final class NoteListAdapter extends ArrayAdapter<Note> {

		/** items. */
		private ArrayList<Note> items;

		/** inflater. */
		private LayoutInflater inflater;

		/**
		 * {@inheritDoc}
		 * 
		 * @param context
		 *            このビューを持つコンテキスト
		 * @param objects
		 *            リストに表示する内容
		 */
		public NoteListAdapter(final Context context, final ArrayList<Note> objects) {
			// Resource id 0 is passed because getView inflates note_item itself. items holds the
			// same list given to ArrayAdapter, so notes added through add in onResume can be read
			// with items.get(position).
			super(context, 0, objects);
			items = objects;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/** {@inheritDoc} */
		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			View view = convertView;
			// A row is inflated only when the list offers no recycled view to reuse.
			if (view == null) {
				view = inflater.inflate(R.layout.note_item, null);
			}
			Note note = items.get(position);
			TextView noteTargetTitle = (TextView) view
					.findViewById(R.id.target_title);
			TextView noteTargetGroup = (TextView) view
					.findViewById(R.id.target_group);
			if (note.getTarget() == 1) {
				ExhibitorDao exhibitorDao = new ExhibitorDao(
						SeminarNoteListActivity.this);
				Exhibitor exhibitor = exhibitorDao.findByCode(note
						.getTargetCode());
				noteTargetTitle.setText(Html.fromHtml(exhibitor.getName()));
				noteTargetGroup.setText(getString(R.string.dashboard_sec_exhibitor));
			} else if (note.getTarget() == 0) {
				SessionDao seminarDao = new SessionDao(
	    	    		SeminarNoteListActivity.this);
				Session seminar = seminarDao.findByCode(note.getTargetCode());
				String subTitle = "";
				if (!TextUtils.isEmpty(seminar.getSubTitle())) {
					subTitle = seminar.getSubTitle() + "\n";
				}
				// The result of Html.fromHtml is joined into a plain String, so the tags are
				// removed and no styling is kept. Example: title "Intro", no subtitle, date
				// "10/30" and times "10:00" and "11:00" give "Intro\n[10/30 10:00 - 11:00]"; a
				// subtitle "Part 1" adds the line "Part 1" between the two.
				noteTargetTitle.setText(Html.fromHtml(
						seminar.getTitle()) +
						"\n" +
						subTitle +
						"[" + seminar.getDate() + " " +
						seminar.getStartTime() + " - " +
						seminar.getEndTime() + "]");
			} else if (note.getTarget() == 2) {
				SubjectDao subjectDao = new SubjectDao(
						SeminarNoteListActivity.this);
				Subject subject = subjectDao.findByCode(note
						.getTargetCode());
				SessionDao sessionDao = new SessionDao(
						SeminarNoteListActivity.this);
				// The date and times shown for a subject come from the session found by the
				// subject's session id.
				Session session = sessionDao.findById(subject.getSessionId());
				String subTitle = "";
				if (!TextUtils.isEmpty(subject.getSubtitle())) {
					subTitle = subject.getSubtitle() + "\n";
				}
				noteTargetTitle.setText(Html.fromHtml(subject.getTitle()) +
						"\n" +
						subTitle +
						"[" + session.getDate() + " " +
								session.getStartTime() + " - " +
								session.getEndTime() + "]");
				noteTargetGroup.setText(R.string.program_session_subject);
			} else {
				// A note with no target shows only its text.
				noteTargetTitle.setText(null);
				noteTargetGroup.setText(null);
			}

			TextView noteDetail = (TextView) view.findViewById(R.id.note_detail);
			// The note text is set for every kind of target, including untargeted notes.
			noteDetail.setText(note.getDetail());
			return view;
		}
	}
}
