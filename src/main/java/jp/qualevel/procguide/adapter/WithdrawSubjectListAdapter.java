/*
 * Reuses SubjectListAdapter rows to list withdrawn subjects. Each row whose switch flag is false
 * gets a red withdrawal label in front of its title and has its next arrow hidden. Every row is
 * disabled.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.SessionDetailItem;

/**
 * 取り下げ表記を付ける演題リストアダプタ
 */
public final class WithdrawSubjectListAdapter extends SubjectListAdapter {

    /**
     * @{inheritDoc
     */
    public WithdrawSubjectListAdapter(Context context,
            ArrayList<SessionDetailItem> subjectItem) {
        super(context, subjectItem);
    }

    /**
     * @{inheritDoc
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds and fills the row, and this method only edits it, so the parent's row
        // layout must contain subject_title and next_arrow_image.
        View returnView = super.getView(position, convertView, parent);

        SessionDetailItem subjectItem = this.getItem(position);

        // Only rows with the switch flag false are marked; rows with the flag set are left exactly
        // as the parent drew them.
        if (!subjectItem.isSwichFlg()) {
            // 区切り以外のセルはタイトルに取り下げ表記を付ける
            TextView  subjectTitleTextView = (TextView)returnView.findViewById(R.id.subject_title);

            CharSequence subjectTitle = subjectTitleTextView.getText();
            // The red resource colour is written as its decimal integer value into the FONT tag,
            // wrapping the withdrawal string resource.
            Spanned withdrawState =  Html.fromHtml(
                    "<FONT COLOR=\"" + this.getContext().getResources().getColor(R.color.red) + "\">"
                    + this.getContext().getString(R.string.dashboard_menu_withdraw)
                    + "</FONT>");
            // TextUtils.concat keeps the spans of both parts, so the red label and any styling the
            // parent gave the title are preserved.
            subjectTitleTextView.setText(TextUtils.concat(withdrawState, subjectTitle));

            // 項目選択表示は出さない
            View nextArrow = returnView.findViewById(R.id.next_arrow_image);
            nextArrow.setVisibility(View.GONE);
        }

        return returnView;
    }

    /**
     * @{inheritDoc
     */
    @Override
    public boolean isEnabled(int position) {
        // Always false for every position, so taps on any row, marked or not, produce no item
        // click.
        return false;
    }
}
