/*
 * Base for screens that share the common options menu. It adds the menu, sends the home item back
 * to the top menu screen, adds an overflow button once the content is in place, and offers a login
 * check. Subclasses set their own layout and title in onCreate; this class acts only in later
 * callbacks.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * 共通メニューを持つ画面の基底クラス.
 * <p>
 * It sets no content and requests no window feature, so subclasses may still request a custom
 * title (or no title) after super.onCreate.
 */
public abstract class CommonMenuActivity extends AnalyticsTrackingBaseActivity {

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // オーバーフローボタンの追加 (the subclass has set its content by now, so the decor exists)
        DeviceUtils.addLegacyOverflowButton(getWindow());
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // 共通メニューの設定
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.common, menu);

        // Returning true makes the inflated menu show, even when super returned false.
        return true;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.home:
            // ホーム画面に遷移. CLEAR_TOP returns to an existing top menu and finishes the
            // activities above it.
            Intent homeIntent = new Intent(this, TopMenuActivity.class);
            // Without CLEAR_TOP, a new top menu would be stacked above the current screen.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            break;
        default:
            break;
        }
        // The home case also reaches super, so the result is whatever the base class returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * ログイン状態かどうか.
     * <p>
     * ConfitAccountManager reads the token only when it is built, so a new one is asked on every
     * call; a login or logout made on another screen is then seen on return.
     *
     * @return true ログイン中 / false ログアウト中
     */
    protected boolean isLogin() {
        return new ConfitAccountManager(this).isLogin();
    }
}
