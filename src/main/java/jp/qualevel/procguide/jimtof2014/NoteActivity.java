/*
 * Edits the single note tied to one target. onCreate works out the target kind and code from
 * whichever extra the launching intent carries, titles the screen after the session, exhibitor or
 * subject, and fills the editor with any note NoteDao already holds for that pair. Saving looks
 * the pair up again, so a found note gets only its text replaced, while a missing one is built
 * from kind, code and text. Either way the screen then saves, toasts and closes.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.util.Logger;

/**
 * ノート画面
 */
public final class NoteActivity extends CommonMenuActivity implements View.OnClickListener {

	private EditText _noteText;
	/**
	 * Loaded in onCreate only to fill the editor; onClick replaces it with a fresh or re-read note
	 * before saving.
	 */
	private Note _note;
	private String _targetCode;
	/**
	 * Target kind: 0 session, 1 exhibitor, 2 subject, 3 a note with no target (the lists' new note,
	 * keyed by its strNOTARGETCODE). Stored with the note, so these values must not change.
	 */
	private int _target;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note);

		_noteText = (EditText) findViewById(R.id.note_detail);
		findViewById(R.id.note_save).setOnClickListener(this);
		findViewById(R.id.note_cancel).setOnClickListener(this);

		final Intent intent = getIntent();

		if (intent != null) {
			// The extras are tested in this order, so if several are present the first match wins;
			// a no-target note sets no title.
			if (intent.hasExtra("SESSION")) {
				final Session seminar = (Session) intent.getSerializableExtra("SESSION");
				setTitle(seminar.getTitle());
				_target = 0;
				_targetCode = seminar.getCode();
			} else if (intent.hasExtra("EXHIBITOR")) {
				final Exhibitor exhibitor = (Exhibitor) intent.getSerializableExtra("EXHIBITOR");
				setTitle(exhibitor.getName());
				_target = 1;
				_targetCode = exhibitor.getCode();
			} else if (intent.hasExtra("SUBJECT")) {
				final Subject subject = (Subject) intent.getSerializableExtra("SUBJECT");
				setTitle(subject.getTitle());
				_target = 2;
				_targetCode = subject.getCode();
			} else if (intent.hasExtra("strNOTARGETCODE")) {
				_target = 3;
				_targetCode = intent.getStringExtra("strNOTARGETCODE");
			} else {
				Logger.error("ERROR: no note");
				finish();
			}

			// When no note exists for the pair, _note stays null and the editor stays empty until
			// a note is built at save time.
			final NoteDao noteDao = new NoteDao(this);
			_note = noteDao.findByTargetCode(_target, _targetCode);

			if (_note != null) {
				_noteText.setText(_note.getDetail());
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.note_save :
				final String dialogMessage = getString(R.string.msg_savenote);

				_note = new Note();
				final NoteDao noteDao = new NoteDao(this);
				// The lookup is repeated here rather than reusing _note from onCreate; on a hit
				// the blank Note is dropped and the stored record, with its own fields, is what
				// receives the new text.
				if (noteDao.findByTargetCode(_target, _targetCode) == null) {
					_note.setTarget(_target);
					_note.setTargetCode(_targetCode);
					_note.setDetail(_noteText.getText().toString());
				} else {
					_note = noteDao.findByTargetCode(_target, _targetCode);
					_note.setDetail(_noteText.getText().toString());
				}

				// save receives either the blank note with target, code and text set, or the found
				// note with only its detail changed.
				noteDao.save(_note);

				Toast.makeText(NoteActivity.this, dialogMessage, Toast.LENGTH_SHORT).show();
				// finish follows the toast, so the message stays visible over whichever screen
				// comes back.
				finish();
				break;
			case R.id.note_cancel :
				finish();
				break;
			default :
				break;
		}
	}
}
