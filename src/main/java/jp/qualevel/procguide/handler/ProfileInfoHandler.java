package jp.qualevel.procguide.handler;

/**
 * GetProfileInfoTask の結果を受け取る画面.
 */
public interface ProfileInfoHandler {

    /**
     * @param profileUrl プロフィールのURL。プロフィールがない場合は空文字
     */
    void setProfileUrl(String profileUrl);
}
