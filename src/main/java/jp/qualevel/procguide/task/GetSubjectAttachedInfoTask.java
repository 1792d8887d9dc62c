/*
 * Loads a subject's materials off the UI thread and renders them as an HTML fragment for a
 * SubjectMaterialsHandler. The subject code passed to execute is kept in a field, since
 * onPostExecute receives only the materials and needs the code to build links. Up to three
 * sections are written: supplement text, attached files and citations, each only when it has
 * content. Every value taken from the materials is HTML-encoded, and CRLF line breaks are turned
 * into br tags before the handler receives the string.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.handler.SubjectMaterialsHandler;
import jp.qualevel.procguide.jimtof2014.R;

public final class GetSubjectAttachedInfoTask
        extends AsyncTask<String, Void, SubjectMaterials> {

    private Context _context;
    private String _subjectCode;
    private SubjectMaterialsHandler _handler;

    public GetSubjectAttachedInfoTask(Context context,
            SubjectMaterialsHandler handler) {
        _context = context;
        _handler = handler;
    }

    @Override
    protected SubjectMaterials doInBackground(String... params) {
        // Only the first parameter is read; execute must be given the subject code.
        _subjectCode = params[0];
        ConfitSubjectManager subjectManager =
                new ConfitSubjectManager(_context);
        return subjectManager.getMaterials(_subjectCode);
    }

    @Override
    protected void onPostExecute(SubjectMaterials subjectMaterials) {
        // Runs on the UI thread. Each section is an sb-box div wrapping an sb-note div with an h2
        // heading, matching the CSS classes of the page that shows it.
        StringBuilder attachedFiles = new StringBuilder();

        // The supplement section appears only for non-empty info text, which is shown in full
        // followed by a link.
        if (!TextUtils.isEmpty(subjectMaterials.getInfo())) {
            attachedFiles.append("<div class=\"sb-box\">");
            attachedFiles.append("<div class=\"sb-note\">");
            attachedFiles.append("<h2>")
                         .append(_context.getString(R.string.program_subject_supplement));
            attachedFiles.append("<span class=\"nupd\"><br /></span>");
            attachedFiles.append("</h2>");
            attachedFiles.append("<p>")
                         .append(TextUtils.htmlEncode(subjectMaterials.getInfo()))
                         .append("</p>");
            attachedFiles.append("<p><a href=\"supplement://")
                         .append(TextUtils.htmlEncode(_subjectCode))
                         .append("\">");
            attachedFiles.append(_context.getString(R.string.label_full_text))
                         .append("</a></p>");
            attachedFiles.append("</div>")
                         .append("</div>");
        }

        // One nested sb-box is written for each file cabinet entry, with its linked title and
        // explanation.
        if (subjectMaterials.getFileCabinets().size() != 0) {
            attachedFiles.append("<div class=\"sb-box\">");
            attachedFiles.append("<div class=\"sb-note\">");
            attachedFiles.append("<h2>")
                         .append(_context.getString(R.string.program_subject_attach_file));
            attachedFiles.append("<span class=\"nupd\"><br /></span>");
            attachedFiles.append("</h2>");

            for (int i = 0; i < subjectMaterials.getFileCabinets().size(); ++i) {
                attachedFiles.append("<div class=\"sb-box\">");
                attachedFiles.append("<p>")
                             .append("<a href=\"");
                attachedFiles.append("https://confit.qualevel.jp/guide/")
                             .append("event-img/")
                             .append(_context.getString(R.string.confit_event_code));
                attachedFiles.append("/attachedfile/")
                             .append(TextUtils.htmlEncode(_subjectCode))
                             .append("/")
                             .append(TextUtils.htmlEncode(subjectMaterials.getFileCabinets().get(i).getCode()));
                // Only entries typed application/pdf get the .pdf suffix; other types link to the
                // bare file code.
                if ("application/pdf".equals(subjectMaterials.getFileCabinets().get(i).getType())) {
                    attachedFiles.append(".pdf\">");
                } else {
                    attachedFiles.append("\">");
                }
                attachedFiles.append(TextUtils.htmlEncode(subjectMaterials.getFileCabinets().get(i).getTitle()))
                             .append("</a>");
                attachedFiles.append("</p><p>")
                             .append(TextUtils.htmlEncode(subjectMaterials.getFileCabinets().get(i).getExplanation()))
                             .append("</p>");
                attachedFiles.append("</div>");
            }

            attachedFiles.append("</div>")
                         .append("</div>");
        }

        // Citations link straight to their own URL, with the URL and title both HTML-encoded.
        if (subjectMaterials.getCitations().size() != 0) {
            attachedFiles.append("<div class=\"sb-box\">");
            attachedFiles.append("<div class=\"sb-note\">");
            attachedFiles.append("<h2>")
                         .append(_context.getString(R.string.program_subject_citation));
            attachedFiles.append("<span class=\"nupd\"><br /></span>");
            attachedFiles.append("</h2>");
            for (int i = 0; i < subjectMaterials.getCitations().size(); ++i) {
                attachedFiles.append("<p>");
                attachedFiles.append("<a href=\"")
                             .append(TextUtils.htmlEncode(subjectMaterials.getCitations().get(i).getUrl()))
                             .append("\">");
                attachedFiles.append(TextUtils.htmlEncode(subjectMaterials.getCitations().get(i).getTitle()))
                             .append("</a>");
                attachedFiles.append("</p>");
            }
            attachedFiles.append("</div>")
                         .append("</div>");
        }

        // 全ての改行を改行タグに変換する
        if (_handler != null)
            _handler.setSubjectMaterials(attachedFiles.toString()
                                                      .replaceAll("\r\n", "<br />"));
    }
}
