/*
 * Lets a screen be handed the materials text through one setter call.
 */
package jp.qualevel.procguide.handler;

/**
 * GetSubjectAttachedInfoTask の結果（講演資料のHTML）を受け取る画面.
 */
public interface SubjectMaterialsHandler {

    void setSubjectMaterials(String subjectMaterials);
}
