/*
 * Lists the user's notes on exhibitors (target 1) together with notes that have no target (target
 * 3). The list is rebuilt in onResume, so edits and deletions show when the screen comes back into
 * view. NoteListAdapter binds each row and looks up the target exhibitor or session by code to
 * fill the title and group labels. Tapping a row opens a dialog whose entries lead to edit,
 * delete, detail or share actions, and each action branches on the note's target value: 0 for a
 * session, 1 for an exhibitor, and anything else for no target. The note button starts the editor
 * with a freshly made code for a note without a target.
 */
package jp.qualevel.procguide.jimtof2014;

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
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;

/**
 * [展示会] ノート機能のトップ画面
 *   展示会のノートリスト＆本日のノートボタン
 */
public final class ExhibitorNoteListActivity extends CommonMenuActivity
        implements AdapterView.OnItemClickListener {
    /**
     * The list view is created once in onCreate, together with its click listener, while its
     * adapter is replaced on every resume.
     */
    private ListView _noteList;
    private ArrayAdapter<Note> _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exhibitor_note_list);
        setTitle(R.string.dashboard_menu_exhibitor_note);

        _noteList = (ListView) findViewById(R.id.note_list);
        _noteList.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter and a fresh DAO read on each resume make a note changed in NoteActivity
        // appear on return; the old adapter is dropped rather than cleared.
        _adapter = new NoteListAdapter(this, new ArrayList<Note>());
        NoteDao dao = new NoteDao(this);
        // 1: 出展者ノート
        ArrayList<Note> notes =
                dao.listSortByTarget(1);
        // 3: 対象なしのメモ (new-note button)
        notes.addAll(dao.listSortByTarget(3));
        // Exhibitor notes come first, then notes without a target, each group in the order
        // listSortByTarget returns it; nothing removes a note that both calls return.
        for (Note note : notes) {
            _adapter.add(note);
        }
        _noteList.setScrollingCacheEnabled(false);
        _noteList.setAdapter(_adapter);
        // When both queries return no notes, the view with android.R.id.empty in this layout is
        // shown instead of the list.
        _noteList.setEmptyView(findViewById(android.R.id.empty));
    }

    /**
     * Binds note_item rows from the list given to the constructor; ArrayAdapter keeps that same
     * list and appends to it on add, so items.get(position) sees every added note.
     */
    public final class NoteListAdapter extends ArrayAdapter<Note> {
        private ArrayList<Note> items;
        private LayoutInflater inflater;

        public NoteListAdapter(Context context, ArrayList<Note> items) {
            // The resource id is 0 because getView inflates note_item itself and never uses a
            // layout id passed to the adapter.
            super(context, 0, items);
            this.items = items;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // 初回のみxmlを読み込み、ViewObjectをキャッシュ
                view = inflater.inflate(R.layout.note_item, null);
            }

            // The row's target decides which DAO fills the title; for example, a note with target
            // 1 reads the exhibitor name and the exhibitor section label.
            Note note = items.get(position);
            TextView noteTargetTitle =
                    (TextView) view.findViewById(R.id.target_title);
            TextView noteTargetGroup =
                    (TextView) view.findViewById(R.id.target_group);

            // The target is looked up by code each time a row is bound, so scrolling runs one DAO
            // query per visible row. Every text field is set in each branch, so a recycled row
            // does not keep the previous note's text.
            if (note.getTarget() == 1) {
                ExhibitorDao dao = new ExhibitorDao(
                        ExhibitorNoteListActivity.this);
                Exhibitor exhibitor =
                        dao.findByCode(note.getTargetCode());
                noteTargetTitle
                        .setText(Html.fromHtml(exhibitor.getName()));
                noteTargetGroup
                        .setText(getString(
                                R.string.dashboard_sec_exhibitor));

                TextView noteDetail =
                        (TextView) view.findViewById(R.id.note_detail);
                noteDetail.setText(note.getDetail());

            } else if (note.getTarget() == 0) {
                SessionDao dao = new SessionDao(ExhibitorNoteListActivity.this);
                Session session = dao.findByCode(note.getTargetCode());
                // Builds the text before HTML parsing: title "A" with subtitle "B" gives "A\nB\n",
                // and an empty subtitle gives "A\n".
                String subTitle = "";
                if (!TextUtils.isEmpty(session.getSubTitle())) {
                    subTitle = session.getSubTitle() + "\n";
                }
                noteTargetTitle
                        .setText(Html.fromHtml(session.getTitle() + "\n"
                                + subTitle));
                noteTargetGroup
                        .setText(
                                getString(R.string.dashboard_special_exhibition_reconstruction_assistance));

                TextView noteDetail =
                        (TextView) view.findViewById(R.id.note_detail);
                noteDetail.setText(note.getDetail());
            } else {
                noteTargetTitle.setText(null);
                noteTargetGroup.setText(null);
                ((TextView) view.findViewById(R.id.note_detail)).setText(note.getDetail());
            }
            return view;
        }
    }

    /**
     * Asks for confirmation first. OK deletes the note, starts a new instance of this screen and
     * finishes the current one, so the list is read again from the database; Cancel leaves the
     * note untouched.
     */
    private void deleteNote(final Note note) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.label_confirm));
        ab.setMessage(getString(R.string.msg_confirmdelete));
        ab.setPositiveButton(getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                        NoteDao dao = new NoteDao(ExhibitorNoteListActivity.this);
                        dao.delete(note);

                        Intent intent = new Intent(
                                ExhibitorNoteListActivity.this,
                                ExhibitorNoteListActivity.class);
                        intent.putExtra("intNOTE_TARGET",
                                note.getTarget());
                        startActivity(intent);

                        // Finishing removes the old instance, so going back does not return to a
                        // list that still shows the deleted note.
                        finish();
                    }
                });
        ab.setNegativeButton(getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                    }
                });
        ab.show();
    }

    /**
     * Opens the note editor with the looked-up session or exhibitor, under the "SESSION" or
     * "EXHIBITOR" key. A note with no target (3) passes its code as "strNOTARGETCODE".
     */
    private void moveToEdit(Note note) {
        Intent editIntent = new Intent(this,
                NoteActivity.class);
        if (note.getTarget() == 0) {
            SessionDao dao = new SessionDao(
                    ExhibitorNoteListActivity.this);
            Session session = dao.findByCode(note.getTargetCode());
            editIntent.putExtra("SESSION", session);

        } else if (note.getTarget() == 1) {
            ExhibitorDao dao = new ExhibitorDao(
                    ExhibitorNoteListActivity.this);
            Exhibitor exhibitor = dao.findByCode(note.getTargetCode());
            editIntent.putExtra("EXHIBITOR", exhibitor);
        } else {
            editIntent.putExtra("strNOTARGETCODE", note.getTargetCode());
        }
        startActivity(editIntent);
    }

    /**
     * Opens the session or exhibitor detail screen; a note with no target shows its own text.
     */
    private void moveToDetail(Note note) {
        if (note.getTarget() == 0) {
            Intent detailIntent = new Intent(this, SessionActivity.class);
            SessionDao dao = new SessionDao(
                    ExhibitorNoteListActivity.this);
            Session seminar = dao.findByCode(note.getTargetCode());
            detailIntent.putExtra("SESSION", seminar);
            startActivity(detailIntent);

        } else if (note.getTarget() == 1) {
            Intent detailIntent = new Intent(this, ExhibitorActivity.class);
            ExhibitorDao dao = new ExhibitorDao(
                    ExhibitorNoteListActivity.this);
            Exhibitor exhibitor = dao.findByCode(note.getTargetCode());
            detailIntent.putExtra("EXHIBITOR", exhibitor);
            // These two extras travel with the exhibitor to ExhibitorActivity next to the
            // "EXHIBITOR" object.
            detailIntent.putExtra("intCONDITION", 3);
            detailIntent.putExtra("strPREVIOUS", "NOTE");
            startActivity(detailIntent);
        } else {
            // A note with no target has no detail screen, so its text is shown in a dialog whose
            // OK button only dismisses it, because its listener is null.
            new AlertDialog.Builder(this).setMessage(note.getDetail())
                    .setPositiveButton(R.string.btn_ok, null).show();
        }
    }

    /**
     * Share text always starts with app_fb_url and a space. The session branch falls through to
     * the common send below, as does a note with no target (its own text only). The exhibitor
     * branch sends its own string and returns early.
     */
    private void shareNote(Note note) {
        StringBuilder shareText = new StringBuilder();
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        shareText.append(getString(R.string.app_fb_url)).append(" ");
        if (note.getTarget() == 0) {
            SessionDao sdao = new SessionDao(this);
            Session session = sdao.findByCode(note.getTargetCode());
            shareText.append(getString(R.string.app_full_name)).append(" / ");
            // When session_id_display is "1" and the code is non-empty, the code is put in
            // brackets before the title, e.g. "<url> <name> / [S1]<title>\n\n<note> <hashtag>";
            // otherwise the brackets are left out.
            if (getString(R.string.session_id_display).equals("1")
                    && !TextUtils.isEmpty(session.getCode())) {
                shareText.append("[").append(session.getCode()).append("]");
            }
            shareText.append(
                    Html.fromHtml(session.getTitle())).append("\n\n")
                    .append(note.getDetail())
                    .append(" ")
                    .append(getString(R.string.twitter_hashtag));

        } else if (note.getTarget() == 1) {
            // The exhibitor text has the same shape as the session text, but with the exhibitor
            // name and never a code.
            ExhibitorDao edao = new ExhibitorDao(ExhibitorNoteListActivity.this);
            Exhibitor exhibitor = edao.findByCode(
                    note.getTargetCode());
            // The user's note text and the hashtag are sent as plain text.
            String share_text = getString(R.string.app_full_name) + " / "
                    + Html.fromHtml(exhibitor.getName())
                    + "\n\n"
                    + note.getDetail() + " "
                    + getString(R.string.twitter_hashtag);
            intent.putExtra(
                    android.content.Intent.EXTRA_TEXT,
                    getString(R.string.app_fb_url) + " " + share_text);

            startActivity(Intent.createChooser(
                    intent, getString(R.string.label_sharenote)));
            return;
        } else {
            // With no target there is no title, so the text reads "<url> <name> / \n\n<note>
            // <hashtag>".
            shareText.append(getString(R.string.app_full_name)).append(" / \n\n")
                    .append(note.getDetail())
                    .append(" ")
                    .append(getString(R.string.twitter_hashtag));
        }
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText.toString());
        startActivity(Intent.createChooser(
                intent, getString(R.string.label_sharenote)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        final Note note = (Note) parent.getItemAtPosition(position);

        // A title is set only for targets 1 and 0, so the dialog for a note with no target has no
        // title.
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        if (note.getTarget() == 1) {
            ExhibitorDao dao = new ExhibitorDao(ExhibitorNoteListActivity.this);
            Exhibitor exhibitor = dao.findByCode(note.getTargetCode());
            ab.setTitle(Html.fromHtml(exhibitor.getName()));

        } else if (note.getTarget() == 0) {
            SessionDao dao = new SessionDao(ExhibitorNoteListActivity.this);
            Session session = dao.findByCode(note.getTargetCode());
            ab.setTitle(Html.fromHtml(session.getTitle()));
        }
        // The tapped entry is matched by its text against four string resources rather than by its
        // index, so the array's order can change, but an entry whose text matches none of the
        // labels does nothing.
        ab.setItems(R.array.note_list_dialog,
                new DialogInterface.OnClickListener() {
                    // The array is read once, when the listener is created, and indexed by the
                    // position the dialog reports.
                    String[] items = getResources().getStringArray(R.array.note_list_dialog);

                    public void onClick(DialogInterface dialog, int which) {
                        // 編集画面の表示
                        if (items[which].equals(
                                getString(R.string.label_editnote))) {
                            moveToEdit(note);

                            // ノート一覧からノートを削除
                        } else if (items[which].equals(
                                getString(R.string.label_deletenote))) {
                            deleteNote(note);

                        } else if (items[which]
                                .equals(getString(R.string.label_detail))) {
                            moveToDetail(note);

                        } else if (items[which].equals(
                                getString(R.string.label_sharenote))) {
                            shareNote(note);
                        }
                    }
                });
        ab.show();
    }

    /**
     * Takes a View so it can serve as a layout click handler. The "NOTE_" code built from the
     * current milliseconds differs for each new note unless two notes are created within the same
     * millisecond.
     */
    public void onNoteBtnClick(View v) {
        Intent noteIntent = new Intent(this, NoteActivity.class);
        noteIntent.putExtra("strNOTARGETCODE",
                "NOTE_" + System.currentTimeMillis());
        noteIntent.setAction(Intent.ACTION_VIEW);
        startActivity(noteIntent);
    }
}
